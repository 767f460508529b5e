/*
 * Forwards email and English-word checks to StringUtils and word extraction to
 * EnglishWordSplitter, adding no logic of its own.
 */
package com.nordetro.util

import app.text.EnglishWordSplitter
import app.util2.StringUtils
import com.jallarix.common.model.MatchedWord

object RegexpUtil {
    fun isEmail(text: String?): Boolean = StringUtils.isEmail(text)
    fun isEngWord(text: String?): Boolean = StringUtils.isEnglishWord(text)
    fun findAllWords(text: String?): List<MatchedWord> = EnglishWordSplitter().splitEnglish(text)
}
