/*
 * Hands out one dictionary per source language, always translating into Chinese, and routes word
 * lookups to it. Every lookup method goes through getTranslatorFor, which builds and caches the
 * dictionary on first request. Each lookup method then calls a single DictionaryApi method on that
 * dictionary.
 */
package app.translation

import app.dict.DictionaryApi
import app.dict.LocalDictionary
import app.dict.LocalDictionary2
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.SubTitleLanguage
import org.jetbrains.anko.doAsync

object TranslationService {
    /**
     * Keyed by LocalDictionary2.buildKey of the source and target language, so each language's
     * dictionary is built once and then reused.
     */
    private val translatorCache = HashMap<String, DictionaryApi>()

    fun getTranslatorFor(@SubTitleLanguage srcLanguage: String): DictionaryApi {
        val dstLanguage = "zh"
        val key = LocalDictionary2.buildKey(srcLanguage, dstLanguage)
        if (translatorCache[key] == null) {
            // English uses LocalDictionary, and every other language uses LocalDictionary2. Either
            // one is cached and returned while loadDictionary still runs in the background, so
            // early lookups may happen before loading ends.
            val newTranslator: DictionaryApi = when (srcLanguage) {
                "en" -> {
                    val dictionary = LocalDictionary()
                    dictionary.doAsync { dictionary.loadDictionary() }
                    dictionary
                }
                else -> {
                    val dictionary = LocalDictionary2(srcLanguage, dstLanguage)
                    dictionary.doAsync { dictionary.loadDictionary() }
                    dictionary
                }
            }
            translatorCache[key] = newTranslator
        }
        return translatorCache[key]!!
    }

    fun lookupWord(word: String, @SubTitleLanguage wordLanguage: String): BaseTranslation? {
        val translator = getTranslatorFor(wordLanguage)
        return translator.lookupTranslation(word)
    }

    fun lookupWordList(word: String, @SubTitleLanguage wordLanguage: String): List<String>? {
        val translator = getTranslatorFor(wordLanguage)
        return translator.getCategories(word)
    }

    fun translateWord(word: String, @SubTitleLanguage wordLanguage: String): String? {
        val translator = getTranslatorFor(wordLanguage)
        return translator.lookupExplains(word)
    }

    fun translateSentence(word: String, @SubTitleLanguage wordLanguage: String): String? {
        val translator = getTranslatorFor(wordLanguage)
        return translator.findWord(word)
    }
}
