/*
 * Keeps an in-memory copy of the new-word book held in NewWordStore and mirrors each add, delete
 * and translation change into the store, optionally posting an event. The init block loads the
 * saved non-deleted list once. Each word is keyed by its lowercased text in wordMap, and the same
 * objects are listed in words and, for phrases, in phrases; every mutator updates these
 * collections together. Matching combines lemma lookups against wordMap with substring searches of
 * the text. Nothing here synchronizes access to the shared collections.
 */
package app.translation

import app.database.NewWordStore
import app.download.WordFrameIndexer
import app.util2.EventBusHelper as EventBus
import app.util2.StringUtil
import com.jallarix.common.model.EventNewWordAdded
import com.jallarix.common.model.EventNewWordDeleted
import com.jallarix.common.model.EventNewWordTranslationUpdated
import com.jallarix.common.model.MatchedWord
import com.jallarix.common.model.NewWord
import java.util.LinkedList

/**
 * 生词本注册表（内存缓存层）。
 *
 * 持有来自 [NewWordStore] 的已知生词集合。
 *
 * 集合操作：添加、删除（可选彻底删除）、翻译更新，并按需发送事件。
 * 匹配：在给定文本中查找已知词与短语的位置，并筛选词形变体命中生词本的匹配结果。
 */
object NewWordRegistry {
    /**
     * Gives callers an instance property that returns the object itself.
     */
    val instance: NewWordRegistry get() = this

    // 快速按文本查找
    @JvmField
    val wordMap: HashMap<String, NewWord> = HashMap()
    // 所有生词列表
    @JvmField
    val words: ArrayList<NewWord> = ArrayList()
    // 短语列表，用于子串搜索
    @JvmField
    val phrases: ArrayList<NewWord> = ArrayList()

    /**
     * A saved word whose lowercased key is already in wordMap is not added to words or phrases a
     * second time.
     */
    init {
        // 加载已有生词
        val saved = NewWordStore.listWords(false, null)
        for (w in saved) {
            val key = w.word.lowercase()
            if (wordMap.put(key, w) == null) {
                words.add(w)
                if (w.isPhrase) {
                    phrases.add(w)
                }
            }
        }
    }

    fun contains(word: String): Boolean = wordMap.containsKey(word.lowercase())

    /**
     * Lowercases newWord.word in place before the duplicate check, so the caller's object changes
     * even when false is returned. Returns false for an existing key or when saveWord yields an id
     * of zero or less; in both cases the collections stay unchanged. The added event is posted
     * before updateTranslation runs on the word.
     */
    fun add(newWord: NewWord, notify: Boolean = true): Boolean {
        newWord.word = newWord.word.lowercase()
        if (wordMap.containsKey(newWord.word)) {
            return false
        }
        val id = NewWordStore.saveWord(newWord)
        if (id <= 0) {
            return false
        }
        newWord.id = id
        wordMap[newWord.word] = newWord
        words.add(newWord)
        if (newWord.isPhrase) {
            phrases.add(newWord)
        }
        if (notify) {
            EventBus.post(EventNewWordAdded(newWord))
        }
        newWord.updateTranslation()
        return true
    }

    /**
     * Wraps the text in a new NewWord and defers to add, including its lowercasing and duplicate
     * rules.
     */
    fun addWord(language: String, word: String, notify: Boolean = true): Boolean {
        return add(NewWord(language, word), notify)
    }

    /**
     * 保留 [words] 中词形变体命中生词本的匹配项，
     * 再在 [text] 中查找短语出现的位置（[language] 非空时只查该语言的短语）。
     */
    fun findMatches(
        text: CharSequence?,
        language: String?,
        words: List<MatchedWord>?
    ): List<MatchedWord> {
        // Keeps each given match whose lowercased word or one of its lemma candidates is in
        // wordMap. It then appends every occurrence of each phrase in text. Nothing is sorted or
        // deduplicated, so phrase hits may overlap word hits.
        val list = LinkedList<MatchedWord>()

        if (words != null) {
            for (match in words) {
                if (containsWordOrStem(match.word.lowercase())) {
                    list.add(match)
                }
            }
        }

        // 然后，搜索短语子串
        if (!text.isNullOrBlank()) {
            // A blank or null language disables filtering, so phrases of every language are
            // searched.
            val filterByLanguage = !language.isNullOrBlank()
            for (nw in phrases) {
                val phrase = nw.word
                if (filterByLanguage && nw.language != language) {
                    continue
                }
                val indices = StringUtil.indexesOf(text, phrase)
                for (idx in indices) {
                    // The range is idx to idx plus the phrase length: a 7-character phrase found
                    // at 10 gives 10 and 17.
                    list.add(MatchedWord(idx, idx + phrase.length, phrase))
                }
            }
        }
        return list
    }

    /**
     * 在 [text] 中扫描所有已知词 + 短语。
     */
    fun scanMatches(text: CharSequence?, language: String?): List<MatchedWord> {
        // Unlike findMatches, this searches text for every entry of wordMap, both words and
        // phrases, using each stored word text. Results follow map iteration order, and a null or
        // blank text gives an empty list.
        val list = LinkedList<MatchedWord>()
        if (text.isNullOrBlank()) {
            return list
        }
        val filterByLanguage = !language.isNullOrBlank()
        for (e in wordMap.entries) {
            val key = e.value.word
            if (filterByLanguage && e.value.language != language) continue
            val indices = StringUtil.indexesOf(text, key)
            for (idx in indices) {
                list.add(MatchedWord(idx, idx + key.length, key))
            }
        }
        return list
    }

    /** 按大小写归一化文本进行查找，找不到时再尝试词形变体。 */
    fun find(word: String): NewWord? {
        // 精确匹配优先
        val exact = wordMap[word.lowercase()]
        if (exact != null) {
            return exact
        }
        // Base forms are tried only after the exact lowercased lookup misses; the first base form
        // present in wordMap wins.
        for (base in WordFrameIndexer.deriveBaseForms(word)) {
            val match = wordMap[base.lowercase()]
            if (match != null) {
                return match
            }
        }
        return null
    }

    fun containsWordOrStem(word: String): Boolean {
        // Each lemma candidate is lowercased before the lookup; the method returns true on the
        // first hit.
        for (candidate in WordFrameIndexer.getLemmaCandidates(word)) {
            if (wordMap.containsKey(candidate.lowercase())) {
                return true
            }
        }
        return false
    }

    /**
     * With containsDeleted, the list comes from the store and includes deleted entries. Otherwise
     * it is copied from wordMap, keeping entries whose language matches a non-blank language
     * filter. Either way it is sorted in NewWord's natural order.
     */
    fun getWords(containsDeleted: Boolean, language: String?): MutableList<NewWord> {
        val out: MutableList<NewWord>
        if (containsDeleted) {
            out = NewWordStore.listWords(true, language) as MutableList<NewWord>
        } else {
            val full = wordMap.values
            out = ArrayList(full.size)
            for (w in full) {
                if (!language.isNullOrBlank() && w.language != language) continue
                out.add(w)
            }
        }
        out.sort()
        return out
    }

    /**
     * Deletes from the store even when the word is not cached, using the caller's object in that
     * case; realDelete is passed straight to deleteWord. The event carries the lowercased text.
     */
    fun remove(word: NewWord, realDelete: Boolean, notify: Boolean) {
        val key = word.word.lowercase()
        val existing = wordMap.remove(key)
        if (existing != null) {
            words.remove(existing)
            phrases.remove(existing)
            NewWordStore.deleteWord(existing, realDelete)
        } else {
            NewWordStore.deleteWord(word, realDelete)
        }
        if (notify) {
            EventBus.post(EventNewWordDeleted(key))
        }
    }

    /**
     * Works like remove but by text. An uncached word is deleted through deleteWordByText with the
     * text as given, not lowercased.
     */
    fun removeByText(word: String, realDelete: Boolean, notify: Boolean = true) {
        val key = word.lowercase()
        val existing = wordMap.remove(key)
        if (existing != null) {
            words.remove(existing)
            phrases.remove(existing)
            NewWordStore.deleteWord(existing, realDelete)
        } else {
            NewWordStore.deleteWordByText(word, realDelete)
        }
        if (notify) {
            EventBus.post(EventNewWordDeleted(key))
        }
    }

    fun markAllBackedUp() {
        NewWordStore.markAllBackedUp()
    }

    /**
     * Persists the whole word through updateWord, whereas updateTranslation writes only the id and
     * translation.
     */
    fun storeTranslation(word: NewWord, notify: Boolean) {
        NewWordStore.updateWord(word)
        if (notify) {
            EventBus.post(EventNewWordTranslationUpdated(word))
        }
    }

    fun updateTranslation(word: NewWord, notify: Boolean = true) {
        // The translation must be set before this call: the non-null assertion throws on null, and
        // no store write or event happens then.
        NewWordStore.updateTranslation(word.id, word.translation!!)
        if (notify) {
            EventBus.post(EventNewWordTranslationUpdated(word))
        }
    }
}
