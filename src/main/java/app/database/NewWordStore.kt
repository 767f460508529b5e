/*
 * Stores vocabulary entries in an ObjectBox box and looks them up by word text, ignoring case.
 * Saving an entry that has no id first removes any stored entry with the same text, deleted ones
 * included, so each text keeps a single row. Deleting either removes the row or only sets
 * isDeleted; findWord and listWords hide flagged rows unless asked not to. Errors thrown by put or
 * remove are logged and returned as 0 or false instead of being rethrown.
 */
package app.database

import app.util2.Logger
import com.jallarix.common.model.NewWord
import com.jallarix.common.model.NewWord_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

object NewWordStore {

    /**
     * The box is fetched once, on first access to NewWordStore, so DatabaseManager must be usable
     * before any member here is called.
     */
    val wordBox: Box<NewWord> = DatabaseManager.getNewWordBox()

    /**
     * Returns the id that put assigns, or 0 for null input or when put throws; callers test for 0
     * because ObjectBox never assigns it.
     */
    fun saveWord(newWord: NewWord?): Long {
        if (newWord == null) {
            return 0
        }

        // word存在且this是新的，删除 老的 id!=0，说明是修改
        if (newWord.id == 0L) {
            // queryDelete is true so soft-deleted rows also match: saving a new "Apple" while
            // "apple" exists flagged deleted removes the old row first.
            val oldWord = findWord(newWord.word, true)
            if (oldWord != null) {
                wordBox.remove(oldWord)
            }
        }

        return try {
            wordBox.put(newWord)
        } catch (exception: Exception) {
            Logger.debug("NewWord $newWord \u5df2\u7ecf\u5b58\u5728\u4e86  ${exception.message}")
            0
        }
    }

    /**
     * With realDelete false the row stays and isDeleted is set, so default lookups stop returning
     * it; with true it returns whether remove found the id.
     */
    fun deleteWord(newWord: NewWord?, realDelete: Boolean): Boolean {
        if (newWord == null) {
            return false
        }
        try {
            if (realDelete) {
                return wordBox.remove(newWord.id)
            } else {
                newWord.isDeleted = true
                wordBox.put(newWord)

                return true
            }
        } catch (exception: Exception) {
            Logger.debug("NewWord $newWord \u5220\u9664\u5931\u8d25  ${exception.message}")
            return false
        }
    }

    /**
     * Looks the entry up by text, soft-deleted rows included, then deletes it like deleteWord;
     * returns false when nothing matches.
     */
    fun deleteWordByText(word: String?, realDelete: Boolean): Boolean {
        if (word == null) {
            return false
        }
        try {
            val newWord = findWord(word, true)
            if (newWord != null) {
                if (realDelete) {
                    return wordBox.remove(newWord.id)
                } else {
                    newWord.isDeleted = true
                    wordBox.put(newWord)

                    return true
                }
            } else {
                return false
            }
        } catch (exception: Exception) {
            Logger.debug("NewWord $word \u5220\u9664\u5931\u8d25  ${exception.message}")
            return false
        }
    }

    fun findWord(word: String?, queryDelete: Boolean): NewWord? {
        if (word.isNullOrBlank()) {
            return null
        }
        // findUnique below expects at most one row per text, which the remove-before-insert step
        // in saveWord keeps for new entries.
        val query = wordBox.query().run {
            equal(
                NewWord_.word,
                word,
                QueryBuilder.StringOrder.CASE_INSENSITIVE
            )

            build()
        }

        val findWord = query.findUnique()
        // A flagged row is returned only when queryDelete is true; otherwise it counts as not
        // found.
        return if (findWord != null && (queryDelete || !findWord.isDeleted)) {
            findWord
        } else {
            null
        }
    }

    /**
     * Loads every entry whose backUp is false, sets the flag in memory, then writes them all in
     * one put.
     */
    fun markAllBackedUp() {
        val query = wordBox.query().run {
            equal(
                NewWord_.backUp,
                false
            )

            build()
        }

        val preUpdateWords = query.find()
        for (item in preUpdateWords) {
            item.backUp = true
        }
        wordBox.put(preUpdateWords)
    }

    /**
     * language null skips the language filter; a non-null language is compared ignoring case, and
     * results are ordered newest time first.
     */
    fun listWords(containDeleted: Boolean, language: String?): List<NewWord> {
        val query = wordBox.query().run {
            if (!containDeleted) {
                notEqual(NewWord_.isDeleted, true)
            }

            if (language != null) {
                equal(
                    NewWord_.language,
                    language,
                    QueryBuilder.StringOrder.CASE_INSENSITIVE
                )
            }

            orderDesc(NewWord_.time)

            build()
        }

        return query.find()
    }

    /**
     * Only rows that already have an id are written, so this never inserts; it returns the id, or
     * 0 for id <= 0 or a failed put.
     */
    fun updateWord(word: NewWord): Long {
        if (word.id <= 0) {
            return 0
        }

        return try {
            wordBox.put(word)
        } catch (exception: Exception) {
            Logger.debug("NewWord $word \u66f4\u65b0\u5931\u8d25  ${exception.message}")
            0
        }
    }

    /**
     * An unknown id is ignored without error.
     */
    fun updateTranslation(id: Long, translation: String) {
        val userWord = wordBox.get(id)
        if (userWord != null) {
            userWord.translation = translation
            wordBox.put(userWord)
        }
    }
}
