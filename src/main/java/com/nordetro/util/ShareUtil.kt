/*
 * Shares a local file through the system send intent. The file is exposed via a FileProvider URI
 * whose authority is the package name plus ".fileprovider". A missing file only produces a toast.
 */
package com.nordetro.util

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import app.util2.ActivityNavigator
import app.util2.AppContextHolder
import toast.ToastHelper
import java.io.File

object ShareUtil {

    fun shareFile(filePath: String, type: String? = null) {
        val file = File(filePath)
        if (!file.exists()) {
            ToastHelper.makeText(AppContextHolder.appContext, "分享的文件不存在！$filePath", Toast.LENGTH_LONG).show()
            return
        }
        val uri: Uri = FileProvider.getUriForFile(
            AppContextHolder.appContext,
            AppContextHolder.appContext.packageName + ".fileprovider",
            file
        )
        val it = Intent(Intent.ACTION_SEND)
        it.putExtra(Intent.EXTRA_STREAM, uri)
        it.type = type ?: "*/*"
        // NEW_TASK is required because the intent is started from the application context rather
        // than from an activity.
        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ActivityNavigator.startActivity(AppContextHolder.appContext, it)
    }
}
