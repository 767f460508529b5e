/*
 * Static string helpers: emoji detection and stripping, formatting that falls back to the raw
 * pattern, number parsing that returns 0 on failure, joining and splitting, truncation to a byte
 * budget, fixed-width zero-padded numbers, pinyin conversion and URL encoding. Resource strings
 * are resolved through the context held by ContextHolder, so getString and format(int, ...) depend
 * on it. Many helpers treat null or empty input as a normal case and return the input, "" or 0
 * instead of throwing.
 */
package com.nordetro.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.github.promeg.pinyinhelper.Pinyin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Collection;
import java.util.HashSet;
import java.util.StringJoiner;

public class StringUtil {
    /**
     * 判断是否包含emoji
     */
    public static boolean containsEmoji(String source) {
        // A null source throws NullPointerException here.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // A high surrogate is combined with the next char into a code point. For 0xD83D
            // followed by 0xDE00: 0x3D*0x400 + 0x200 + 0x10000 = 0x1F600, which is inside the
            // checked range. A high surrogate at the end of the string is skipped.
            if (0xD800 <= codePoint && codePoint <= 0xDBff) {
                if (i + 1 < len) {
                    int uc = ((codePoint - 0xD800) * 0x400) + (source.charAt(i + 1) - 0xDC00) + 0x10000;
                    if (0x1d000 <= uc && uc <= 0x1f77f) {
                        return true;
                    }
                }
            } else {
                if (0x2100 <= codePoint && codePoint <= 0x27ff && codePoint != 0x263b) {
                    return true;
                } else if (0x2b05 <= codePoint && codePoint <= 0x2b07) {
                    return true;
                } else if (0x2934 <= codePoint && codePoint <= 0x2935) {
                    return true;
                } else if (0x3297 <= codePoint && codePoint <= 0x3299) {
                    return true;
                } else if (codePoint == 0xa9 || codePoint == 0xae || codePoint == 0x303d || codePoint == 0x3030
                        || codePoint == 0x2b55 || codePoint == 0x2b1c || codePoint == 0x2b1b
                        || codePoint == 0x2b50 || codePoint == 0x231a) {
                    return true;
                }

                // Any char that is not a high surrogate and is followed by 0x20E3 also counts as a
                // match.
                if (source.length() > 1 && i < source.length() - 1) {
                    if (source.charAt(i + 1) == 0x20e3) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String double2Str(int count, double value) {
        // count sets the number of decimals: double2Str(2, 3.14159) gives "3.14". The decimal
        // separator follows the default locale.
        return String.format("%." + count + "f", value);
    }

    public static String filterEmoji(String source) {
        if (isEmpty(source)) {
            return source;
        }
        // buf stays null until the first kept char. An input made only of removed chars therefore
        // returns "" without allocating.
        StringBuilder buf = null;
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            // Removes every char that isEmojiCharacter flags, including both halves of any
            // surrogate pair. "a" + 0xD83D 0xDE00 + "b" becomes "ab".
            if (!isEmojiCharacter(codePoint)) {
                if (buf == null) {
                    buf = new StringBuilder(source.length());
                }
                buf.append(codePoint);

            }

        }
        if (buf == null) {
            return "";
        } else {
            // If nothing was removed, the original instance is returned.
            if (buf.length() == len) {
                return source;
            } else {
                return buf.toString();
            }
        }
    }

    public static String format(@StringRes int id, @NonNull Object... args) {
        return format(getString(id), args);
    }

    public static String format(String str, @NonNull Object... args) {

        String result = str;
        try {
            // If the pattern does not match its arguments, String.format throws. The exception is
            // printed and str comes back unformatted; a null str comes back as null.
            result = String.format(result, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getPinyin(String str) {
        if (str != null && !str.isEmpty()) {
            // Null or empty input returns "". Otherwise the library's pinyin is joined with no
            // separator and upper-cased.
            String string = Pinyin.toPinyin(str, "");
            return string.toUpperCase();
        }
        return "";
    }

    @NonNull
    public static String getString(@StringRes int id) {
        return ContextHolder.INSTANCE.getContext().getString(id);
    }

    public static String getStringFromByteBuffer(ByteBuffer input) {
        try {
            Charset charset = Charset.forName("UTF-8");
            CharsetDecoder decoder = charset.newDecoder();
            // Decoding a read-only view leaves input's own position unchanged, so the caller can
            // read the buffer again. Malformed UTF-8 makes the decoder throw, and the literal
            // "error" is returned.
            CharBuffer charBuffer = decoder.decode(input.asReadOnlyBuffer());

            return charBuffer.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "error";
    }

    public static String int2Str(int count, int value) {
        return long2Str(count, value);
    }

    /**
     * filterEmoji removes each char for which this returns true.
     */
    public static boolean isEmojiCharacter(char codePoint) {

        // True for control characters other than NUL, tab, LF and CR, for both halves of a
        // surrogate pair (0xD800 to 0xDFFF), and for 0xFFFE and 0xFFFF.
        return (codePoint != 0x0) &&

                (codePoint != 0x9) &&

                (codePoint != 0xA) &&

                (codePoint != 0xD) &&

                ((codePoint < 0x20) || (codePoint > 0xD7FF)) &&

                !((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) &&

                !((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));

    }

    public static boolean isEmpty(String s) {

        return s == null || s.length() == 0;

    }

    public static boolean isEqual(@Nullable String a, @Nullable String b) {
        // The reference check comes first, so two nulls are equal. A null a with a non-null b is
        // not.
        return a == b || (a != null && a.equals(b));
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean isNotEqual(@Nullable String a, @Nullable String b) {
        return !isEqual(a, b);
    }


    public static String join(CharSequence separator, CharSequence... elements) {
        // A null element is added as the text "null". No elements gives "".
        StringJoiner result = new StringJoiner(separator);
        for (CharSequence element : elements) {
            result.add(element);
        }
        return result.toString();
    }

    public static String limitedString(String name, String charset, int len) {
        if (name == null) {
            return "";
        }
        try {
            // A string whose whole byte length in charset fits within len is returned untouched.
            int l = name.getBytes(charset).length;
            if (l <= len) {
                return name;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        char[] arrs = name.toCharArray();
        double size = 0;
        int length = 0;
        // Otherwise chars are counted while the running byte size is below len, and the last one
        // is dropped if it overshot. UTF-8 "中文字" with len 7: sizes go 3, 6, 9 and length reaches
        // 3. Since 9 > 7, length becomes 2 and "中文" (6 bytes) is returned. With an unknown charset
        // no size accumulates, so the whole string is returned.
        for (char arr : arrs) {
            if (size >= len) {
                break;
            }
            try {
                size += String.valueOf(arr).getBytes(charset).length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            length++;
        }

        if (size > len) {
            length--;
        }
        name = name.substring(0, length);
        return name;
    }

    public static String long2Str(int count, long value) {
        // Zero-pads to count digits, then keeps only the last count chars. long2Str(3, 7) gives
        // "007" and long2Str(2, 12345) gives "45". A minus sign takes a slot in the width, so
        // long2Str(3, -5) gives "-05".
        String result = String.format("%0" + count + "d", value);
        int size = result.length();
        if (size > count) {
            result = result.substring(size - count);
        }
        return result;
    }

    public static String mergeListToString(Collection<String> list, String separate) {
        // A null separator becomes ",". A null list throws. ["a", "b"] with a null separator gives
        // "a,b", and an empty collection gives "".
        if (separate == null) {
            separate = ",";
        }
        StringBuilder sb = new StringBuilder();
        if (list.size() > 0) {
            for (String key : list) {
                sb.append(key + separate);
            }
            int length = sb.length();
            // remove the trailing separator
            sb.delete(length - separate.length(), length);
        }
        return sb.toString();
    }

    @NonNull
    public static String orEmpty(String str) {
        // Blank text trims to "", so "  " and null both give "".
        return !isEmpty(str) ? str.trim() : "";
    }

    public static HashSet<String> splitToSet(String value, String splitTag) {
        HashSet<String> set = new HashSet<>();
        if (!TextUtils.isEmpty(value)) {
            // splitTag is a regular expression, so "." or "|" must be escaped. Trailing empty
            // parts are dropped and duplicates collapse: "a,b,a," split on "," gives {a, b}.
            String[] array = value.split(splitTag);
            for (String now : array) {
                set.add(now);
            }
        }
        return set;
    }

    public static double stringToDouble(String value) {
        // Null, empty and unparsable input all give 0, the same result as a real "0". All three
        // stringTo methods follow this rule, so "12.5" passed to stringToInt gives 0.
        if (!TextUtils.isEmpty(value)) {
            try {
                return Double.parseDouble(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static int stringToInt(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static long stringToLong(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static String utf8Encode(String str) {
        String urlEncode = str;
        if (!TextUtils.isEmpty(str)) {
            try {
                // Form encoding: a space becomes "+" and each non-ASCII char becomes
                // percent-escaped UTF-8 bytes. Null or empty str is returned as is.
                urlEncode = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("UnsupportedEncodingException occurred. ", uee);
            }
        }
        return urlEncode;
    }

    public static String utf8Encode(String str, String def) {
        // Encodes only when the default-charset byte count differs from the char count, meaning
        // some char takes more than one byte. Pure ASCII such as "a b" is returned unencoded. def
        // is returned only if UTF-8 is unsupported.
        if (!TextUtils.isEmpty(str) && str.getBytes().length != str.length()) {
            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return def;
            }
        }
        return str;
    }
}
