/*
 * Keeps dictionary words in an ObjectBox store that DictBoxStoreFactory opens lazily, the first
 * time anything reads wordBox. The class offers ways to add words, list them all, look one up
 * exactly, look one up through its lemma candidates, and wipe them all. Every method goes through
 * wordBox, so whichever one runs first opens the store under the storage root. The insert and wipe
 * methods catch their exceptions and print them. The query methods let failures reach the caller.
 */
package app.database

import app.dict.LocalDictionary2
import app.download.WordFrameIndexer
import app.settings.StoragePaths
import app.util2.AppContextHolder
import com.jallarix.common.model.MyObjectBox
import com.jallarix.common.model.dict.LocalEnDictWord
import com.jallarix.common.model.dict.LocalEnDictWord_
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder
import java.io.File

class DictWordStore {

    /**
     * The store opens only on first access, and this lazy property caches it after that.
     */
    private val boxStore by lazy(DictBoxStoreFactory)
    /**
     * The box comes from the cached store, so reading it the first time also opens the store.
     */
    private val wordBox by lazy(object : () -> Box<LocalEnDictWord> {
        override fun invoke(): Box<LocalEnDictWord> {
            return boxStore.boxFor(LocalEnDictWord::class.java)
        }
    })

    val box: Box<LocalEnDictWord>
        get() = wordBox

    // Opens the English-Chinese dictionary store under "<root>/dict".
    object DictBoxStoreFactory : () -> BoxStore {
        override fun invoke(): BoxStore {
            val dir = File(StoragePaths.rootDir + "/dict")
            // The file name comes from the language pair, so any other pair would open a separate
            // store.
            val name = LocalDictionary2.buildKey("en", "zh")
            val builder = MyObjectBox.builder()
            builder.androidContext(AppContextHolder.appContext)
            builder.baseDirectory(dir)
            builder.name(name)
            return builder.build()
        }
    }

    fun insertWords(words: List<LocalEnDictWord>?) {
        // A null or empty list skips the put entirely, so no transaction runs.
        if (!words.isNullOrEmpty()) {
            try {
                // Any failure in the bulk put is only printed, so callers cannot tell whether the
                // words were stored.
                wordBox.put(words)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun loadAllWords(): List<LocalEnDictWord> {
        val builder: QueryBuilder<LocalEnDictWord> = wordBox.query()
        // Results are sorted by id, which is the order in which the words were inserted.
        builder.order(LocalEnDictWord_.id)
        val query: Query<LocalEnDictWord> = builder.build()
        return query.find()
    }

    fun findWord(word: String?): LocalEnDictWord? {
        if (word == null || word.isBlank()) {
            return null
        }
        val builder: QueryBuilder<LocalEnDictWord> = wordBox.query()
        val property = LocalEnDictWord_.word
        // The match ignores case, so "Apple" finds a stored "apple"; if several entries match, the
        // first one found is returned.
        builder.equal(property, word, QueryBuilder.StringOrder.CASE_INSENSITIVE)
        val query: Query<LocalEnDictWord> = builder.build()
        return query.findFirst()
    }

    // Looks up all candidate forms of the word and returns the match for the earliest candidate.
    fun findWordVariant(word: String?): LocalEnDictWord? {
        if (word == null || word.isBlank()) {
            return null
        }
        val candidates = WordFrameIndexer.getLemmaCandidates(word)
        val array = candidates.toTypedArray()
        val builder: QueryBuilder<LocalEnDictWord> = wordBox.query()
        // A single IN query fetches every candidate at once, but the result order does not follow
        // the candidates.
        builder.`in`(LocalEnDictWord_.word, array, QueryBuilder.StringOrder.CASE_INSENSITIVE)
        val query: Query<LocalEnDictWord> = builder.build()
        val results = query.find()
        if (results.isEmpty()) {
            return null
        }
        // Candidates are checked in order against the results, so the earlier candidate wins. For
        // example, with candidates ["running", "run"] and only "run" stored, "run" is returned.
        for (candidate in array) {
            for (result in results) {
                if (result.word.equals(candidate, true)) {
                    return result
                }
            }
        }
        return null
    }

    fun clearAll() {
        try {
            // Removes every word in the box; any failure is only printed.
            wordBox.removeAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
