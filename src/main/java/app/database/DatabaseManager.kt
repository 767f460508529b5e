/*
 * Holds one process-wide ObjectBox store and hands out typed boxes for the model entities.
 * openStore must run first, since every box getter goes through getBoxStore, which forces the
 * nullable reference. Callers then read and write entities through the returned Box objects.
 */
package app.database

import app.util2.AppContextHolder
import com.jallarix.common.model.EnttResource
import com.jallarix.common.model.EnttResourceSubFile
import com.jallarix.common.model.MyObjectBox
import com.jallarix.common.model.NewWord
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameIndex
import com.jallarix.common.model.translation.NetTranslation
import io.objectbox.Box
import io.objectbox.BoxStore
import java.io.File

object DatabaseManager {
    private var boxStore: BoxStore? = null

    /**
     * dbPath becomes the base directory and dbName the store name inside it; the Android context
     * comes from AppContextHolder, so that holder must already be set.
     */
    fun openStore(dbPath: String, dbName: String) {
        boxStore = MyObjectBox.builder()
            .androidContext(AppContextHolder.appContext)
            .baseDirectory(File(dbPath))
            .name(dbName)
            .build()
    }

    fun getEnttResourceBox(): Box<EnttResource> =
        getBoxStore().boxFor(EnttResource::class.java)

    fun getEnttResourceSubFileBox(): Box<EnttResourceSubFile> =
        getBoxStore().boxFor(EnttResourceSubFile::class.java)

    fun getNetTranslationBox(): Box<NetTranslation> =
        getBoxStore().boxFor(NetTranslation::class.java)

    fun getNewWordBox(): Box<NewWord> =
        getBoxStore().boxFor(NewWord::class.java)

    fun getSubTitleFrameIndexBox(): Box<SubTitleFrameIndex> =
        getBoxStore().boxFor(SubTitleFrameIndex::class.java)

    fun getSubTitleFrameBox(): Box<SubTitleFrame> =
        getBoxStore().boxFor(SubTitleFrame::class.java)

    /**
     * Throws NullPointerException if openStore has not run yet.
     */
    fun getBoxStore(): BoxStore = boxStore!!
}
