/*
 * Wraps an ObjectBox box of EnttResource rows, which are looked up by their objectId string.
 * Deleting a resource also deletes its full srt file and each entry in its subfiles list, then
 * posts a deletion event. updateSuccessCount recounts finished subfiles through
 * EnttResourceSubFileDB, saves the total and posts a change event. The box is fetched from
 * DatabaseManager when the object is first used.
 */
package com.nordetro.db

import app.database.DatabaseManager
import app.util2.EventBusHelper as EventBus
import app.util2.Logger
import com.nordetro.logic.deleteFullSrtFile
import com.nordetro.model.EventDBEnttResourceDeleted
import com.nordetro.model.EventDBEnttResourceSuccessNumChanged
import com.jallarix.common.model.EnttResource
import com.jallarix.common.model.EnttResource_
import io.objectbox.Box
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder.StringOrder

object EnttResourceDB {
    @JvmField
    val enttResourceBox: Box<EnttResource> = DatabaseManager.getEnttResourceBox()

    /**
     * Returns the id that put assigns or keeps, or 0 when the input is null or put throws; the
     * exception is only logged, so callers must treat 0 as failure.
     */
    fun create(file: EnttResource?): Long {
        if (file != null) {
            try {
                return enttResourceBox.put(file)
            } catch (e: Exception) {
                Logger.debug("EnttResource $file 已经存在了")
                return 0L
            }
        } else {
            return 0L
        }
    }

    fun delete(file: EnttResource?) {
        if (file != null) {
            var ok: Boolean = false
            val id = file.id
            // A positive id means the row can be removed directly; otherwise the row is found by
            // objectId and its id is copied onto the passed object.
            if (id > 0) {
                ok = enttResourceBox.remove(file.id)
            } else {
                val query = query(file.objectId) ?: return
                file.id = query.id;
                ok = enttResourceBox.remove(query.id)
            }
            // The srt file, subfile cleanup and event only happen when a row was actually removed.
            if (ok) {
                file.deleteFullSrtFile()

                file.subfiles?.forEach {
                    // Passing false stops each subfile delete from recounting the success total of
                    // the parent row that was just removed.
                    EnttResourceSubFileDB.delete(it, false)
                }
                EventBus.post(EventDBEnttResourceDeleted(file))
            }
        }
    }

    /**
     * A null or blank id returns null without querying; findUnique throws if more than one row
     * matches.
     */
    fun query(objectId: String?): EnttResource? {
        if (objectId == null || objectId.isBlank()) {
            return null
        }
        val query = enttResourceBox.query {
            equal(
                EnttResource_.objectId, objectId,
                StringOrder.CASE_SENSITIVE
            )
        }
        return query.findUnique()
    }

    fun queryHaveSuccessFile(): MutableList<EnttResource> {
        val query = enttResourceBox.query {
            greater(
                EnttResource_.downSuccessSize, 0L
            )
        }
        return query.find()
    }

    fun updateSuccessCount(objectId: String?) {
        if (objectId == null || objectId.isBlank()) {
            return
        }
        val model: EnttResource = query(objectId) ?: return
        // The count covers subfiles of this objectId whose downloadStatus is 1; the Long is
        // narrowed to Int.
        model.downSuccessSize = EnttResourceSubFileDB.querySuccessCount(objectId).toInt()
        enttResourceBox.put(model)
        EventBus.post(EventDBEnttResourceSuccessNumChanged(model))
    }
}
