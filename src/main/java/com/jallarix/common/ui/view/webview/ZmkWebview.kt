/*
 * A SystemWebView subclass that adds the current page as a Referer header and saves downloads only
 * inside the subtitles directory. Once a download finishes, it shows a blocking dialog and unpacks
 * archives on a background thread. Back on the UI thread, it either finishes the top activity and
 * posts EventSubTitleDownloaded with the folder and paths, or shows a failure toast.
 */
package com.jallarix.common.ui.view.webview

import android.content.Context
import android.util.AttributeSet
import android.widget.Toast
import app.download.ArchiveExtractor
import app.download.MediaTypeChecker
import app.settings.StoragePaths
import app.util2.ActivityTracker
import app.util2.EventBusHelper as EventBus
import com.jallarix.common.model.EventSubTitleDownloaded
import toast.ToastHelper
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import ui.loading.LoadingDialog
import java.io.File

class ZmkWebview @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : SystemWebView(context, attr) {

    override fun applyHeaders(headerMap: MutableMap<String, String>?) {
        if (headerMap != null) {
            // This reads the inherited curPageUrl property, since this method has no parameter of
            // that name.
            headerMap.put("Referer", curPageUrl)
        }
    }

    override fun confirmDownload(url: String, fileName: String, curPageUrl: String?) {
        val subtitlesDir = StoragePaths.instance.subtitlesDir
        val downloadFile = File(subtitlesDir, fileName)
        val basePath = File(subtitlesDir).canonicalPath
        // Both sides are compared as canonical paths, so a fileName such as "../x.srt" resolves
        // outside the directory and the download is silently skipped. The appended separator keeps
        // a sibling like "/subs2" from matching the base "/subs". trimEnd avoids a doubled
        // separator.
        if (!downloadFile.canonicalPath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)) {
            return
        }
        downloadFile(url, downloadFile, curPageUrl)
    }

    override fun showDownloadSuccess(downloadFile: File) {
        val dialog = LoadingDialog(context)
        dialog.setInfoText("")
        // The dialog cannot be cancelled, so it blocks input until it is dismissed on the UI
        // thread.
        dialog.setCancelable(false)
        dialog.show()
        doAsync {
            var isAllSuccess = false
            var downloadPath: String? = null
            val list = ArrayList<String>(4)
            val path = downloadFile.absolutePath
            //判断是否需要解压
            if (MediaTypeChecker.isArchiveFile(path)) {
                val output = ArchiveExtractor.defaultOutputFolder(path)
                val result = ArchiveExtractor.extract(downloadFile.absolutePath, output)
                // Only a return value of 0 counts as success. Any other value leaves isAllSuccess
                // false, which leads to the toast.
                if (result == 0) {
                    isAllSuccess = true
                    downloadPath = output
                    list.add(output)
                    //解压子文件
                    val files = File(output).listFiles()
                    // Nested archives are extracted with a null output folder. Their results are
                    // ignored and never change isAllSuccess, and the list still holds only the top
                    // output folder.
                    files?.forEach {
                        val filePath = it.absolutePath
                        if (MediaTypeChecker.isArchiveFile(filePath)) {
                            ArchiveExtractor.extract(filePath, null)
                        }
                    }
                }
            } else {
                isAllSuccess = true
                // For a plain file, the reported folder is its parent and the list holds the file
                // itself.
                downloadPath = downloadFile.parentFile.absolutePath
                list.add(downloadFile.absolutePath)
            }

            uiThread {
                dialog.dismiss()
                if (isAllSuccess) {
                    // The top activity is finished before the event is posted.
                    ActivityTracker.getTopActivity()?.finish()
                    EventBus.post(EventSubTitleDownloaded(downloadPath ?: StoragePaths.instance.subtitlesDir, list))
                } else {
                    ActivityTracker.getTopActivity()?.let { activity ->
                        ToastHelper.makeText(activity, "文件下载/解压失败，请尝试下载其他资源", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }
}
