/*
 * Turns an http URI into a local file path by downloading it into a given folder under a name
 * built from a hash of the URL. Both public helpers build the target path through
 * getMd5FileDownloadPath and getDownloadMd5FileName, then download with a listener that never
 * cancels. A blank folder, a non-http URI or a failed download returns the input URI unchanged.
 */
package com.jallarix.common.model

import app.util2.FileHelper
import app.util2.HashUtils

import java.io.File

import app.download.FileDownloader

/**
 * 当提供的uri是http开头(即认为是一个在线资源时)时，将其下载到到downloadFolder对应的指定目录中，用md5命名，并返回该新文件的路径
 */
fun getDownloadMd5PathIfIsHttp(uri: String, downloadFolder: String?): String {
    // The lower-cased prefix check also accepts "https" and upper-case schemes.
    if (downloadFolder.isNullOrBlank() || !uri.lowercase().startsWith("http")) {
        return uri
    }

    val f = File(getMd5FileDownloadPath(uri, downloadFolder, null))
    // Only a true result from download swaps in the local path, so callers may still receive the
    // remote URL.
    return if (FileDownloader.instance.download(uri, f, object : FileDownloader.ProgressListener2 {
            override fun isCanceled(): Boolean {
                return false
            }

            override fun onProgress(curBytes: Int, totalByte: Int) {

            }
        }))
        f.absolutePath
    else
        uri
}

/**
 * 在线资源返回本地文件路径，并指定扩展名
 * @param ext 指定扩展名
 */
fun getMd5FileDownloadPath(
    fileUrl: String,
    folderPath: String,
    ext: String? = null,
    nameTail: String? = null
): String {
    return "$folderPath/${getDownloadMd5FileName(fileUrl, ext, nameTail)}"
}

/**
 * 根据url的md5生成文件名，未指定扩展名时取url中的扩展名
 */
fun getDownloadMd5FileName(
    fileUrl: String,
    ext: String? = null,
    nameTail: String? = null
): String {
    val fileExt = if (ext.isNullOrBlank()) {
        FileHelper.instance.getExtension(fileUrl)
    } else
        ext
    // The name is hash, then the optional tail, then ".ext"; for example, tail "_en" with ext
    // "srt" gives "<hash>_en.srt", and a blank extension adds no dot.
    return "${HashUtils.instance.md5Serializable(fileUrl)}${nameTail ?: ""}${
        if (fileExt.isNotBlank())
            ".$fileExt"
        else
            ""
    }"
}

/**
 * 如果是http资源，则根据url下载到指定目录
 */
fun getSubtitleDownloadPathIfIsHttp(
    uri: String,
    language: String?,
    downloadFolder: String?
): String {
    if (downloadFolder.isNullOrBlank() || !uri.lowercase().startsWith("http")) {
        return uri
    }

    var fileExt: String? = null
    // YouTube timedtext URLs with a language parameter get "ytxml" without a network lookup.
    if (uri.contains("youtube") && uri
            .contains("timedtext") && uri.contains("lan")
    ) {
        fileExt = "ytxml"
    } else {
        val info = FileDownloader.instance.fetchFileInfo(uri)
        if (info != null) {
            val fileName = info.fileName ?: ""
            // The extension is taken from names of at least 10 characters only, and only when
            // their last 8 characters hold a dot; for example, in "sub_01.srt" the last 8
            // characters are "b_01.srt".
            if (fileName.length >= 10) {
                val ext = fileName.substring(fileName.length - 8)
                if (ext.contains(".")) {
                    fileExt = FileHelper.instance.getExtension(fileName)
                }
            }
            // Only text/xml content falls back to "xml"; otherwise fileExt stays null and the name
            // takes its extension from the URL.
            if (fileExt.isNullOrBlank()) {
                val type = (info.contentType ?: "").lowercase()
                if (type.contains("text/xml")) { // 只对特殊情形特殊处理
                    fileExt = "xml"
                }
            }
        }
    }

    // The language tail gives the same URL a separate file for each language.
    val tail = if (language.isNullOrBlank()) null else "_$language";
    val f = File(getMd5FileDownloadPath(uri, downloadFolder, fileExt, tail))
    return if (FileDownloader.instance.download(uri, f, object : FileDownloader.ProgressListener2 {
            override fun isCanceled(): Boolean {
                return false
            }

            override fun onProgress(curBytes: Int, totalByte: Int) {

            }
        }))
        f.absolutePath
    else
        uri
}
