/*
 * Colours every case-insensitive match of a regular expression inside a Spannable by attaching
 * ForegroundColorSpans to it in place; the caller's Spannable is changed and nothing is returned.
 */
package app.util2

import android.text.Spannable
import android.text.style.ForegroundColorSpan
import java.util.regex.Matcher

object HighlightUtil {

    /**
     * 高亮显示匹配的文本
     */
    fun highlightText(text: Spannable, specifiedTexts: String, color: Int) {
        if (text.isEmpty() || specifiedTexts.isEmpty()) return
        try {
            // specifiedTexts is compiled as a regex, so an invalid pattern throws here and is
            // swallowed by the catch below.
            val pattern = specifiedTexts.lowercase().toPattern()
            val matcher: Matcher = pattern.matcher(text.toString().lowercase())
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                // Skips the zero-length matches that patterns such as "a*" produce.
                if (start >= 0 && start < end) {
                    text.setSpan(ForegroundColorSpan(color), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
