/*
 * Offers shared helpers for signed request headers, two background thread pools, MD5 hashing, date
 * conversion, activity launching and image loading. Images go through getImageBitmap, which looks
 * for a cache file named by the URL's hash, then asks AdManager.imageLoader, then downloads via
 * openRemoteInputStream, and writes any bitmap it gets back with saveBitmap. Downloads use
 * openRemoteConnection, which follows 301/302/303 redirects itself. CH.context must be set before
 * any member is first used, because ImageCachePath is computed when the object initializes and
 * that reads appRootPath.
 */
package com.qq.e.a.u

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.qq.e.a.AdManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors

object AdUtil {

    private val ioExecutor = Executors.newFixedThreadPool(3)

    private val netExecutor = Executors.newFixedThreadPool(6)

    /**
     * Computed once, when the object initializes; the folder is created at that point.
     */
    private val ImageCachePath: String = getFolderPathAfterCheckExist(appRootPath + "/cache/fs")

    /**
     * Writes into the caller's map and replaces any earlier values for these keys. The sign is the
     * MD5 hex of the millisecond time followed directly by the key, sent as "hash,time": at time
     * 1000 it hashes "1000" plus the key.
     */
    fun addLcParams(headersMap: MutableMap<String, String>) {
        val appId = "YOUR_APP_ID"
        val appKey = "YOUR_APP_KEY"
        headersMap["X-LC-Id"] = appId
        val now = System.currentTimeMillis()
        // If hashing fails, the sign becomes ",time". The hex from toHexString is already
        // lowercase.
        val encryptKey = (md5String("$now$appKey") ?: "").lowercase()

        headersMap["X-LC-Sign"] = "$encryptKey,$now"
    }

    fun dipToPx(dip: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (dip * CH.context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun ensureFolderExist(path: String): Boolean {
        var exist = false
        // Paths under five characters are rejected without touching the disk, so "/a" returns
        // false.
        if (path.length < 5) {
            return false
        }

        val dir = File(path)
        if (!dir.exists()) {
            // An existing regular file at the path also gives true, since only exists() is
            // checked.
            exist = dir.mkdirs()
        } else {
            exist = true
        }

        return exist
    }

    /**
     * The Future from submit is discarded, so an exception thrown by the task stays inside it.
     */
    fun excuteIOTask(task: Runnable) {
        ioExecutor.submit(task)
    }

    fun excuteNetTask(task: Runnable) {
        netExecutor.submit(task)
    }

    /**
     * Evaluated on each access. getExternalFilesDir returns null when external storage is
     * unavailable, and the internal files dir is used then.
     */
    val appRootPath: String
        get() {
            val externalDir = CH.context.getExternalFilesDir(null)
            val rootPath = externalDir?.absolutePath ?: CH.context.filesDir.absolutePath
            return getFolderPathAfterCheckExist(rootPath)
        }

    fun getFolderPathAfterCheckExist(path: String): String {
        // The result is ignored, so the path is returned even when the folder could not be made.
        ensureFolderExist(path)
        return path
    }

    fun getFormatedDate(utcTime: Long, formatStr: String): String {
        // Builds a new formatter on each call, using the default locale and time zone.
        return SimpleDateFormat(formatStr).format(Date(utcTime))
    }

    /**
     * Runs disk and network I/O on the calling thread. Returns null for null or blank URLs.
     */
    fun getImageBitmap(url: String?): Bitmap? {
        var fis: InputStream? = null
        var bm: Bitmap? = null
        if (url == null || url.isBlank()) {
            return null
        }
        // cache file is named by the md5 of the url
        val fileName = md5String(url)
        val file = File(ImageCachePath, fileName)
        // An empty file counts as a miss. A file that fails to decode returns null without a
        // network retry.
        if (file.exists() && file.length() > 0) {
            return BitmapFactory.decodeFile(file.absolutePath)
        } else {
            val imageLoader = AdManager.imageLoader
            bm = imageLoader?.loadImage(url)
            if (bm == null) {
                try {
                    fis = openRemoteInputStream(url)
                    bm = BitmapFactory.decodeStream(fis)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    fis?.close()
                }
            }
            if (bm != null) {
                val path = file.absolutePath
                // The save result is ignored; if writing fails, a later call just fetches the
                // image again.
                saveBitmap(bm, path)
            }
            return bm
        }
    }

    val imageCachePath: String
        get() = ImageCachePath

    /**
     * A 16-byte digest gives 32 hex characters. Null input, or any exception while hashing, gives
     * null.
     */
    fun md5ByteArray(byteArray: ByteArray?): String? {
        if (byteArray != null) {
            try {
                val digest = MessageDigest.getInstance("MD5")
                val bArray = digest.digest(byteArray)
                return toHexString(bArray)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun md5String(str: String?): String? {
        if (str != null) {
            val bArray = str.toByteArray()
            return md5ByteArray(bArray)
        }
        return null
    }

    /**
     * Returns null for a malformed URL, a failure to open, or a failure to read the status.
     * Reading responseCode is what sends the request.
     */
    fun openRemoteConnection(url: String?, headersMap: Map<String, String>? = null): HttpURLConnection? {
        val addressUrl: URL
        try {
            addressUrl = URL(url)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        val conn: HttpURLConnection
        try {
            conn = addressUrl.openConnection() as HttpURLConnection
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        if (headersMap != null && headersMap.isNotEmpty()) {
            for ((key, value) in headersMap) {
                conn.setRequestProperty(key, value)
            }
        }
        // With automatic redirects off, the branch below handles redirects by recursing and
        // applying headersMap again on each hop.
        conn.instanceFollowRedirects = false
        var rc: Int
        try {
            rc = conn.responseCode
        } catch (e: Exception) {
            e.printStackTrace()
            conn.disconnect()
            return null
        }
        // Any other status is returned as-is, including 307/308, errors, and redirects with no
        // Location.
        when (rc) {
            301, 302, 303 -> {
                // 获取跳转url地址
                val newAddress = conn.getHeaderField("Location")
                if (!TextUtils.isEmpty(newAddress)) {
                    conn.disconnect()
                    var got = newAddress
                    if (!got.startsWith("http")) {
                        got = if (got.startsWith("//")) "https:$got" else if (got.startsWith("/")) URL(addressUrl, got).toString() else "https://$got"
                    }
                    return openRemoteConnection(got, headersMap)
                }
            }
        }
        return conn
    }

    @Throws(IOException::class)
    fun openRemoteInputStream(url: String?): InputStream? {
        return openRemoteInputStreamWithLength(url)?.inputStream
    }

    @Throws(IOException::class)
    fun openRemoteInputStreamWithLength(url: String?): InputStreamWithLength? {
        val conn = openRemoteConnection(url)
        // contentLengthLong is -1 when the length is unknown. inputStream throws IOException for
        // 4xx/5xx statuses.
        return conn?.let { InputStreamWithLength(conn.inputStream, conn.contentLengthLong) }
    }

    /**
     * Returns epoch milliseconds. The outer catch returns 0 for other failures, such as an invalid
     * pattern.
     */
    fun parseTime(timeStr: String?, formatStr: String): Long {
        var parsedDate: Date = Date()
        try {
            if (timeStr == null || timeStr.isBlank()) {
                return 0L
            }
            val format = SimpleDateFormat(formatStr)
            try {
                // A parse failure keeps parsedDate at the current time, while blank input returns 0.
                parsedDate = format.parse(timeStr)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return parsedDate.time
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0L
    }

    /**
     * Overwrites any file at savePath. Returns compress's result, or false if the file can't be
     * opened or compress throws. PNG ignores quality.
     */
    @Throws(IOException::class)
    fun saveBitmap(bm: Bitmap, savePath: String, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG, quality: Int = 100): Boolean {
        // checkPath
        val folder = File(savePath).parentFile
        folder?.run {
            ensureFolderExist(folder.absolutePath)
        }
        var fop: FileOutputStream
        try {
            fop = FileOutputStream(savePath)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        try {
            return bm.compress(format, quality, fop)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            fop.close()
        }
        return false
    }

    fun startActivity(context: Context, intent: Intent) {
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws. Launch
        // failures are only logged.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startActivity(context: Context, clazz: Class<*>) {
        val intent = Intent()
        intent.setClass(context, clazz)
        startActivity(context, intent)
    }

    fun toHexString(b: Byte): String {
        // Formatter treats a negative byte as unsigned, so -1 gives "ff" and 10 gives "0a".
        return java.lang.String.format("%02x", b)
    }

    fun toHexString(byteArray: ByteArray): String {
        return byteArray.joinToString(separator = "", transform = { a -> toHexString(a) })
    }
}
