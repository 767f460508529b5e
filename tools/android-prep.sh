#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class paths, and links the app's
# resources with the AARs' resources through Debian's aapt: R.java for the app, for the packages that
# import the app's R, and for each library; the resource apk that Robolectric loads.
set -euo pipefail

unpack() { # $1 = main|test, $2 = classes folder
  local kind=$1 classes=$2 aar name dir
  mkdir -p "$AAR_DIR/$kind" "$classes"
  for aar in "$AAR_FILES/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$AAR_DIR/$kind/$name"
    if [ ! -f "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      (cd "$dir" && jar xf "$aar")
      fix_res "$dir/res"
      touch "$dir/.done"
    fi
    if [ -f "$dir/classes.jar" ]; then (cd "$classes" && jar xf "$dir/classes.jar"); fi
    if [ -d "$dir/libs" ]; then
      for j in "$dir"/libs/*.jar; do [ -e "$j" ] && (cd "$classes" && jar xf "$j"); done
    fi
  done
  rm -rf "$classes/META-INF/"*.kotlin_module.tmp 2>/dev/null || true
}

# Framework attributes newer than the API 29 framework-res that AARs name in a declare-styleable
# (core >= 1.7: android:lStar in ColorStateListItem), with their platform ids (android.R.attr).
LATE_ATTRS="lStar=0x01010647"

# aapt (v1) does not read some forms that aapt2 accepts; rewrite them in the unpacked copy.
fix_res() {
  local res=$1 pair name
  [ -d "$res" ] || return 0
  find "$res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[a-z|]*" name="(android:[A-Za-z]*)"\s*/>#<attr name="\1"/>#g' \
    -e 's#<attr name="(android:[A-Za-z]*)" format="[a-z|]*"\s*/>#<attr name="\1"/>#g' \
    -e 's#<dimen name="([^"]*)">(-?[0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  # a late attribute leaves its declare-styleable here and comes back in the generated R (below, after aapt)
  for pair in $LATE_ATTRS; do
    name=${pair%%=*}
    find "$res" -path '*/values*/*.xml' -print0 | xargs -0 -r awk -v a="android:$name" '
      /<declare-styleable/ { match($0, /name="[^"]*"/); s = substr($0, RSTART + 6, RLENGTH - 7) }
      index($0, "<attr name=\"" a "\"") { print s " " a }' >> "$res/../late-attrs.txt"
    find "$res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
      "/<declare-styleable/,/<\/declare-styleable>/{/<attr name=\"android:$name\"\s*\/>/d}"
  done
  find "$res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
  # resource folders for API levels above the framework-res that aapt links against
  find "$res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9])' -exec rm -rf {} +
}

unpack main "$CLASSES"
unpack test "$TEST_CLASSES"

res_args=(-S "$APP_RES")
packages="com.jallarix.common:com.jallarix:com.solratra.common"
for dir in "$AAR_DIR"/main/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "${dir}res")
    pkg=$(sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' "$dir/AndroidManifest.xml")
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

asset_args=()
[ -d "${APP_ASSETS:-}" ] && asset_args=(-A "$APP_ASSETS")

rm -rf "$R_DIR"; mkdir -p "$R_DIR"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$packages" \
  -J "$R_DIR" -F "$RESOURCE_APK"

# Put each dropped late attribute back into its styleable in every generated R: the platform id goes
# into the (sorted) int[] and the indices after it move up, as aapt2 would have written them, so that
# library code reading e.g. R.styleable.ColorStateListItem_android_lStar finds the field.
{ cat "$AAR_DIR"/main/*/late-attrs.txt 2>/dev/null || true; } | sort -u > "$R_DIR/late-attrs.txt"
if [ -s "$R_DIR/late-attrs.txt" ]; then
  python3 - "$R_DIR" "$LATE_ATTRS" <<'PY'
import os, re, sys
ids = dict(p.split("=") for p in sys.argv[2].split())
wanted = [l.split() for l in open(os.path.join(sys.argv[1], "late-attrs.txt")) if l.strip()]
paths = [os.path.join(d, "R.java") for d, _, files in os.walk(sys.argv[1]) if "R.java" in files]
for path in paths:
    src = open(path).read()
    for styleable, attr in wanted:
        name = attr.split(":")[1]
        field = "%s_android_%s" % (styleable, name)
        m = re.search(r"(public static final int\[\] %s = \{)([^}]*)(\};)" % styleable, src)
        if not m or re.search(r"\b%s =" % field, src):
            continue
        vals = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", m.group(2))]
        new = int(ids[name], 16)
        pos = sum(1 for v in vals if v < new)
        vals = sorted(vals + [new])
        body = "\n            " + ", ".join("0x%08x" % v for v in vals) + "\n        "
        src = src[:m.start(2)] + body + src[m.end(2):]
        src = re.sub(r"(public static final int %s_\w+ = )(\d+);" % styleable,
                     lambda f: f.group(1) + str(int(f.group(2)) + (int(f.group(2)) >= pos)) + ";", src)
        i = src.index(m.group(1)) + len(m.group(1))
        i = src.index("};", i) + 2
        src = src[:i] + "\n        public static final int %s = %d;" % (field, pos) + src[i:]
    open(path, "w").write(src)
PY
fi
