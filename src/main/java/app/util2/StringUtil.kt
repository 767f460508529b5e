/*
 * Gathers small, stateless string helpers: detecting CJK characters, joining with a delimiter,
 * case-insensitive occurrence search and counting ASCII letters. isChineseChar and isLetter are
 * the per-character tests behind the scanning helpers.
 */
package app.util2

import android.os.Build
import androidx.annotation.RequiresApi
import java.util.StringJoiner

object StringUtil {
    val instance: StringUtil get() = this


    fun containsChineseChar(str: String): Boolean {
        for (char in str) {
            if (isChineseChar(char)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    @RequiresApi(api = Build.VERSION_CODES.N)
    fun join(delimiter: CharSequence?, vararg elements: CharSequence): String {
        val joiner = StringJoiner(delimiter)
        elements.forEach { joiner.add(it) }
        return joiner.toString()
    }

    fun indexesOf(text: CharSequence?, word: String?): List<Int> {
        val indexes: MutableList<Int> = mutableListOf()
        if (text.isNullOrEmpty() || word.isNullOrEmpty()) return indexes
        var i = 0
        while (i < text.length) {
            // Search for the given word starting from the current i
            i = text.indexOf(word, i, ignoreCase = true)
            // If at index i, we found the word, append i to the result list
            if (i != -1) {
                indexes.add(i)
                // The search resumes after the whole match, so overlapping matches are not
                // counted: "aaaa" searched for "aa" gives [0, 2].
                i += word.length
            } else {
                break
            }
        }
        return indexes
    }

    /**
     * 取字母个数
     */
    fun countLetters(text: String): Int {
        var len = 0
        for (c in text.toCharArray()) {
            if (isLetter(c)) {
                len++
            }
        }
        return len
    }

    /**
     * 判断是否是中文字符
     */
    fun isChineseChar(c: Char): Boolean {
        // Half-open range U+4E00 to U+9FA5 of CJK Unified Ideographs; CJK punctuation and
        // ideographs outside this range return false.
        return (c >= '\u4E00' && c < '\u9FA6')
    }

    /**
     * 判断是否是字母
     */
    fun isLetter(c: Char): Boolean {
        // '{' follows 'z' and '[' follows 'Z', so the half-open ranges accept exactly ASCII a-z
        // and A-Z, and accented letters return false.
        return ((c >= 'a' && c < '{') || (c >= 'A' && c < '['))
    }

    fun joinWithSeparator(list: Collection<String>, separate: String?): String {
        // A null separator falls back to a comma, and an empty list gives an empty string.
        val mSeparate = separate ?: ","
        val sb = StringBuilder()
        if (list.isNotEmpty()) {
            for (str in list) {
                if (sb.isNotEmpty()) {
                    sb.append(mSeparate)
                }
                sb.append(str)
            }
        }
        return sb.toString()
    }
}
