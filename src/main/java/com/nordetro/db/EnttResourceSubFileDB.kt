/*
 * Stores EnttResourceSubFile rows keyed by the pair parentObjectId and audio_fileId, both matched
 * case-sensitively. createOrUpdate turns an insert into an overwrite when that pair already
 * exists. delete removes the row and its files, posts an event and clears SubTitlePlayManager's
 * player if the player references the deleted audio; by default it also has EnttResourceDB recount
 * the parent's success total. querySuccessCount supplies that total by counting rows with
 * downloadStatus 1.
 */
package com.nordetro.db

import app.database.DatabaseManager
import app.util2.EventBusHelper as EventBus
import com.nordetro.logic.SubTitlePlayManager
import com.nordetro.logic.deleteAllFile
import com.nordetro.model.EventDBEnttResourceSubFileDeleted
import com.jallarix.common.model.EnttResourceSubFile
import com.jallarix.common.model.EnttResourceSubFile_
import io.objectbox.Box
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder.StringOrder

object EnttResourceSubFileDB {
    @JvmField
    val enttResourceSubFileBox: Box<EnttResourceSubFile> = DatabaseManager.getEnttResourceSubFileBox()

    /**
     * Copying the stored id onto the incoming object makes put overwrite the existing row instead
     * of adding a second one with the same key pair; the result is the row id, or 0 for null
     * input.
     */
    fun createOrUpdate(file: EnttResourceSubFile?): Long {
        if (file != null) {
            val subfile = query(file.parentObjectId, file.audio_fileId)
            if (subfile != null) {
                file.id = subfile.id
            }
            return enttResourceSubFileBox.put(file)
        }
        return 0L
    }

    fun delete(file: EnttResourceSubFile?, onlyDeleteSubFile: Boolean = true) {
        if (file != null) {
            if (file.id > 0) {
                enttResourceSubFileBox.remove(file.id)
                file.deleteAllFile()
                EventBus.post(EventDBEnttResourceSubFileDeleted(file))
            } else {
                // With no id, the row is found by its key pair, and the files of the stored copy f
                // are the ones deleted.
                val f = query(file.parentObjectId, file.audio_fileId)
                if (f != null) {
                    enttResourceSubFileBox.remove(f.id)
                    f.deleteAllFile()
                    EventBus.post(EventDBEnttResourceSubFileDeleted(file))
                }
            }
            // The player is dropped when any of its playInfos has an audioObjectId equal to the
            // deleted audio_fileId; a null audioObjectId is compared as an empty string.
            SubTitlePlayManager.player?.let { player ->
                if (player.playInfos?.find { (it.audioObjectId ?: "") == file.audio_fileId } != null) {
                    SubTitlePlayManager.player = null
                }
            }
            // EnttResourceDB.delete passes false here, so removing its subfiles does not recount a
            // parent that is itself being deleted.
            if (onlyDeleteSubFile) {
                val parentObjectId = file.parentObjectId
                if (parentObjectId != null && !parentObjectId.isBlank()) {
                    EnttResourceDB.updateSuccessCount(file.parentObjectId)
                }
            }
        }
    }

    /**
     * Returns null when either key is null or blank; findUnique throws if the pair matches more
     * than one row.
     */
    fun query(parentObjectId: String?, audio_fileId: String?): EnttResourceSubFile? {
        if (parentObjectId == null || parentObjectId.isBlank()
            || audio_fileId == null || audio_fileId.isBlank()
        ) {
            return null
        }
        val query = enttResourceSubFileBox.query {
            equal(
                EnttResourceSubFile_.parentObjectId, parentObjectId,
                StringOrder.CASE_SENSITIVE
            )
            equal(
                EnttResourceSubFile_.audio_fileId, audio_fileId,
                StringOrder.CASE_SENSITIVE
            )
        }
        return query.findUnique()
    }

    /**
     * Only null is rejected here, so a blank parentObjectId is still queried; the count is of rows
     * with downloadStatus equal to 1.
     */
    fun querySuccessCount(parentObjectId: String?): Long {
        if (parentObjectId == null) {
            return 0L
        }
        val query = enttResourceSubFileBox.query {
            equal(
                EnttResourceSubFile_.parentObjectId,
                parentObjectId,
                StringOrder.CASE_SENSITIVE
            )
            equal(
                EnttResourceSubFile_.downloadStatus, 1L
            )
        }
        return query.count()
    }
}
