package app.download

import app.settings.StoragePaths
import app.util2.HashUtils

/** The app's encrypted .kkv files: their key is in the absent native library, so fetching them refuses (null). */
object FileDownloader2 {
    fun buildCachePath(srcPath: String): String = "${StoragePaths.deDir}/${HashUtils.md5Serializable(srcPath)}"

    fun isDownloadable(uri: String?): Boolean = MediaTypeChecker.isKkvUrl(uri)

    fun download(uri: String?): String? = null

    fun resolve(uri: String?): String? = null
}
