/*
 * Returns the matched words in a text, chosen by subtitle language code. Only "en" and "ja" have
 * splitters; any other code gives an empty list.
 */
package app.download

import app.text.EnglishWordSplitter
import app.text.JapaneseWordSplitter
import com.jallarix.common.model.MatchedWord
import com.jallarix.common.model.SubTitleLanguage

object MatchedWordFinder {

    /**
     * A new splitter is built on each call, and text is passed on unchanged, null included.
     */
    fun findMatchedWords(text: CharSequence?, @SubTitleLanguage language:String): List<MatchedWord> {
        return when(language){
            "en"-> EnglishWordSplitter().splitEnglish(text)
            "ja"->JapaneseWordSplitter().splitJapanese(text)
            else -> emptyList()
        }
    }
}
