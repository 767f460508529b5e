/*
 * Normalises a word's translation into one shape: explanations, phonetics, exam tags and a detail
 * link. The source can be a network result, a local dictionary entry, an English dictionary entry
 * or a plain string. Each secondary constructor delegates to the empty primary one and then fills
 * fields. When no usable link is supplied, the link comes from buildYoudaoUrl. getJoinExplains and
 * getPhoneticInfo turn the stored lists into display text.
 */
package com.jallarix.common.model

import app.translation.buildYoudaoUrl
import com.jallarix.common.model.dict.LocalDictWord
import com.jallarix.common.model.dict.LocalEnDictWord
import com.jallarix.common.model.translation.NetTranslation

class BaseTranslation {
    var word: String = ""
    var wordLanguage: String = "en"
    var moreUrl: String? = ""
    var explains: List<String>? = null
    var phonetics: Map<String, String>? = null
    var exam_type: List<String>? = null

    constructor()

    constructor(trans: NetTranslation) : this() {
        word = trans.key
        wordLanguage = trans.fromLanguage
        phonetics = trans.phonetics
        exam_type = null
        explains = trans.getExplainList()
        // The network link is kept only when non-blank, so both null and "  " fall back to a built
        // URL.
        moreUrl = if (!trans.moreUrl.isNullOrBlank()) {
            trans.moreUrl
        } else {
            buildYoudaoUrl(word, wordLanguage)
        }
    }

    constructor(offlineDictWord: LocalDictWord, @SubTitleLanguage wordLanguage: String) : this() {
        this.word = offlineDictWord.word
        this.wordLanguage = wordLanguage
        this.explains = offlineDictWord.getExplainList()
        moreUrl = buildYoudaoUrl(word, wordLanguage)
    }

    constructor(offlineEngWord: LocalEnDictWord) : this() {
        this.word = offlineEngWord.word
        this.wordLanguage = "en"
        val map = linkedMapOf<String, String>()
        // Phonetics are keyed "US" then "UK" in insertion order, and blank ones are left out. If
        // both are blank, phonetics becomes null rather than an empty map.
        if (offlineEngWord.us_phonetic.isNotBlank()) {
            map["US"] = offlineEngWord.us_phonetic
        }
        if (offlineEngWord.uk_phonetic.isNotBlank()) {
            map["UK"] = offlineEngWord.uk_phonetic
        }
        this.phonetics = if (map.isEmpty()) null else map
        this.exam_type = offlineEngWord.getExamTypeList()
        this.explains = offlineEngWord.getExplainList()
        moreUrl = buildYoudaoUrl(word, wordLanguage)
    }

    constructor(word: String, wordLanguage: String, translation: String) : this() {
        this.word = word
        this.wordLanguage = wordLanguage
        // A single given translation becomes a one-item explanation list.
        this.explains = mutableListOf(translation)
        moreUrl = buildYoudaoUrl(word, wordLanguage)
    }

    /**
     * Joins explains with the separator, e.g. ["a","b"] with "; " gives "a; b".
     */
    fun getJoinExplains(separator: String): String = StringBuffer().append(this.explains?.joinToString(separator)).toString()

    /**
     * Each key becomes "key: [value]" and a blank key just "[value]", joined by spaces. For
     * example {US=x, UK=y} gives "US: [x] UK: [y]", and null phonetics gives "".
     */
    fun getPhoneticInfo(): String {
        return phonetics?.keys?.joinToString(" ") {
            if (it.isNotBlank()) {
                "$it: [${phonetics!![it]}]"
            } else {
                "[${phonetics!![it]}]"
            }
        }?.trim() ?: ""
    }

}
