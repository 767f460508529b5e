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

# aapt (v1) does not read three forms that aapt2 accepts; rewrite them in the unpacked copy.
fix_res() {
  local res=$1
  [ -d "$res" ] || return 0
  find "$res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[a-z|]*" name="(android:[A-Za-z]*)"\s*/>#<attr name="\1"/>#g' \
    -e 's#<attr name="(android:[A-Za-z]*)" format="[a-z|]*"\s*/>#<attr name="\1"/>#g'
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
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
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
