/*
 * Gives each source/translation language pair its own ObjectBox word database under dbDir/dict,
 * named by LocalDictionary2.buildKey. The store and word box are lazy, so the database opens only
 * when a method first needs the box. clearWords and insertWords catch exceptions and only print
 * the stack trace. findWord and getAllWords let exceptions propagate to the caller.
 */
package app.database

import app.dict.LocalDictionary2
import app.settings.StoragePaths
import app.util2.AppContextHolder
import com.jallarix.common.model.MyObjectBox
import com.jallarix.common.model.SubTitleLanguage
import com.jallarix.common.model.dict.LocalDictWord
import com.jallarix.common.model.dict.LocalDictWord_
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import java.io.File

/**
 * 本地字典类
 */
class LocalDictionary(
    @SubTitleLanguage val srcLanguage: String,
    @SubTitleLanguage val transLanguage: String
) {
    // 延迟初始化的Store
    private val storeLazy = lazy {
        // The builder runs only on first access, and the store is then reused for the life of this
        // instance.
        MyObjectBox.builder()
            .androidContext(AppContextHolder.appContext)
            .baseDirectory(File(StoragePaths.dbDir + "/dict"))
            .name(LocalDictionary2.buildKey(srcLanguage, transLanguage))
            .build()
    }

    // 延迟初始化的Word Box
    private val wordBoxLazy = lazy { storeLazy.value.boxFor(LocalDictWord::class.java) }

    /**
     * 清除所有单词
     */
    fun clearWords() {
        try {
            getWordBox().removeAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 插入单词列表
     */
    fun insertWords(words: List<LocalDictWord>?) {
        // A null or empty list returns before getWordBox is called, so it never opens the store.
        if (words.isNullOrEmpty()) return
        try {
            getWordBox().put(words)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取单词Box
     */
    fun getWordBox(): Box<LocalDictWord> = wordBoxLazy.value

    /**
     * 获取Store
     */
    fun getStore(): BoxStore = storeLazy.value

    /**
     * 查找单词
     */
    fun findWord(word: String?): LocalDictWord? {
        // Null, empty or whitespace-only input returns null without opening the store.
        if (word.isNullOrBlank()) return null

        val queryBuilder: QueryBuilder<LocalDictWord> = getWordBox().query()
        // Matching ignores case, so "Apple" finds a stored "apple"; if several rows match,
        // findFirst returns only one.
        queryBuilder.equal(LocalDictWord_.word, word, QueryBuilder.StringOrder.CASE_INSENSITIVE)
        val query: Query<LocalDictWord> = queryBuilder.build()
        return query.findFirst()
    }

    /**
     * 获取所有单词
     */
    fun getAllWords(): List<LocalDictWord> {
        val queryBuilder: QueryBuilder<LocalDictWord> = getWordBox().query()
        // Sorted by ascending id; an empty box yields an empty list.
        queryBuilder.order(LocalDictWord_.id)
        val query: Query<LocalDictWord> = queryBuilder.build()
        return query.find()
    }
}
