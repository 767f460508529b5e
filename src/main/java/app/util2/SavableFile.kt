/*
 * Writes a named export file once into FileExporter's export directory, using a Saveable supplied
 * through withSaver. withSaver must be called before save, or save does nothing. file stays null
 * until a save succeeds, and after that any further save call returns at once.
 */
package app.util2

import ext.orFalse
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * 可被保存的文件
 */
class SavableFile(val fileName: String, val mimeType: String) {

    var file: File? = null  // 此属性如果不为空，代表已经导出了
        private set
    var isPending: Boolean = true
        private set
    private var saver: Saveable? = null

    // 1. 如果已经导出，则返回，
    // 2. 如果没有saver，流程无效，
    @Throws(FileNotFoundException::class)
    fun save() {
        if (file != null || saver == null) return /*流程无效*/
        val file = File(FileExporter.getExportDir() + "/" + fileName)
        // A leftover file from an earlier attempt is deleted first. If the saver returns false,
        // the partial file is deleted and file stays null, so save can be retried.
        FileHelper.deleteFile(file) // start with a empty file
        // use closes the stream before the result is checked. If the stream cannot be opened,
        // FileNotFoundException reaches the caller.
        if (FileOutputStream(file).use { saver!!.save(it) }) {
            this.file = file  // 导出成功，file属性不为空
        } else
            FileHelper.deleteFile(file)
    }

    /**
     * True only when the exported file exists and its absolute path contains the external storage
     * directory string.
     */
    val isInStorage: Boolean
        get() = file?.exists().orFalse() &&
                file!!.absolutePath.contains(ClientInfo.getExternalStorageDir())

    fun withSaver(saveToOutputStream: Saveable): SavableFile {
        saver = saveToOutputStream
        return this
    }


}
