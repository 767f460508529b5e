/*
 * Caches network translations in a box that comes from DatabaseManager when the object is
 * initialized. insert stores a record, and findTranslation fetches one by its exact key together
 * with its source and target language.
 */
package app.database

import app.util2.Logger
import com.jallarix.common.model.SubTitleLanguage
import com.jallarix.common.model.translation.NetTranslation
import com.jallarix.common.model.translation.NetTranslation_
import io.objectbox.Box
import io.objectbox.query.Query
import io.objectbox.query.QueryBuilder

object NetTranslationStore {

    val box: Box<NetTranslation> = DatabaseManager.getNetTranslationBox()

    fun insert(translation: NetTranslation?): Long {
        if (translation == null) {
            // A null translation and a failed put both return 0, so 0 means nothing was stored.
            return 0
        }
        return try {
            box.put(translation)
        } catch (e: Exception) {
            Logger.warn("Translation $translation 已经存在了")
            0
        }
    }

    fun findTranslation(key: String?, @SubTitleLanguage from: String, @SubTitleLanguage to: String): NetTranslation? {
        if (key == null || key.isBlank()) {
            return null
        }
        val builder = box.query()

        val property = NetTranslation_.key
        val stringOrder = QueryBuilder.StringOrder.CASE_SENSITIVE
        // The three conditions are combined with AND and compared case-sensitively, so "Hello" and
        // "hello" are cached as different keys.
        builder.equal(property, key, stringOrder)
        builder.equal(NetTranslation_.fromLanguage, from, stringOrder)
        builder.equal(NetTranslation_.toLanguage, to, stringOrder)

        val query: Query<NetTranslation> = builder.build()
        return query.findFirst()
    }
}
