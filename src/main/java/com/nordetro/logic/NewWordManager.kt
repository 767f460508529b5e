/*
 * Keeps an in-memory copy of the NewWordDB vocabulary, keyed by lower-cased word and loaded once
 * when the object is first used. add and remove update the map, the list and the database
 * together, then post an added or deleted event. Lookups read only the map.
 */
package com.nordetro.logic

import com.nordetro.db.NewWordDB
import com.nordetro.model.EventNewWordAdded
import com.jallarix.common.model.EventNewWordDeleted
import com.jallarix.common.model.MatchedWord
import com.jallarix.common.model.NewWord
import com.nordetro.util.EventUtil
import java.util.LinkedList

/**
 * 生词管理
 */
object NewWordManager {
    private val wordMap = HashMap<String, NewWord>()
    /**
     * Holds the same objects as wordMap: first in database order (newest first), then words added
     * since.
     */
    private val wordList = ArrayList<NewWord>()

    init {
        NewWordDB
                .queryAll()
                .forEach {
                    // Only the first row for each word is kept, so duplicate database rows never
                    // reach the list.
                    if (wordMap.put(it.word, it) == null) {
                        wordList.add(it)
                    }
                }
    }

    fun add(language: String, word: String): Boolean {
        // Lower-casing here and in every lookup makes "Apple" and "apple" one entry.
        val w = word.lowercase()
        if (!wordMap.containsKey(w)) {
            val o = NewWord(language, w)
            val id = NewWordDB.create(o)
            // A failed insert returns 0L, which leaves memory and events untouched and returns
            // false.
            if (id > 0) {
                o.id = id
                wordMap[w] = o
                wordList.add(o)
                EventUtil.post(EventNewWordAdded(o))
                return true
            }
        }
        return false
    }

    /**
     * 从传入的 words 中找出在生词列表里的词，并返回。
     */
    fun findMatchedWords(words: MutableList<MatchedWord>?): MutableList<MatchedWord> {
        val result = LinkedList<MatchedWord>()
        words?.forEach {
            // A MatchedWord whose word is null throws here.
            if (isNewWord(it.word!!.lowercase())) {
                result.add(it)
            }
        }
        return result
    }

    fun getNewWord(word: String): NewWord? {
        return wordMap[word.lowercase()]
    }

    fun isNewWord(word: String): Boolean {
        return wordMap.containsKey(word.lowercase())
    }

    fun remove(word: String) {
        val o = wordMap.remove(word.lowercase())
        if (o != null) {
            wordList.remove(o)
            NewWordDB.delete(o)
            // The event carries the lower-cased word, matching the map key.
            EventUtil.post(EventNewWordDeleted(o.word.lowercase()))
        }
    }
}
