/*
 * Turns strings into Uris and opens Uris as streams, choosing the source by scheme. File, content
 * and android.resource Uris go through the ContentResolver of ContextHolder.context. Http and
 * https go through StreamUtil.openRemoteInputStream. Each stream opened this way passes through
 * StreamUtil.toMarkSupportInputStream, so callers can mark and reset it. Parse and open failures
 * come back as null, and a failed length read gives 0.
 */
package com.nordetro.util

import android.content.ContentResolver
import android.net.Uri
import android.text.TextUtils
import java.io.File
import java.io.IOException
import java.io.InputStream

object UriUtil {

    /**
     * Tries uri first and falls back to fileUrl only when uri is empty or cannot be parsed; if
     * both are empty, the result is null.
     */
    fun parseDataUri(uri: String?, fileUrl: String?): Uri? {
        if (!uri.isNullOrEmpty()) {
            val parsedUri = parseDataUri(uri)
            if (parsedUri != null) {
                return parsedUri
            }
        }
        return when {
            !fileUrl.isNullOrEmpty() -> {
                parseDataUri(fileUrl)
            }
            else -> {
                null
            }
        }
    }

    fun parseDataUri(uri: String?): Uri? {
        return when {
            uri.isNullOrEmpty() -> {
                null
            }
            // Anything containing :// is parsed as it is, with no check that the source exists.
            uri.contains("://") -> {
                Uri.parse(uri)
            }
            uri.startsWith("/mnt/content/") -> {
                Uri.parse(uri.replace("/mnt/content/", "content://"))
            }
            File(uri).exists() -> {
                Uri.fromFile(File(uri))
            }
            else -> {
                null
            }
        }
    }

    fun uriToInputStream(uriStr: String?): InputStream? {
        if (uriStr == null) {
            return null
        }
        val uri: Uri? = parseDataUri(uriStr)
        if (uri != null) {
            return uriToInputStream(uri)
        }
        return null
    }

    fun uriToInputStream(uri: Uri?): InputStream? {
        if (uri == null) {
            return null
        }
        // A missing scheme, or any scheme other than the five constants below, gives null.
        val scheme = uri.scheme
        if (!TextUtils.isEmpty(scheme)) {
            try {
                if (scheme == SchemeFile || scheme == SchemeContent || scheme == SchemeAndroidResource) {
                    // Any exception while opening, including ones thrown by the resolver, is
                    // printed and turned into null.
                    var contentResolver: ContentResolver = ContextHolder.context.contentResolver
                    val input = contentResolver.openInputStream(uri)
                    return StreamUtil.toMarkSupportInputStream(input)
                } else if (scheme == SchemeHttp || scheme == SchemeHttps) {
                    return StreamUtil.toMarkSupportInputStream(StreamUtil.openRemoteInputStream(uri.toString()))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    const val SchemeFile = "file"
    const val SchemeContent = "content"
    const val SchemeAndroidResource = "android.resource"
    const val SchemeHttp = "http"
    const val SchemeHttps = "https"

    @Throws(IOException::class)
    fun getUriContentLength(uri: Uri?): Long {
        var totalLen = 0L
        if (uri != null) {
            // File Uris are measured on disk. Other sources report InputStream.available(), which
            // counts only the bytes readable without blocking.
            if (ContentResolver.SCHEME_FILE == uri.scheme) {
                totalLen = File(uri.path).length()
            } else {
                val inputStream: InputStream? = uriToInputStream(uri)
                inputStream?.let {
                    try {
                        totalLen = it.available().toLong()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // The stream opened here is closed in every case, and an IOException from
                        // close propagates as @Throws declares.
                        it.close()
                    }
                }
            }
        }
        return totalLen
    }
}
