/*
 * Caches a looked-up translation for ObjectBox, indexed by the queried text and tagged with its
 * source and target languages. Each constructor maps a Jisho result, a Youdao result or a plain
 * word and translation into explains as JSON list text. Readers get the entries back through
 * getExplainList or getJoinExplains, and use isValid to skip entries with nothing in them.
 */
package com.jallarix.common.model.translation

import com.jallarix.common.model.SubTitleLanguage
import com.jallarix.common.model.translation.net.result.JishoJaEnTransResult
import com.jallarix.common.model.translation.net.result.YoudaoEngZhTransResult
import ext.orZero
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import app.download.JsonUtil

@Entity
class NetTranslation {
    @Id
    var id: Long = 0
    @Index
    var key: String = ""
    var fromLanguage: String = ""
    var toLanguage: String = ""
    var explains: String? = ""

    var moreUrl: String? = ""
    var phonetics: Map<String, String>? = null    // key - 标签， value 音标

    constructor()

    constructor(jishoResult: JishoJaEnTransResult) : this() {
        key = jishoResult.query
        fromLanguage = "ja"
        toLanguage = "en"
        // Uses only the English definitions of the first sense of the first entry; a missing or
        // empty list leaves explains null.
        explains = jishoResult.data?.firstOrNull()
                ?.senses?.firstOrNull()?.english_definitions.let {
                    if (it.isNullOrEmpty()) null
                    else JsonUtil.toJson(it) }
    }

    constructor(youdaoResult: YoudaoEngZhTransResult, @SubTitleLanguage fromLanguage: String,
                @SubTitleLanguage toLanguage: String) : this() {
        this.key = youdaoResult.query
        this.fromLanguage = fromLanguage
        this.toLanguage = toLanguage
        // Keys are "US" and "UK", each added only for a non-blank phonetic; with neither,
        // phonetics becomes null rather than an empty map.
        phonetics = mutableMapOf<String, String>().apply {
            if (!youdaoResult.basic?.us_phonetic.isNullOrBlank()) {
                put("US", youdaoResult.basic?.us_phonetic ?: "")
            }
            if (!youdaoResult.basic?.uk_phonetic.isNullOrBlank()) {
                put("UK", youdaoResult.basic?.uk_phonetic ?: "")
            }
        }.let { if (it.isNullOrEmpty()) null else it }
        // Prefers basic.explains and falls back to translation_2 when that is null or empty; if
        // both are missing, an empty list is serialized.
        explains = JsonUtil.toJson(
                if (youdaoResult.basic?.explains.isNullOrEmpty())
                    youdaoResult.translation_2 ?: emptyList<String>()
                else
                    youdaoResult.basic?.explains ?: emptyList<String>())
        moreUrl = youdaoResult.webdict?.url
    }

    constructor(word: String, translation: String, @SubTitleLanguage fromLanguage: String,
                @SubTitleLanguage toLanguage: String) : this() {
        this.key = word
        this.fromLanguage = fromLanguage
        this.toLanguage = toLanguage
        explains = JsonUtil.toJson(listOf(translation))
    }

    fun getExplainList(): List<String> {
        // A null parse result gives an empty list, and text that fails to parse comes back as a
        // single item.
        return try {
            JsonUtil.parseList(explains, String::class.java) ?: emptyList()
        } catch (e: Exception) {
            listOf(explains ?: "")
        }
    }

    fun getJoinExplains(separator: String): String {
        return StringBuffer()
                .append(getExplainList().joinToString(separator)).toString()
    }

    fun isValid(): Boolean {
        // Needs more than two characters, so an empty JSON list "[]" and the default empty string
        // both count as invalid.
        return explains?.length.orZero() > 2
    }
}
