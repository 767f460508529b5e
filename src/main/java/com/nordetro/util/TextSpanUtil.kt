/*
 * Colors every match of a pattern in a SpannableString, ignoring case by lowercasing both the
 * pattern and the text.
 */
package com.nordetro.util

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import java.util.regex.Pattern

object TextSpanUtil {

    fun setSpecifiedTextsColor(text: SpannableString, specifiedTexts: String, color: Int) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(specifiedTexts)) {
            try {
                // specifiedTexts is compiled as a regular expression, so . or ( keep their regex
                // meaning; an invalid pattern is caught below and leaves the text unchanged.
                val p = Pattern.compile(specifiedTexts.lowercase())
                val m = p.matcher(text.toString().lowercase())
                while (m.find()) {
                    val start = m.start()
                    val end = m.end()
                    // Offsets found in the lowercased copy are applied to the original: "ab" on
                    // "xABy" colors indices 1 to 3.
                    text.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
