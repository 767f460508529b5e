/*
 * Finds runs of ASCII letters and straight or curly apostrophes, and returns each run with its
 * start and end offsets and its lower-cased text.
 */
package app.text

import android.text.TextUtils
import com.jallarix.common.model.MatchedWord
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern

class EnglishWordSplitter {

  fun splitEnglish(paragraph: CharSequence?): List<MatchedWord> {
    val words = ArrayList<MatchedWord>(16)

    if (!TextUtils.isEmpty(paragraph)) {
      // The lookaheads stop a match from starting with an apostrophe, so "'tis" yields "tis" at
      // offset 1.
      val regex = Pattern.compile("(?!')(?!’)[A-Za-z\'’]+")
      val matcher = regex.matcher(paragraph)

      while (matcher.find()) {
        val from = matcher.start()
        val to = matcher.end()
        val word = matcher.group().lowercase(Locale.getDefault())
        words += MatchedWord(from, to, word)
      }
    }

    return words
  }

}
