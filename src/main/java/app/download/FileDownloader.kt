/*
 * Downloads a URL into a file, resuming from a partial copy kept beside it, and reads file names
 * and sizes from HTTP response headers. download appends to a sibling ".cache" file and renames it
 * onto the destination only once the byte count reaches the expected length. Before a resumed
 * download, getContentLength supplies that length with a separate request. parseFileName pulls a
 * name out of a Content-Disposition value and lastPathSegment strips any directory part;
 * fetchFileInfo and guessFileName both build on parseFileName.
 */
package app.download

import android.webkit.URLUtil
import app.translation.logInfo
import app.util2.AppContextHolder
import app.util2.FileHelper
import app.util2.HttpHelper
import app.util2.Logger
import app.util2.StackTraceUtil
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URLDecoder
import java.util.regex.Pattern

object FileDownloader {
    val instance: FileDownloader get() = this

    /**
     * Polled by download: isCanceled is checked before every read and once after the loop;
     * onProgress gets the bytes written so far, including any resumed part, and the total
     * truncated to Int.
     */
    interface ProgressListener2 {
        fun onProgress(curBytes: Int, totalByte: Int)
        fun isCanceled(): Boolean
    }

    class DownloadInfo(
        var fileName: String? = null,
        var contentLength: Long? = null,
        var contentType: String? = null,
    )

    fun download(url: String, destFile: File, saveListener: ProgressListener2? = null, headers: Map<String, String>? = null): Boolean {
        /**
         * An existing destination counts as success without any request, so a file already there
         * is never checked or replaced.
         */
        if (destFile.exists())
        {
            Logger.logInfo("down  ${destFile.name}  结束  已存在下载文件")
            return true
        }

        val headersMap = HashMap<String, String>()
        headersMap.putAll(headers ?: emptyMap())

        /**
         * The partial download stays on disk after cancellation or failure, so its length becomes
         * the resume point of the next call.
         */
        val tempFile = File("${destFile.absolutePath}.cache")
        var cachedSize: Int = tempFile.length().toInt()
        Logger.logInfo("down  ${destFile.name}  cacheFileSize=${cachedSize}")
        var contentLength: Long = 0
        var addRange: Boolean = false
        /**
         * A non-empty cache needs the full size first: a cache shorter than that asks the server
         * for the rest, while one as long or longer is discarded and the download restarts from
         * zero.
         */
        if (cachedSize > 0)
        {
            contentLength = getContentLength(url, headers)
            Logger.logInfo("down  ${destFile.name}  ContentLength=${contentLength}")
            // Zero comes from a null connection in getContentLength and -1 from an unknown length;
            // neither gives a size to resume against.
            if (contentLength <= 0)
            {
                Logger.logInfo("down  ${destFile.name}  结束  获取文件大小失败")
                return false
            }
            if (cachedSize < contentLength)
            {
                addRange = true
                Logger.logInfo("down  ${destFile.name}  addRange  bytes=${cachedSize}-${contentLength}")
                // With 4000 cached bytes of a 10000-byte file this sends bytes=4000-10000.
                headersMap["RANGE"] = "bytes=${cachedSize}-${contentLength}"
            }
            else
            {
                Logger.logInfo("down  ${destFile.name}  删除缓存重新下载")
                tempFile.delete()
                FileHelper.ensureFileExists(tempFile)
                cachedSize = 0
            }
        }
        else
        {
            FileHelper.ensureFileExists(tempFile)
        }
        /**
         * A null connection fails here before the output stream opens, leaving the cache file on
         * disk.
         */
        var connection = HttpHelper.openConnection(url, headersMap) ?: return false
        var fileOutputStream = FileOutputStream(tempFile, true)
        var inputStream: InputStream? = null
        try {
            val responseCode = connection.responseCode
            if (responseCode !in 200..299)
            {
                Logger.logInfo("down  ${destFile.name}  invalided  responseCode=${responseCode}")
                return false
            }

            val realContentLength = connection.contentLengthLong
            Logger.logInfo("down  ${destFile.name}  real contentLength=${realContentLength}")

            var curSize = 0
            if (addRange)
            {
                // 执行断点续传
                if (responseCode == HttpURLConnection.HTTP_PARTIAL) // 206
                {
                    curSize = cachedSize
                }
                else
                {
                    Logger.logInfo("down  ${destFile.name}  responseCode=$responseCode  Range请求无效")
                    // A server that ignores Range answers 200 with the whole body, which is used
                    // only if its length matches the size measured earlier; the cache is then
                    // truncated by reopening without append, and curSize stays 0.
                    if (realContentLength != contentLength)
                    {
                        Logger.logInfo("down  ${destFile.name}  结束  Range返回文件大小错误 curSize=$realContentLength totalSize=$contentLength")
                        return false
                    }
                    // 删除缓存重新下载
                    fileOutputStream.close()
                    tempFile.delete()
                    FileHelper.ensureFileExists(tempFile)
                    fileOutputStream = FileOutputStream(tempFile, false)
                }
            }
            else
            {
                // 从零开始下载
                curSize = cachedSize
                // cachedSize is 0 on this path, either a fresh cache or reset above. The total
                // comes from this response.
                contentLength = realContentLength
            }

            inputStream = connection.inputStream ?: return false //  把服务器返回的内容保存到文件

            val buff = ByteArray(1024)
            var hasRead = 0
            saveListener?.onProgress(curSize, contentLength.toInt())
            // Cancellation is checked before each read, so at most one more 1024-byte chunk is
            // written after it turns true; read returning -1 at end of stream also ends the loop.
            while (saveListener?.isCanceled() != true && (inputStream.read(buff).apply { hasRead = this }) > 0)
            {
                fileOutputStream.write(buff, 0, hasRead)
                curSize += hasRead
                saveListener?.onProgress(curSize, contentLength.toInt())
            }
            fileOutputStream.flush()

            if (saveListener?.isCanceled() == true)
            {
                Logger.logInfo("down  ${destFile.name}  结束  取消了")
            }

            Logger.logInfo("down  ${destFile.name}  readedBytes=$curSize")
            // Only an uncancelled run that reached the expected total is moved into place; with an
            // unknown length of -1 any count passes. Shorter runs return false but keep the cache.
            if (saveListener?.isCanceled() != true)
            {
                if (curSize >= contentLength)
                {
                    val res = tempFile.renameTo(destFile)
                    Logger.logInfo("down  ${destFile.name}  rename=$res")
                    return res
                }
            }

            return false
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logInfo("down  ${destFile.name}  Exception ${StackTraceUtil.getStackTraceForPackage(e, AppContextHolder.getAppContext().getPackageName())}")
            return false
        } finally {
            // Runs after every return in the try, the early ones included, so both streams close
            // and the connection is released.
            inputStream?.close()
            fileOutputStream.close()
            connection.disconnect()
        }
    }

    /**
     * Opens its own connection just to read the length header.
     */
    fun getContentLength(url: String, headers: Map<String, String>?): Long {
        val connection = HttpHelper.openConnection(url, headers)
        val length = connection?.contentLengthLong ?: 0L
        connection?.disconnect()
        return length
    }

    fun parseFileName(contentDisposition: String?): String? {
        if (contentDisposition == null || contentDisposition.isBlank()) return null
        var fileName: String? = null
        // Splitting on the header name accepts either a bare value or raw text holding one or more
        // header lines; a later part's filename overwrites an earlier one, since break leaves only
        // the inner loop.
        for (part in contentDisposition.split("Content-Disposition:"))
        {
            if (part.contains("filename"))
            {
                for (part2 in part.trim().split(";"))
                {
                    if (part2.contains("filename"))
                    {
                        val pieces = part2.trim().split("=")
                        if (pieces.size > 1)
                        {
                            // Only the text between the first and second "=" is used: filename="a
                            // b.txt" gives a_b.txt once quotes are removed and spaces replaced; a
                            // bad percent escape keeps the undecoded text.
                            val raw = pieces[1].trim().replace("\"", "").replace(" ", "_")
                            fileName = try { URLDecoder.decode(raw) } catch (e: IllegalArgumentException) { raw }
                            break
                        }
                    }
                }
            }
        }

        // 如果没成功，则用更通用的正则作为 fallback
        if (fileName.isNullOrBlank())
        {
            try {
                // 形式: attachment; filename="name.txt"  或 attachment; filename=name.txt
                val pattern = "attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$"
                val p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
                val m = p.matcher(contentDisposition)
                if (m.find())
                {
                    fileName = m.group(2)?.replace(" ", "_")  // group(2) 是真正文件名
                }
            } catch (e: Exception) {
                return fileName
            }
            return lastPathSegment(fileName)
        }
        return lastPathSegment(fileName)
    }

    /**
     * Keeps the text after the last slash or backslash, so "../docs/a.txt" becomes "a.txt"; with
     * no separator both indexes are -1 and the whole name is kept; "." or ".." yields null.
     */
    private fun lastPathSegment(name: String?): String? {
        if (name == null) return null
        val base = name.substring(maxOf(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1)
        return if (base == "." || base == "..") null else base
    }

    /**
     * One request, headers only; a non-2xx status, a null connection or an exception gives null.
     */
    fun fetchFileInfo(url: String, headers: Map<String, String>? = null): DownloadInfo? {
        var connection: HttpURLConnection? = null
        try {
            connection = HttpHelper.openConnection(url, headers) ?: return null
            val responseCode = connection.responseCode
            if (responseCode !in 200..299) return null
            val contentDisposition: String? = connection.getHeaderField("Content-Disposition")
            val fileName = parseFileName(contentDisposition)
            val contentLength: Long = connection.contentLengthLong
            val contentType: String? = connection.contentType
            return DownloadInfo(fileName, contentLength, contentType)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
        return null
    }

    /**
     * Header parsing comes first; Android's URLUtil.guessFileName is consulted only when it yields
     * nothing, with the same space-to-underscore replacement.
     */
    fun guessFileName(url: String, contentDisposition: String?, mimetype: String?): String? {
        var filename: String? = null
        if (!contentDisposition.isNullOrBlank())
        {
            filename = parseFileName(contentDisposition)
        }
        if (filename.isNullOrBlank())
        {
            filename = URLUtil.guessFileName(url, contentDisposition, mimetype)?.replace(" ", "_")
        }
        return filename
    }

}
