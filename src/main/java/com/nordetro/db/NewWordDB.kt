package com.nordetro.db

import com.nordetro.logic.BoxStoreManager
import com.nordetro.model.NewWord
import com.nordetro.model.NewWord_
import com.nordetro.util.LogUtil

/**
 * 生词
 */
object NewWordDB {

    /**
     * Returns the stored id, or 0 when word is null or put throws; callers treat 0 as failure.
     */
    fun create(word: NewWord?): Long = try {
        word?.let { BoxStoreManager.boxForNewWord().put(it) } ?: 0L
    } catch (e: Exception) {
        LogUtil.w("NewWord $word 已经存在了")
        0L
    }

    fun delete(word: NewWord?): Boolean = try {
        word?.let { BoxStoreManager.boxForNewWord().remove(it.id) } ?: false
    } catch (e: Exception) {
        LogUtil.w("NewWord $word 已经存在了")
        false
    }

    /**
     * Null or blank input returns null without querying; findUnique gives null when nothing
     * matches.
     */
    fun query(word: String?): NewWord? {
        if (word.isNullOrBlank()) return null
        return BoxStoreManager.boxForNewWord()
                .query()
                .equal(NewWord_.word, word!!)
                .build()
                .findUnique()
    }

    /**
     * Newest first by time.
     */
    fun queryAll(): MutableList<NewWord> {
        return BoxStoreManager.boxForNewWord()
                .query()
                .orderDesc(NewWord_.time)
                .build()
                .find()
    }
}
