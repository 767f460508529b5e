package app.download

import app.settings.StoragePaths
import app.util2.HashUtils
import com.nordetro.util.FileUtil
import java.io.File
import java.io.InputStream

/**
 * The app's encrypted files (.ytenc media, .eczip dictionaries). Their key lives in the app's native
 * library, which is absent, so every decrypting call refuses (null); callers fall back to the
 * original uri or skip the file. Plain copies work.
 */
object EncryptedMediaDownloader {
    val instance: EncryptedMediaDownloader get() = this

    fun isYtencFile(uri: String?): Boolean = MediaTypeChecker.isYtencUrl(uri)

    fun buildCachePath(srcPath: String): String = "${StoragePaths.deDir}/${HashUtils.md5Serializable(srcPath)}"

    /** Decrypted copy of an encrypted stream: refused (no key). */
    fun saveStreamToFile(input: InputStream?, destPath: String): String? {
        input?.close()
        return null
    }

    /** Decrypted copy of an encrypted local file: refused (no key). */
    fun resolveLocalFile(srcPath: String, destPath: String): String? = null

    /** Decrypted local copy of an encrypted uri: refused (no key). */
    fun resolve(uri: String?): String? = null

    fun downloadToCache(uri: String?): String? = null

    /** Copies a stream into the file (resuming a ".cache" part file); encrypted streams are refused. */
    fun copyWithProgress(input: InputStream?, size: Int, dest: File, deleteCache: Boolean, isYtenc: Boolean,
                         listener: FileUtil.SaveListener?): Boolean =
        if (isYtenc) { input?.close(); false } else FileUtil.saveFile(input, size, dest, deleteCache, false, listener)
}
