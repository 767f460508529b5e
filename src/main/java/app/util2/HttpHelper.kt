/*
 * Opens HTTP connections and turns them into streams. openConnection applies headers, turns off
 * automatic redirects and follows 301, 302 and 303 itself by recursion, so relative and
 * protocol-relative Location values can be resolved. openResponse and openStream build on it and
 * pair the body with its length. Failures inside openConnection print the stack trace and yield
 * null instead of throwing.
 */
package app.util2

import android.text.TextUtils
import java.io.BufferedInputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

object HttpHelper {
    /**
     * Copies in 8 KB chunks until read returns -1, then flushes; neither stream is closed.
     */
    fun copy(ins: InputStream, ous: OutputStream) {
        val bs = ByteArray(8 * 1024)
        var c: Int
        while (ins.read(bs).also { c = it } > 0) {
            ous.write(bs, 0, c)
        }
        ous.flush()
    }

    fun openConnection(url: String?, headers: Map<String, String>? = null): HttpURLConnection? {
        val url1: URL
        try {
            url1 = URL(url)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        val connection: HttpURLConnection
        try {
            connection = url1.openConnection() as HttpURLConnection
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        if (!headers.isNullOrEmpty()) {
            for ((key, value) in headers) {
                connection.setRequestProperty(key, value)
            }
        }
        // URLs containing this path get a fixed User-Agent, overriding any given in headers
        // because it is set afterwards.
        if (url != null && url.contains("pcs.baidu.com/file/")) {
            connection.setRequestProperty("User-Agent", "pan.baidu.com")
        }
        connection.instanceFollowRedirects = false
        val responseCode: Int
        try {
            // Reading the response code sends the request.
            responseCode = connection.responseCode
        } catch (e: Exception) {
            e.printStackTrace()
            connection.disconnect()
            return null
        }
        if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
            var redirectUrl = connection.getHeaderField("Location")
            if (!TextUtils.isEmpty(redirectUrl)) {
                connection.disconnect()
                if (!redirectUrl.startsWith("http")) {
                    redirectUrl = when {
                    redirectUrl.startsWith("//") -> "https:$redirectUrl"
                else -> try {
                    URL(url1, redirectUrl).toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
                }
                }
                // Each hop disconnects the previous connection and passes the same headers on.
                return openConnection(redirectUrl, headers)
            }
        }
        // Any other status, including errors and 3xx responses without a Location, returns the
        // connection unread.
        return connection
    }

    fun openStream(url: String?): InputStream? {
        val response = openResponse(url)
        return response?.inputStream
    }

    /**
     * Marks up to 50 MB so callers can reset to the start. A stream without mark support is
     * wrapped in a BufferedInputStream, so callers must use the returned stream, not the argument.
     */
    fun ensureMarkSupported(ins: InputStream?): InputStream? {
        if (ins == null) return null
        if (ins.markSupported()) {
            ins.mark(50 * 1024 * 1024)
        } else {
            val bins = BufferedInputStream(ins)
            bins.mark(50 * 1024 * 1024)
            return bins
        }
        return ins
    }

    /**
     * The length is contentLengthLong, which is -1 when the server sends none.
     */
    fun openResponse(url: String?): InputStreamWithLength? {
        val connection: HttpURLConnection = openConnection(url) ?: return null
        return InputStreamWithLength(connection.inputStream, connection.contentLengthLong)
    }
}
