/*
 * Opens a file from the application's assets, printing the stack trace and returning null if
 * opening fails.
 */
package app.util2

import java.io.InputStream

object AssetReader {
    fun openAsset(path: String): InputStream? {
        val mgr = AppContextHolder.appContext.assets
        return try {
            mgr.open(path)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
