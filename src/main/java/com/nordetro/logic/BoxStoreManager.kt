/*
 * Holds the single ObjectBox store for the app and hands out boxes for play records and daily
 * statistics. init must run before any box accessor, because getStore force-unwraps the field and
 * throws while it is still null.
 */
package com.nordetro.logic

import app.util2.AppContextHolder
import com.nordetro.model.MyObjectBox
import com.nordetro.model.PlayRecord
import com.nordetro.model.ResDailyPlayStatistics
import io.objectbox.Box
import io.objectbox.BoxStore
import java.io.File

object BoxStoreManager {
    @JvmField
    var store: BoxStore? = null

    fun getStore() = store!!

    fun boxForPlayRecord(): Box<PlayRecord> = getStore().boxFor(PlayRecord::class.java)
    fun boxForResDailyPlayStatistics(): Box<ResDailyPlayStatistics> =
            getStore().boxFor(ResDailyPlayStatistics::class.java)

    fun init(dbPath: String, dbName: String) {
        store = MyObjectBox.builder()
                .androidContext(AppContextHolder.appContext)
                .baseDirectory(File(dbPath))
                .name(dbName)
                .build()
    }

}
