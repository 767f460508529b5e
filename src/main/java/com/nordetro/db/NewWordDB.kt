/*
 * Wraps the NewWord object box from DatabaseManager with insert, delete, exact lookup by word and
 * a newest-first listing. The insert and delete calls catch exceptions and return 0L or false
 * instead of throwing.
 */
package com.nordetro.db

import app.database.DatabaseManager
import com.jallarix.common.model.NewWord
import com.jallarix.common.model.NewWord_
import com.nordetro.util.LogUtil

/**
 * 生词
 */
object NewWordDB {

    fun create(word: NewWord?): Long = try {
        // Returns the id that put assigns, or 0L for a null word; callers treat any id above 0 as
        // a successful insert.
        word?.let { DatabaseManager.getNewWordBox().put(it) } ?: 0L
    } catch (e: Exception) {
        LogUtil.w("NewWord $word 已经存在了")
        0L
    }

    fun delete(word: NewWord?): Boolean = try {
        word?.let { DatabaseManager.getNewWordBox().remove(it.id) } ?: false
    } catch (e: Exception) {
        LogUtil.w("NewWord $word 已经存在了")
        false
    }

    fun query(word: String?): NewWord? {
        // Null or blank text returns null before any query runs; the match is exact, so callers
        // must pass the word in its stored case.
        if (word.isNullOrBlank()) return null
        return DatabaseManager.getNewWordBox()
                .query()
                .equal(NewWord_.word, word!!)
                .build()
                .findUnique()
    }

    fun queryAll(): MutableList<NewWord> {
        // Sorted by time, descending, so the newest words come first.
        return DatabaseManager.getNewWordBox()
                .query()
                .orderDesc(NewWord_.time)
                .build()
                .find()
    }
}
