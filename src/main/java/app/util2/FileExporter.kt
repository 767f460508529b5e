package app.util2

import android.app.Activity
import android.content.Intent
import app.settings.StoragePaths

/**
 * Exports a SavableFile: the file is written to the app's export folder and, when the user picks a
 * place in the system's "create document" screen, copied there too.
 */
object FileExporter {
    private const val REQUEST_CODE = 0x4E58
    private var pending: SavableFile? = null

    fun getExportDir(): String = FileHelper.ensureDir(StoragePaths.externalDir + "/Export")

    /** Asks the user where to save; the activity's onActivityResult finishes the export. */
    fun export(activity: Activity, file: SavableFile) {
        pending = file
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(file.mimeType)
            .putExtra(Intent.EXTRA_TITLE, file.fileName)
        ActivityNavigator.startActivityForResultSafely(activity, intent, REQUEST_CODE)
    }

    fun isExportRequest(activity: Activity, requestCode: Int): Boolean = requestCode == REQUEST_CODE && pending != null

    /** Writes the pending file (and copies it to the picked place); the file, or null if none was pending or writing failed. */
    fun export(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): SavableFile? {
        if (requestCode != REQUEST_CODE) return null
        val file = pending ?: return null
        pending = null
        try {
            file.save()
            val target = data?.data
            val saved = file.file
            if (resultCode == Activity.RESULT_OK && target != null && saved != null) {
                activity.contentResolver.openOutputStream(target)?.use { out -> saved.inputStream().use { it.copyTo(out) } }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return file
    }
}
