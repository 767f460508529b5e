/*
 * Gathers file tasks under many alias names. Folder lookup, creation, naming and deletion pass
 * straight to FileUtil, while reading, writing and stream copying are done here with Kotlin's file
 * helpers. The write and copy methods create the file first, catch any exception, print it and
 * return false. copyToFolder chains getTargetFile, UriUtil and copyStreamToFile, and openFile and
 * shareFile hand FileProvider uris to other apps through ActivityNavigator.
 */
package app.util2

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.nordetro.util.FileUtil
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/** File helpers the app calls by several names; deleting, creating and naming go through FileUtil. */
object FileHelper {
    val instance: FileHelper get() = this

    interface ProgressListener {
        fun onProgress(progress: Float)
    }

    /** A folder of the app's own external files (internal files if there is no external storage). */
    fun getAppDir(name: String): String {
        val ctx = AppContextHolder.appContext
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // filesDir fallback; the folder is then created through ensureDir.
        return ensureDir(File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, name).absolutePath)
    }

    fun ensureDir(path: String): String = FileUtil.getFolderPathAfterCheckExist(path)
    fun resolveDir(path: String): String = ensureDir(path)

    fun createFile(file: File): Boolean = FileUtil.createNewFile(file)
    fun ensureFile(file: File): Boolean = FileUtil.createNewFile(file)
    fun ensureFileExists(file: File): Boolean = FileUtil.createNewFile(file)

    fun deleteFile(path: String?): Boolean = FileUtil.deleteFile(path)
    fun deleteFile(file: File?): Boolean = FileUtil.deleteFile(file)
    fun deleteDir(dir: File): Boolean = FileUtil.deleteFile(dir)
    fun deleteDirectory(dir: File): Boolean = FileUtil.deleteFile(dir)
    fun deleteRecursive(dir: File): Boolean = FileUtil.deleteFile(dir)

    /** Extension without the dot, "" if the name has none. */
    fun getExtension(path: String?): String = File(path ?: "").name.substringAfterLast('.', "")
    fun getFileExtension(path: String?): String = getExtension(path)
    /**
     * Only the last dot splits the name, so "a.tar.gz" gives "a.tar"; a name without a dot comes
     * back whole.
     */
    fun getNameWithoutExtension(name: String): String = name.substringBeforeLast('.')
    fun nameWithoutSuffix(name: String): String = getNameWithoutExtension(name)

    fun sanitizeFileName(name: String): String = FileUtil.getValidFileName(name)
    fun uniqueFileName(name: String, replacement: String): String = FileUtil.getValidFileName(name, replacement)
    fun toCacheFileName(uri: String): String = FileUtil.getValidFileName(uri, "_")

    fun readText(path: String): String? = try { File(path).readText() } catch (e: Exception) { e.printStackTrace(); null }

    fun readLines(path: String, callback: LineCallback) {
        // forEachLine reads as UTF-8 and closes the file when done; unlike the other readers, an
        // unreadable file throws to the caller here.
        File(path).forEachLine { callback.onLine(it) }
    }

    fun writeText(text: String, path: String): Boolean = writeString(File(path), text)

    fun writeString(file: File, text: String): Boolean = try {
        createFile(file)
        // writeText replaces any earlier content, while appendToFile below keeps it.
        file.writeText(text)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    fun appendToFile(file: File, text: String): Boolean = try {
        createFile(file)
        file.appendText(text)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    /** Copies the stream into the file and closes it; progress goes from 0 to 1 when the size is known. */
    fun copyStreamToFile(input: InputStream, file: File, listener: ProgressListener?): Boolean = try {
        createFile(file)
        // available() counts only the bytes readable without blocking, and it is used as the
        // total. When it is 0, no progress is reported; if more bytes arrive than counted, minOf
        // keeps the fraction at 1.
        val total = input.available().toFloat()
        var done = 0L
        input.use { ins ->
            FileOutputStream(file).use { out ->
                val buf = ByteArray(8192)
                while (true) {
                    val n = ins.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    done += n
                    if (total > 0) listener?.onProgress(minOf(1f, done / total))
                }
            }
        }
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    fun writeStreamTo(input: InputStream, file: File): Boolean = copyStreamToFile(input, file, null)
    fun writeStreamToFile(input: InputStream, file: File): Boolean = copyStreamToFile(input, file, null)

    /** Where a uri's file lands in a folder: the folder plus the uri's file name. */
    fun getTargetFile(uri: String, dir: String): File = File(dir, UriUtil.getFileName(Uri.parse(uri)))

    /** Copies the uri's content into the folder; the copy's path, or null on failure. */
    fun copyToFolder(uri: String, dir: String): String? {
        val target = getTargetFile(uri, dir)
        // Returns null without creating the target file when the uri cannot be opened.
        val input = UriUtil.openInputStream2(uri) ?: return null
        return if (copyStreamToFile(input, target, null)) target.absolutePath else null
    }

    /**
     * The authority is the package name plus ".fileprovider"; a provider with that authority must
     * be declared in the manifest for the uri to resolve.
     */
    fun getFileUri(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)

    /** Opens the file in another app (the chooser title is optional). */
    fun openFile(context: Context, file: File, mimeType: String?, title: String? = null) {
        // With no type given, the type is looked up from the file path. The read-permission flag
        // lets the chosen app open the content uri.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(getFileUri(context, file), mimeType ?: MimeTypes.getMimeType(file.absolutePath))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A null title gives the chooser its default title.
        ActivityNavigator.startIntentSafely(context, Intent.createChooser(intent, title))
    }

    fun shareFile(context: Context, file: File, mimeType: String?, title: String? = null) {
        val intent = Intent(Intent.ACTION_SEND)
            .putExtra(Intent.EXTRA_STREAM, getFileUri(context, file))
            .setType(mimeType ?: "*/*")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        ActivityNavigator.startIntentSafely(context, Intent.createChooser(intent, title))
    }
}
