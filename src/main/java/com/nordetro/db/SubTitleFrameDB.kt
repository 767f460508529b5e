package com.nordetro.db

import com.nordetro.logic.BoxStoreManager
import com.nordetro.model.SubTitleFrame
import com.nordetro.model.SubTitleFrame_

object SubTitleFrameDB {

    /**
     * Stores frames only once per srtxObjectId: an empty list, or frames already stored for that
     * id, makes this a no-op.
     */
    fun create(srtxObjectId: String, frames: MutableList<SubTitleFrame>) {
        if (frames.isEmpty()) return
        query(srtxObjectId)?.let {
            if (it.isNotEmpty()) {
                return
            }
        }
        // Tag every frame with its owner id so query can find it.
        frames.forEach { it.srtxObjectId = srtxObjectId }
        BoxStoreManager.boxForSubTitleFrame().put(frames)
    }

    fun delete(srtxObjectId: String) {
        query(srtxObjectId)?.let {
            if (it.isNotEmpty()) {
                BoxStoreManager.boxForSubTitleFrame().remove(it)
            }
        }
    }

    /**
     * Results are sorted by startTime, ascending.
     */
    fun query(srtxObjectId: String): MutableList<SubTitleFrame> {
        return BoxStoreManager.boxForSubTitleFrame()
                .query()
                .equal(SubTitleFrame_.srtxObjectId, srtxObjectId)
                .order(SubTitleFrame_.startTime)
                .build()
                .find()
    }

    fun update(frame: SubTitleFrame) {
        BoxStoreManager.boxForSubTitleFrame().put(frame)
    }
}
