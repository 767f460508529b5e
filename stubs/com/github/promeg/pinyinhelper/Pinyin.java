// Stand-in for TinyPinyin (com.github.promeg:tinypinyin, not served here): Chinese characters to
// upper-case toneless pinyin, through the platform's ICU Han-Latin transliterator.
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;

public final class Pinyin {

    private static Transliterator hanToLatin;

    private Pinyin() {
    }

    /**
     * Each Chinese character becomes its pinyin (e.g. 中 -> ZHONG), every other character stays as
     * it is; [separator] goes between the converted characters.
     */
    public static String toPinyin(String str, String separator) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0) {
                result.append(separator);
            }
            char c = str.charAt(i);
            result.append(isChinese(c) ? toPinyin(c) : String.valueOf(c));
        }
        return result.toString();
    }

    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    private static synchronized String toPinyin(char c) {
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
        }
        return hanToLatin.transliterate(String.valueOf(c));
    }
}
