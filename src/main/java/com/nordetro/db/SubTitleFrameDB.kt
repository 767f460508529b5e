/*
 * Stores subtitle frames grouped under a srtxObjectId. create writes a batch only when that group
 * has no stored frames, and query returns a group sorted by startTime. delete and update reuse
 * query and the same box.
 */
package com.nordetro.db

import app.database.DatabaseManager
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrame_

object SubTitleFrameDB {

    fun create(srtxObjectId: String, frames: MutableList<SubTitleFrame>) {
        if (frames.isEmpty()) return
        // If any frame already exists for this id, the whole batch is skipped, so calling create
        // twice does not duplicate the group.
        query(srtxObjectId)?.let {
            if (it.isNotEmpty()) {
                return
            }
        }
        // Stamps each frame with the group id so that query and delete can find it later.
        frames.forEach { it.srtxObjectId = srtxObjectId }
        DatabaseManager.getSubTitleFrameBox().put(frames)
    }

    fun delete(srtxObjectId: String) {
        query(srtxObjectId)?.let {
            if (it.isNotEmpty()) {
                DatabaseManager.getSubTitleFrameBox().remove(it)
            }
        }
    }

    fun query(srtxObjectId: String): MutableList<SubTitleFrame> {
        return DatabaseManager.getSubTitleFrameBox()
                .query()
                .equal(SubTitleFrame_.srtxObjectId, srtxObjectId)
                .order(SubTitleFrame_.startTime)
                .build()
                .find()
    }

    fun update(frame: SubTitleFrame) {
        // A frame that already has an id overwrites its stored row.
        DatabaseManager.getSubTitleFrameBox().put(frame)
    }
}
