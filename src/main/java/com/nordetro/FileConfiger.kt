/*
 * Lays out the app's storage folders under StoragePaths.rootDir: download, db, cache and log, plus
 * MediaCopy and de inside cache. Each folder path passes through FileHelper.ensureDir once, when
 * the object is first touched. Both media-copy overloads feed one private helper that keeps only
 * the last part of a name, so a name cannot leave the copy folder. Other members return public
 * media folders, an import folder, an apk folder and a daily log path, and delete a legacy folder
 * in the background.
 */
package com.nordetro

import android.os.Environment
import app.settings.StoragePaths
import app.util2.AppContextHolder
import app.util2.DateFormatUtil as DateUtils
import app.util2.FileHelper
import org.jetbrains.anko.doAsync
import java.io.File

object FileConfiger {
    val appFilePath = StoragePaths.rootDir
    val downloadPath = FileHelper.ensureDir("$appFilePath/download")
    val dbPath = FileHelper.ensureDir("$appFilePath/db")
    val cachePath = FileHelper.ensureDir("$appFilePath/cache")
    val logPath = FileHelper.ensureDir("$appFilePath/log")
    /**
     * Initializers run in declaration order, so cachePath must be declared before the folders
     * built from it.
     */
    val mediaCopyPath = FileHelper.ensureDir("$cachePath/MediaCopy")
    val deCachePath = FileHelper.ensureDir("$cachePath/de")

    fun getLocalMediaCopyCachePath(mediaSize: Long, mediaDisplayName: String): String {
        // Example: size 2048 and name "a/b.mp3" give "2048_b.mp3" inside mediaCopyPath.
        return mediaCopyFilePath("${mediaSize}_${File(mediaDisplayName).name}")
    }

    fun getLocalMediaCopyCachePath(fileName: String): String {
        return mediaCopyFilePath(fileName)
    }

    private fun mediaCopyFilePath(fileName: String): String {
        val name = File(fileName).name
        // "../x" is reduced to "x". Empty input, "/", "." and ".." throw IllegalArgumentException.
        require(name.isNotEmpty() && name != "." && name != "..") { "Invalid file name: $fileName" }
        return "$mediaCopyPath/$name"
    }

    // Removes the legacy external files folder in the background
    fun deleteOldPath() {
        doAsync {
            // getExternalFilesDir can return null; the ?. chain then skips the delete.
            AppContextHolder.appContext.getExternalFilesDir("Nordetro")?.absolutePath?.let { path ->
                FileHelper.deleteRecursive(File(path))
            }
        }
    }

    fun getApkCacheFolder(): String {
        // ensureDir is called again on every call.
        return FileHelper.ensureDir("$cachePath/apk")
    }

    /**
     * These getters are recomputed on every read.
     */
    val externalPublicMoviesDirectory: String
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath

    val externalPublicMusicDirectory: String
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).absolutePath

    val externalPublicPicturesDirectory: String
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath

    fun getImportFolder(): String {
        return FileHelper.ensureDir(StoragePaths.localResourcesDir + "/import")
    }

    fun getTodayLogPath(): String {
        // Same-day calls share a file only if dateFormat has no time of day.
        return logPath + "/" + DateUtils.formatUtcTime(System.currentTimeMillis(), DateUtils.dateFormat, DateUtils.TimeZoneDefault, "") + ".txt"
    }
}
