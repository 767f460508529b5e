/*
 * Stores SubTitleFrameIndex records keyed by uri. After each successful create, update or delete
 * it posts an event-bus event so listeners can react. The field updaters fetch a record with
 * findByUri, change it and save it through update; if the record is missing they return false.
 * updateNoteCount instead creates the record when it is missing, and takes its count from
 * SubTitleFrameStore.
 */
package app.database

import app.util2.EventBusHelper as EventBus
import com.jallarix.common.model.EventSubTitleFrameIndexCreated
import com.jallarix.common.model.EventSubTitleFrameIndexDeleted
import com.jallarix.common.model.EventSubTitleFrameIndexUpdated
import com.jallarix.common.model.SubTitleFrameIndex
import com.jallarix.common.model.SubTitleFrameIndex_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

object SubTitleFrameIndexStore {

    val box: Box<SubTitleFrameIndex> = DatabaseManager.getSubTitleFrameIndexBox()

    /**
     * A null iconUrl is stored as an empty string.
     */
    fun updateInfo(subTitleUri: String, title: String, iconUrl: String?): Boolean {
        val index = findByUri(subTitleUri)
        if (index != null) {
            index.title = title
            index.iconUrl = iconUrl ?: ""
            return update(index)
        }
        return false
    }

    fun insert(index: SubTitleFrameIndex): Long {
        val result = box.put(index)
        // A put returns the entity id, so a positive value means the record was saved and the
        // created event is posted.
        if (result > 0) {
            val event = EventSubTitleFrameIndexCreated(index.uri)
            EventBus.post(event)
        }
        return result
    }

    fun removeByUri(subTitleUri: String) {
        val index = findByUri(subTitleUri)
        if (index != null) {
            // The deleted event carries the removed uri, and it is posted only when a record was
            // found.
            box.remove(index)
            val event = EventSubTitleFrameIndexDeleted(subTitleUri)
            EventBus.post(event)
        }
    }

    fun removeByFolder(folderPath: String) {
        val builder = box.query()
        // This is a plain prefix match, so folder "/a/b" also matches "/a/bc/x.srt".
        builder.startsWith(SubTitleFrameIndex_.uri, folderPath, QueryBuilder.StringOrder.CASE_SENSITIVE)
        val query = builder.build()
        val findEntities = query.find()
        box.remove(findEntities)
        // The event has a null uri and is posted even when nothing matched.
        val event = EventSubTitleFrameIndexDeleted(null)
        EventBus.post(event)
    }

    fun findByUri(subTitleUri: String): SubTitleFrameIndex? {
        val queryBuilder = box.query()
        queryBuilder.equal(SubTitleFrameIndex_.uri, subTitleUri, QueryBuilder.StringOrder.CASE_SENSITIVE)
        val query = queryBuilder.build()
        // findUnique returns null when nothing matches and throws when more than one record shares
        // the uri.
        return query.findUnique()
    }

    fun update(frame: SubTitleFrameIndex): Boolean {
        val result = box.put(frame)
        return if (result > 0) {
            val event = EventSubTitleFrameIndexUpdated(frame)
            EventBus.post(event)
            true
        } else {
            false
        }
    }

    fun findWithNotes(): List<SubTitleFrameIndex> {
        val builder = box.query()
        // Keeps only the records whose note count is above zero.
        builder.greater(SubTitleFrameIndex_.noteNum, 0L)
        val query = builder.build()
        return query.find()
    }

    fun updateAutoTranslated(subTitleUri: String, isAutoTranslated: Boolean): Boolean {
        val index = findByUri(subTitleUri)
        if (index != null) {
            index.isAutoTranslated = isAutoTranslated
            return update(index)
        }
        return false
    }

    fun updateNoteCount(subTitleUri: String) {
        val index = findByUri(subTitleUri)
        if (index != null) {
            // The count is recomputed from the stored frames rather than adjusted by one, then
            // narrowed to Int.
            index.noteNum = SubTitleFrameStore.countAnnotatedFrames(subTitleUri).toInt()
            update(index)
        } else {
            val newIndex = SubTitleFrameIndex(subTitleUri)
            newIndex.noteNum = SubTitleFrameStore.countAnnotatedFrames(subTitleUri).toInt()
            insert(newIndex)
        }
    }
}
