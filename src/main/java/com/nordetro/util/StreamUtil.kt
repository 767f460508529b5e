/*
 * Opens byte streams from http(s) URLs, file paths and content Uris, converts between strings and
 * streams, and wraps streams so they can be marked and reset. Each opening method catches its
 * expected failure, prints the trace and returns null, so callers must check for null.
 * openRemoteInputStream follows 301, 302 and 303 redirects itself by calling itself again.
 * toMarkSupportInputStream is the step that prepares a stream for rereading its first bytes.
 */
package com.nordetro.util

import com.nordetro.FileSize1mb
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.Charset

object StreamUtil {

    fun openRemoteInputStream(url: String?): InputStream? {
        val infoUrl: URL = try {
            URL(url)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            return null
        }
        val conn: HttpURLConnection = try {
            infoUrl.openConnection() as HttpURLConnection
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        // Automatic redirects are off, so the 3xx branch below handles each hop through this same
        // method.
        conn.instanceFollowRedirects = false

        // Reading responseCode sends the request; if the network fails here, the connection is
        // closed and the result is null.
        val responseCode = try {
            conn.responseCode
        } catch (e: IOException) {
            e.printStackTrace()
            conn.disconnect()
            return null
        }
        // Only these three codes are followed. Other codes, and these codes without a Location
        // header, fall through to reading the body, and for codes of 400 and above getInputStream
        // throws, giving null.
        if (responseCode == 301 || responseCode == 302 || responseCode == 303) {
            val location = conn.getHeaderField("Location")
            if (!TextUtils.isEmpty(location)) {
                // Each hop opens a new connection. A relative Location is resolved against this URL.
                conn.disconnect()
                val next = try {
                    URL(infoUrl, location).toString()
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                    return null
                }
                return openRemoteInputStream(next)
            }
        }
        // The returned stream keeps the connection open, and the caller must close it.
        return try {
            conn.inputStream
        } catch (e: IOException) {
            e.printStackTrace()
            conn.disconnect()
            null
        }
    }

    /**
     * Copies one byte at a time until read returns -1, then decodes with the platform default
     * charset. A read failure gives an empty string rather than null. The input stream is never
     * closed here.
     */
    fun inputStreamToString(inputStream: InputStream): String? {
        val outputStream = ByteArrayOutputStream()
        return try {
            do {
                val i: Int = inputStream.read()
                if (i == -1) {
                    break
                }
                outputStream.write(i)
            } while (true)
            outputStream.toString()
        } catch (e: IOException) {
            e.printStackTrace()
            try {
                outputStream.close()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
            ""
        }
    }

    /**
     * Encodes as UTF-8; a ByteArrayInputStream supports mark and needs no closing.
     */
    fun stringToInputStream(info: String): InputStream? {
        return try {
            val bytes = info.toByteArray(Charset.forName("UTF-8"))
            ByteArrayInputStream(bytes)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    /**
     * Marks at the current position with a read limit of 50 times FileSize1mb bytes, so a caller
     * can read ahead and reset within that many bytes. A stream without mark support is wrapped in
     * a BufferedInputStream, and null gives null.
     */
    fun toMarkSupportInputStream(ins: InputStream?): InputStream? {
        if (ins == null)
            return null
        if (ins.markSupported()) {
            ins.mark(50 * FileSize1mb)
            return ins
        } else {
            val bis = BufferedInputStream(ins)
            bis.mark(50 * FileSize1mb)
            return bis
        }
    }

    /**
     * Only FileNotFoundException is caught, and it gives null.
     */
    fun openFileInputStream(path: String?): InputStream? {
        return try {
            FileInputStream(path)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A null uri throws at the !! check, while a FileNotFoundException from the resolver becomes
     * null.
     */
    fun openContentInputStream(context: Context, uri: Uri?): InputStream? {
        return try {
            context.contentResolver.openInputStream(uri!!)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        }
    }
}
