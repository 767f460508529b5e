/*
 * Keeps one PlayRecord per audioUri in a box obtained from BoxStoreManager. createOrUpdate reuses
 * the id of any existing record with the same URI, so put overwrites it instead of adding another
 * row. delete removes the record matching the given URI, if one is found.
 */
package com.nordetro.db

import app.util2.Logger
import com.nordetro.logic.BoxStoreManager
import com.nordetro.model.PlayRecord
import com.nordetro.model.PlayRecord_
import io.objectbox.Box
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder.StringOrder

object PlayRecordDB {
    @JvmField
    val playRecordBox: Box<PlayRecord> = BoxStoreManager.boxForPlayRecord();

    fun createOrUpdate(record: PlayRecord): Boolean {
        val model = queryByAudioUri(record.audioUri)
        if (model != null) {
            record.id = model.id
        }
        Logger.debug("PlayRecordDB  createOrUpdate  $record")
        // Success means put returned a positive id.
        return playRecordBox.put(record) > 0
    }

    fun delete(videoUri: String) {
        val model = queryByAudioUri(videoUri)
        if (model != null) {
            playRecordBox.remove(model)
        }
    }

    fun queryByAudioUri(audioUri: String): PlayRecord? {
        val query = playRecordBox.query {
            equal(
                PlayRecord_.audioUri, audioUri,
                StringOrder.CASE_SENSITIVE
            )
        }
        // findFirst returns the first match or null, so extra matching rows do not cause an error
        // here.
        return query.findFirst()
    }
}
