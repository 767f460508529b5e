/*
 * Splits text into segments with a Japanese word BreakIterator and keeps those that
 * containsJapanese accepts, each with its offsets into the paragraph.
 */
package app.text

import android.text.TextUtils
import com.jallarix.common.model.MatchedWord
import java.text.BreakIterator
import java.util.ArrayList
import java.util.Locale

class JapaneseWordSplitter {

  // True for a segment that is not made of digits only and holds kana, CJK ideographs or digits.
  fun containsJapanese(segment: String): Boolean {
    if (segment.isBlank()) return false
    // An all-digit segment such as "42" or "１２" is rejected here, while "42日" goes on to the check
    // below.
    if (segment.all { it.isDigit() || it in '０' .. '９' }) return false

    // Because digits count, any segment that is not all digits but contains one passes, e.g. "a1".
    return segment.any  {
      (it in '\u3040'..'\u30FF') ||
      (it in '\u4E00'..'\u9FFF') ||
      (it.isDigit()) ||
      (it in '０' .. '９')
    }
  }

  fun splitJapanese(paragraph: CharSequence?): List<MatchedWord> {
    val words = ArrayList<MatchedWord>(16)

    if (!TextUtils.isEmpty(paragraph)) {
      val wordIterator: BreakIterator = BreakIterator.getWordInstance(Locale.JAPANESE)
      wordIterator.setText(paragraph.toString())

      var from = wordIterator.first()
      var to = wordIterator.next()

      // Walks consecutive boundary pairs, and containsJapanese drops the segments between words,
      // such as spaces or "。".
      while (to != BreakIterator.DONE) {
        val segment = paragraph?.subSequence(from, to).toString()

        if (containsJapanese(segment)) {
          words += MatchedWord(from, to, segment)
        }

        from = to
        to = wordIterator.next()
      }
    }

    return words
  }

}
