/*
 * Defines dictionary lookups by word: explanations, translations, membership checks and
 * categories, plus an explicit load step.
 */
package app.dict

import com.jallarix.common.model.BaseTranslation

interface DictionaryApi {
    fun lookupExplains(word: String): String?

    fun lookupTranslation(word: String): BaseTranslation?

    /**
     * 查找指定词语，找到返回当前词语，找不到返回null
     */
    fun findWord(word: String): String?

    fun loadDictionary()

    /**
     * 获取指定词类列表
     */
    fun getCategories(word: String): List<String>?
}
