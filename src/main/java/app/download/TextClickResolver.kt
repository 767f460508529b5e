/*
 * Maps a tap on a TextView to the word under it. For English source text it picks the
 * MatchedWordFinder span that contains the tapped character. Other languages try substrings around
 * the character, longest first, and keep the first one TranslationService translates. When no word
 * is found, the finders return a one-character MatchedWord with an empty word, while
 * resolveClickedWord returns null for blank text, taps outside the text, or errors.
 */
package app.download

import android.text.Layout
import android.view.MotionEvent
import android.widget.TextView
import app.settings.LanguageConfig
import app.translation.TranslationService
import com.jallarix.common.model.MatchedWord
import kotlin.math.max
import kotlin.math.min

// 负责点击坐标 -> layout -> offset -> MatchedWord 搜寻
class TextClickResolver {
    fun resolveClickedWord(textView: TextView, event: MotionEvent): MatchedWord? {
        val text = textView.getText().toString()
        if (text.isBlank())
        {
            return null
        }
        try {
            // A layout not yet built throws on assignment to the non-null Layout type and, like
            // any exception here, ends in null.
            val layout: Layout = textView.layout
            val layoutX = event.x - textView.paddingLeft
            val layoutY = event.y - textView.paddingTop
            if (layoutY < 0 || layoutY > textView.height - textView.paddingTop - textView.paddingBottom) return null
            val line: Int = layout.getLineForVertical(layoutY.toInt())
            // Rejects taps in the blank space beside a line's text, which getOffsetForHorizontal
            // would otherwise snap to the nearest character.
            if (layoutX < layout.getLineLeft(line) || layoutX > layout.getLineRight(line)) return null
            val offsetForPosition: Int = layout.getOffsetForHorizontal(line, layoutX)
            println("TextClick"
                    + "  layoutX=" + layoutX
                    + "  layoutY=" + layoutY
                    + "  line=" + line
                    + "  offsetForPosition=" + offsetForPosition
            )
            if (offsetForPosition < 0 || offsetForPosition >= text.length) return null
            val clickChar = text[offsetForPosition]
            println("TextClick  clickChar=" + clickChar)
            return if ("en" == LanguageConfig.sourceLanguage) findEnglishWordAt(text, offsetForPosition) else text.findWordByDictionary(offsetForPosition)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun findEnglishWordAt(text: CharSequence, clickCharIndex: Int): MatchedWord {
        val matchedWords = MatchedWordFinder.findMatchedWords(text, "en")
        if (matchedWords.isNotEmpty())
        {
            for (matchedWord: MatchedWord in matchedWords)
            {
                // Spans are half-open: from is inclusive and to exclusive.
                if (clickCharIndex >= matchedWord.from && clickCharIndex < matchedWord.to)
                {
                    return matchedWord
                }
            }
        }
        return MatchedWord(clickCharIndex, clickCharIndex + 1, "")
    }

    fun String.findWordByDictionary(clickCharIndex: Int): MatchedWord {
        for (lookupText in this.getCandidateSubstrings(clickCharIndex)) {
            val targetText = TranslationService.translateSentence(word=lookupText, wordLanguage=LanguageConfig.sourceLanguage)
            if (!(targetText.isNullOrBlank()))
            {
                // 判断文本是否包含候选词
                val curFrom = (clickCharIndex - lookupText.length + 1).coerceAtLeast(0)
                val curIndex = this.indexOf(lookupText, curFrom)
                if (curIndex >= 0)
                {
                    return MatchedWord(
                        from = curIndex,
                        to = curIndex + lookupText.length,
                        word = lookupText
                    )
                }
            }
        }
        return MatchedWord(clickCharIndex, clickCharIndex + 1, "")
    }

    private fun String.getCandidateSubstrings(clickCharIndex: Int): kotlin.collections.List<String> {
        if (clickCharIndex < 0 || clickCharIndex >= this.length) return emptyList()
        val stopds = mutableSetOf<Char>()
        // Stop characters bound a word: CJK punctuation, whitespace, and ASCII letters and digits,
        // so only runs of other characters are looked up.
        stopds.addAll("、。，！？；：\"\"''【】（）「」".toList())
        stopds.addAll(charArrayOf(' ', '\t', '\n', '\r', 0X000B.toChar(), 0X000C.toChar()).toList())
        stopds.addAll('A'..'Z')
        stopds.addAll('a'..'z')
        stopds.addAll('0'..'9')

        if (stopds.contains(this[clickCharIndex])) return emptyList()

        // 向前查找边界
        var start = max(0, clickCharIndex - 4)
        // Scans at most four characters each way and stops just inside the first stop character.
        for (i: Int in clickCharIndex downTo start)
        {
            if (stopds.contains(this[i]))
            {
                start = i + 1
                break
            }
        }
        // 向后查找边界
        var end = min(clickCharIndex + 4, this.length - 1)
        for (i: Int in clickCharIndex..end)
        {
            if (stopds.contains(this[i]))
            {
                end = i - 1
                break
            }
        }

        // Reached when stop characters sit right beside the click on both sides.
        if (start == end)
        {
            return listOf(this.substring(clickCharIndex, clickCharIndex + 1))
        }

        var list: MutableList<String>? = null
        // 根据start end 查找候选词
        for (i: Int in (end - start + 1) downTo 1)
        {
            var curStart = clickCharIndex - (i - 1)
            if (curStart <= start)
            {
                curStart = start
            }

            var curEnd = end - i + 1
            if (curEnd >= clickCharIndex)
            {
                curEnd = clickCharIndex
            }

            for (j: Int in curStart..curEnd)
            {
                if (list == null)
                {
                    list = mutableListOf()
                }
                list.add(
                    this.substring(j, j + i)
                )
            }
        }
        return list ?: emptyList()
    }

}
