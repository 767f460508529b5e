/*
 * Runs a blocking GET and returns the body text only for status 200.
 */
package com.qq.e.a.u

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object HttpUtil {

    /**
     * Connect and read timeouts are each 20 seconds. Headers are added without replacing existing
     * values. A bad URL or an I/O failure throws IOException.
     */
    @Throws(IOException::class)
    fun getRequest(url: String, headerParams: Map<String, String>? = null): String? {
        val realUrl = URL(url)
        val connection = realUrl.openConnection() as HttpURLConnection
        connection.run {
            requestMethod = "GET"
            connectTimeout = 20000
            readTimeout = 20000
        }
        headerParams?.run {
            entries.forEach {
                connection.addRequestProperty(it.key, it.value)
            }
        }

        try {
        // Any non-200 status returns null.
        if (connection.responseCode == 200) {
            val builder = StringBuilder()

            val inputStream: InputStream = connection.inputStream
            BufferedReader(InputStreamReader(inputStream)).use { reader ->
                reader.forEachLine {
                    // Each line gets '\n', so CRLF bodies come back with LF endings and a trailing
                    // newline.
                    builder.append(it).append('\n')
                }
            }
            return builder.toString()
        }
        return null
        } finally {
            // Runs on every exit, including thrown exceptions.
            connection.disconnect()
        }
    }
}
