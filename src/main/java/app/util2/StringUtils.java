/*
 * String checks built on null-or-empty guards and regular expressions: emptiness and blankness,
 * digit tests, email shape, an eleven-digit number starting with 1, English-like words, and
 * removal of regex matches or of punctuation and whitespace.
 */
package app.util2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * The character class matches any single supplementary code point, written as a surrogate-pair
     * range, or any lone surrogate char.
     */
    public static final Pattern EMOJI_PATTERN = Pattern.compile("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]");

    public static boolean isEmpty(@Nullable CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(@Nullable CharSequence s) {
        // trim() drops chars up to U+0020, so a string of only spaces and tabs counts as blank.
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isBlankOrEmpty(@Nullable CharSequence s) {
        return isBlank(s);
    }

    @Nullable
    public static String extractLeadingNumber(String input) {
        // The reluctant prefix captures the first digit run followed directly by a dot. "Ch 12.3
        // Intro" gives "12", while "12 Intro" gives null.
        Pattern pattern = Pattern.compile(".*?(\\d+)\\..*");
        Matcher matcher = pattern.matcher(input);
        if (matcher.matches()) {
            return matcher.group(1);
        } else {
            return null;
        }
    }

    public static boolean isDigits(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The * also allows an empty match, but the isEmpty guard has already returned false for
        // "".
        return str != null && str.matches("^[0-9]*$");
    }

    public static boolean containsDigit(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        return s != null && s.matches(".*\\d.*");
    }

    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        // 电子邮件地址的正则表达式
        String regex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // Requires exactly eleven digits with a leading 1. "13800000000" passes, while a "+86"
        // prefix or spaces fail.
        String regex = "^[1]\\d{10}$";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phoneNumber);

        return matcher.matches();
    }


    public static boolean isEnglishWord(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The lookaheads reject a leading straight or curly apostrophe, and the rest must be
        // letters or apostrophes. "don't" passes and "'tis" fails.
        String regex = "(?!')(?!\u2019)[A-Za-z'\u2019]+";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);

        return matcher.matches();
    }

    public static String removeMatches(String input, String patternString) {
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(input);
        return matcher.replaceAll("");
    }

    public static String removePunctuation(String input) {
        // Without UNICODE_CHARACTER_CLASS, \p{Punct} covers only ASCII punctuation. "a, b!"
        // becomes "ab", while full-width marks remain.
        return input.replaceAll("[\\p{Punct}\\s]+", "");
    }
}
