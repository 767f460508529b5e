/*
 * Fetches a plk-format resource into a local file, decrypting each buffer with DataCryptionUtil,
 * and returns the file's path or null. download resolves the target path and skips the fetch when
 * a file over 100 bytes already exists there. It then streams the source into writeStream.
 * writeStream can resume from a "<dest>.cache" file, decrypts as it appends, and renames the cache
 * onto the target only when the read finished in full and was not cancelled. isPlk only delegates
 * the format check on a name to MediaTypeChecker.
 */
package app.download

import ext.BooleanHelper
import app.settings.StoragePaths
import app.util2.FileHelper
import app.util2.HashUtils
import app.util2.Logger
import app.util2.UriUtil
import com.jallarix.common.util.DataCryptionUtil
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

//下载自己格式plk到指定路径，成功返回路径，失败返回null
object PlkDownloader {
    fun download(uri: String?, destFilePath: String? = null): String? {
        if (uri == null || uri.isBlank()) {
            return null
        }
        // A missing or blank destFilePath maps to a name hashed from the uri.
        val cachePath = (if (destFilePath == null || destFilePath.isBlank()) {
            buildCachePath(uri)
        } else {
            destFilePath
        })
        val destFile = File(cachePath)
        // Anything of 100 bytes or less at the target is fetched again.
        if (destFile.exists() && destFile.length() > 100) {//如果文件存在
            return cachePath//直接认为成功了
        }
        var isSrc: InputStream? = null
        return try {
            isSrc = UriUtil.openInputStream2(uri)
            val fileLength = 0
            // A fileSize of 0 plus deleteCache true means a fresh download. Completeness then
            // rests only on the stream's available() value.
            if (!writeStream(isSrc, fileLength, destFile, true, true, null)) {
                return null
            }
            return destFile.absolutePath//成功
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            isSrc?.close()
        }
    }

    /**
     * Example: a ".plk" extension is removed entirely, giving "<deDir>/<md5 of srcPath>", while
     * other extensions keep a leading dot.
     */
    fun buildCachePath(srcPath: String): String {
        var ext = FileHelper.getExtension(srcPath)
        if (ext != null && !ext.isBlank() && !ext.startsWith(".")) {
            ext = ".$ext"
        }
        ext = ext.replace(".plk", "")
        return "${StoragePaths.deDir}/${HashUtils.md5Serializable(srcPath)}$ext"
    }

    fun isPlk(name: String?): Boolean {
        return MediaTypeChecker.isPlkOrSrpUrl(name)
    }

    /**
     * The result is true only when the stream ended without cancellation, the byte count reached
     * totalSize and the rename succeeded. Both streams are closed in finally.
     */
    fun writeStream(isSrc: InputStream?, fileSize: Int, destFile: File, deleteCache: Boolean, isPlk: Boolean, saveListener: FileDownloader.ProgressListener2?): Boolean {
        if (isSrc == null) {
            return false
        }
        var fos: FileOutputStream? = null
        return try {
            val tmpFile = File(destFile.absolutePath + ".cache")
            if (deleteCache) {
                tmpFile.delete()
            }
            FileHelper.ensureFile(tmpFile)
            val buf = ByteArray(1024)
            var totalSize = isSrc.available()
            if (totalSize == 0) {//如果拿不到，使用传递的长度
                totalSize = fileSize
            }
            Logger.debug("down " + " ${destFile.name}  totalSize=$totalSize")
            // The existing .cache length counts as bytes already done. Resuming needs a
            // mark-capable stream whose skip covers that full length; otherwise the cache is
            // emptied and reading restarts at 0.
            var readedBytes = tmpFile.length().toInt()//定义已读字节数
            if (readedBytes > 0) {
                if (isSrc.markSupported()) {
                    // The mark limit of one more than the skip length keeps reset() usable if the
                    // skip falls short.
                    isSrc.mark(readedBytes + 1)
                    val skip = isSrc.skip(readedBytes.toLong())
                    Logger.debug("down " + "${destFile.name}  skip=$readedBytes  realSkip=$skip")
                    if (skip != readedBytes.toLong()) {
                        isSrc.reset()
                        tmpFile.delete()
                        FileHelper.ensureFile(tmpFile)
                        readedBytes = 0
                    }
                } else {
                    tmpFile.delete()
                    FileHelper.ensureFile(tmpFile)
                    readedBytes = 0
                }
            } else {
                readedBytes = 0
            }
            val b = DataCryptionUtil()
            fos = FileOutputStream(tmpFile, true)
            while (true) {
                if (BooleanHelper.isTrue(saveListener?.isCanceled())) {
                    break
                }
                //开始读取数据
                var len = isSrc.read(buf)
                if (len <= 0) break
                // decrypt_plk_data gets the whole 1024-byte buffer even on a short read. Only the
                // first len bytes of its result are written.
                val tmp = if (isPlk) b.decrypt_plk_data(buf) else buf
                fos.write(tmp, 0, len)
                readedBytes += len
                saveListener?.onProgress(readedBytes, totalSize)
            }
            fos.flush()
            Logger.debug("down " + " ${destFile.name}  finish readedBytes=$readedBytes")
            // When this returns false, the partial .cache file stays on disk.
            if (BooleanHelper.isTrue(saveListener?.isCanceled()) || readedBytes < totalSize) {
                return false
            }
            // The finished data reaches destFile only through this rename.
            val result = tmpFile.renameTo(destFile)
            Logger.debug("down " + " ${destFile.name}" + "  rename=$result")
            result
        } catch (e: Exception) {
            // An exception removes the target file but not the .cache file.
            destFile.delete()
            e.printStackTrace()
            false
        } finally {
            fos?.close()
            isSrc.close()
        }
    }
}
