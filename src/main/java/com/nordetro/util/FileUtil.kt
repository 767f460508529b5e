/*
 * Groups file helpers for the app: creating, appending to and deleting files and folders, checking
 * or cleaning file names, and writing downloaded or decrypted bytes to disk. decryptUri,
 * downloadFile and saveFile all write into a sibling ".cache" file and rename it onto the target
 * only after the expected bytes are written, so a partial file never carries the final name.
 * downloadFile and saveFile can resume from the length of an existing cache file. Deletion runs
 * through deleteDirectory, cleanDirectory and forceDelete, which call one another to recurse.
 * Failures in the larger helpers go to saveError, which reports them to MobclickAgent and appends
 * them to a daily log file.
 */
package com.nordetro.util

import okhttp3.Request
import okhttp3.Response

import com.nordetro.FileConfiger
import com.nordetro.logic.DownloadManager
import com.umeng.analytics.MobclickAgent

import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.util.regex.Pattern

object FileUtil {

    @JvmField
    val separatorChar = File.separatorChar

    /**
     * Appends msg plus a line separator to the end of the file, creating the file and its parent
     * folders first; returns true once written, false if any exception occurs.
     */
    fun appendLineToFile(filePath: File, msg: String): Boolean {
        // The result is ignored; if creation fails, the FileWriter below throws and the method
        // returns false.
        FileUtil.createNewFile(filePath)
        var writer: PrintWriter? = null
        try {
            writer = PrintWriter(BufferedWriter(FileWriter(filePath, true)))
            writer.println(msg)
            writer.flush()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (writer != null) {
                writer.close()
            }
        }
        return false
    }

    /**
     * Cleans a directory without deleting it.
     *
     * @param directory directory to clean
     * @throws IllegalArgumentException if `directory` does not exist
     * or is not a directory
     * @throws IOException              if an I/O error occurs
     */
    fun cleanDirectory(directory: File) {
        if (!directory.exists()) {
            val message = "$directory does not exist"
            throw IllegalArgumentException(message)
        }

        if (!directory.isDirectory) {
            val message = "$directory is not a directory"
            throw IllegalArgumentException(message)
        }

        // listFiles returns null when the folder cannot be read, so that case becomes an
        // IOException rather than a silent no-op.
        val files = directory.listFiles() ?: // null if security restricted
        throw IOException("Failed to list contents of $directory")

        // Deletion continues past a failing child; only the last IOException seen is kept and
        // rethrown after every child has been tried.
        var exception: IOException? = null
        files.forEach {
            try {
                // forceDelete recurses into subfolders through deleteDirectory, so the whole tree
                // below is removed.
                forceDelete(it)
            } catch (ioe: IOException) {
                exception = ioe
            }
        }

        if (null != exception) {
            throw exception as IOException
        }
    }

    /**
     * 创建指定的文件
     *
     * @param file 指定创建的文件
     * @return 是否成功创建
     */
    fun createNewFile(file: File?): Boolean {
        // Returns true when the file already exists or was just created, and false for null, a
        // parent that cannot be made, or an IOException.
        if (file == null) {
            return false
        }
        if (!file.exists()) {
            val path = file.parent
            // ensureFolderExist rejects paths shorter than five characters, so a file directly
            // under a very short parent such as "/tmp" is never created here.
            if (!ensureFolderExist(path)) {
                return false
            }
            try {
                return file.createNewFile()
            } catch (e: IOException) {
                saveError(e)
                e.printStackTrace()
            }

            return false
        } else {
            // An existing path counts as success even when it is a folder.
            return true
        }
    }

    /**
     * 解密文件
     *
     * @param srcFilePath  原文件路径
     * @param destFilePath 目标文件名
     * @return 原文件存在，目标文件名有效，则成功，否则失败
     */
    fun decryptFile(srcFilePath: String, destFilePath: String? = null): String? {
        // With no destFilePath, decryptUri derives one from the source path through
        // getDecryptFilePath.
        return decryptUri(srcFilePath, destFilePath)
    }

    /**
     * 解密加密文件
     *
     * @param uri          加密文件uri
     * @param destFilePath 解密文件路径
     * @return 文件路径。解密失败为null
     */
    fun decryptUri(uri: String?, destFilePath: String? = null): String? {
        var destFilePath = destFilePath
        // A null or blank uri yields null without touching the disk.
        if (uri == null || uri.isBlank()) {
            return null
        }
        if (destFilePath == null || destFilePath.isBlank()) {
            // Derived paths are stable for the same uri, which lets the existence check below
            // reuse earlier output.
            destFilePath = getDecryptFilePath(uri)
        }
        val destFile = File(destFilePath!!)
        // An existing target longer than 100 bytes is taken as already decrypted and returned
        // without reading the source again.
        if (destFile.exists() && destFile.length() > 100) {
            return destFilePath
        }

        // Any earlier cache is deleted, so decryption always starts from byte 0; it does not
        // resume.
        val destCacheFile = File(destFilePath + ".cache")
        if (destCacheFile.exists()) {
            destCacheFile.delete()
        }
        createNewFile(destCacheFile)
        var isReader: InputStream? = null
        var outReader: FileOutputStream? = null

        try {
            // A null stream from UriUtil makes the method return null.
            isReader = UriUtil.uriToInputStream(uri) ?: return null
            outReader = FileOutputStream(destCacheFile, true)
            val buf = ByteArray(1024)
            var len: Int
            var readBytes = 0
            val crypt = DataCryptionUtil()
            len = isReader.read(buf)
            while (len > 0) {
                // readBytes is the offset of buf within the source stream, passed so that each
                // chunk is decrypted for its own position; only the first len bytes of the result
                // are written.
                val bytes = crypt.decrypt_data(readBytes, buf)
                outReader.write(bytes, 0, len)
                readBytes += len
                len = isReader.read(buf)
            }
            outReader.flush()

            // The rename publishes the file under its final name; if it fails, the method returns
            // null and the output stays in the .cache file.
            return if (destCacheFile.renameTo(destFile)) {
                destFilePath
            } else null

        } catch (e: Exception) {
            e.printStackTrace()
            saveError(e)
            return null
        } finally {
            if (isReader != null) {
                isReader.close()
            }
            if (outReader != null) {
                outReader.close()
            }
        }
    }

    /**
     * Recursively delete a directory.
     *
     * @param directory directory to delete
     * @throws IOException in case deletion is unsuccessful
     */
    fun deleteDirectory(directory: File) {
        if (!directory.exists()) {
            return
        }

        // A symbolic link is not cleaned, so the contents of the folder it points to are left
        // alone and only the link itself is deleted below.
        if (!isSymlink(directory)) {
            cleanDirectory(directory)
        }

        // Reaching here with a non-empty directory, or with a link that cannot be removed, ends in
        // an IOException.
        if (!directory.delete()) {
            val message = "Unable to delete directory $directory."
            throw IOException(message)
        }
    }

    /**
     * 删除存在的指定的文件
     *
     * @param file 指定文件
     * @return 是否成功删除
     */
    fun deleteFile(file: File?): Boolean {
        // A null or missing file counts as deleted and returns true; a folder returns false only
        // if deleteDirectory throws.
        if (file != null && file.exists()) {
            return if (file.isDirectory) {
                try {
                    deleteDirectory(file)
                    true
                } catch (e: IOException) {
                    e.printStackTrace()
                    false
                }

            } else {
                file.delete()
            }
        }
        return true
    }

    /**
     * 删除指定路径文件。文件不存在则返回true
     *
     * @param filePath 指定文件路径
     * @return 成功删除文件则返回true,否则返回false
     */
    fun deleteFile(filePath: String?): Boolean {
        // Unlike the File overload, a null or blank path returns false, while a path that does not
        // exist still returns true.
        if (filePath.isNullOrBlank()) {
            return false
        }
        val file = File(filePath)
        if (file.exists()) {
            if (file.isDirectory) {
                try {
                    deleteDirectory(file)
                    return true
                } catch (e: IOException) {
                    e.printStackTrace()
                    return false
                }

            } else {
                return file.delete()
            }
        }
        return true
    }

    /**
     * 下载文件，不加密
     *
     * @param url         下载地址
     * @param destFile    目标文件
     * @param saveListener 下载监听器
     * @return 下载成功则返回true,否则返回false
     */
    fun downloadFile(url: String, destFile: File, saveListener: SaveListener? = null): Boolean {
        // Any existing target counts as a completed download, whatever its size.
        if (destFile.exists()) {
            LogUtil.e("down  ${destFile.name}  结束  已存在下载文件")
            return true
        }
        val builder = Request.Builder()
        builder.url(url)

        val destCacheFile = File(destFile.absolutePath + ".cache")
        // The length of the cache file left by an earlier attempt is the resume point; a missing
        // cache gives 0.
        var cacheSize = destCacheFile.length().toInt()
        LogUtil.e("down  ${destFile.name}  cachedSize=$cacheSize")

        var contentLength: Long = 0
        if (cacheSize > 0) {
            contentLength = try {
                // The total size is requested only when resuming; a network error while asking
                // makes the whole call fail.
                getContentLength(url)
            } catch (e: IOException) {
                saveError(e)
                return false
            }
            LogUtil.e("down  ${destFile.name}  totalSize=$contentLength")
            // A size of 0 or less, which includes the -1 OkHttp reports for an unknown length,
            // cannot be checked against the cache, so the call fails.
            if (contentLength <= 0) {
                //文件长度获取失败
                LogUtil.e("down  ${destFile.name}  结束  获取文件大小失败")
                return false
            }
            // Example: 400 cached bytes of a 1000-byte file sends "bytes=400-1000", and the loop
            // below counts from 400 up to 1000.
            if (cacheSize < contentLength) {//断点续传
                LogUtil.e("down  ${destFile.name}  addRange  bytes=$cacheSize-$contentLength")
                builder.addHeader("RANGE", "bytes=" + cacheSize + "-" + contentLength)
            } else {//删除缓存，重新下载
                LogUtil.e("down  ${destFile.name}  删除缓存重新下载")
                // A cache at least as large as the reported size is dropped and cacheSize reset to
                // 0; no Range header is added.
                destCacheFile.delete()
                createNewFile(destCacheFile)
                cacheSize = 0
            }
        } else {
            createNewFile(destCacheFile)
        }
        val request = builder.build()
        val fos = FileOutputStream(destCacheFile, true)
        var response: Response? = null
        var isReader: InputStream? = null
        try {
            response = DownloadManager.okHttpClient.newCall(request).execute()
            if (response.isSuccessful) {
                val curSize = response.body?.contentLength() ?: 0L
                LogUtil.e("down  ${destFile.name}  curSize=$curSize")
                // Without a known total (no cache), the body length becomes the expected size;
                // otherwise a body as long as the whole file means the range was ignored, and the
                // cache is deleted so it is not appended to twice.
                if (contentLength < 1) {
                    contentLength = curSize
                } else if (curSize >= contentLength) {
                    LogUtil.e("down  ${destFile.name}  结束  Range设置无效")
                    destCacheFile.delete()
                    return false
                }
                isReader = response.body?.byteStream() ?: return false
                var len = 0
                val buf = ByteArray(1024)
                var readBytes = cacheSize
                // Progress is first reported at the resume point, so a listener sees the cached
                // bytes counted from the start.
                saveListener?.onProgress(cacheSize, contentLength.toInt())
                // isCanceled is checked before each 1024-byte read, so a cancel stops the loop
                // after at most one more chunk is written.
                while (saveListener?.isCanceled != true) {
                    len = isReader.read(buf)
                    if (len <= 0) {
                        break
                    }
                    fos.write(buf, 0, len)
                    readBytes += len
                    saveListener?.onProgress(readBytes, contentLength.toInt())
                }
                fos.flush()
                if (saveListener?.isCanceled == true) {
                    LogUtil.e("down  ${destFile.name}  结束  取消了")
                }
                LogUtil.e("down  ${destFile.name}  readedBytes=$readBytes")
                // A cancel, or fewer bytes than expected, keeps the cache for a later resume and
                // returns false without renaming.
                if (saveListener?.isCanceled == true || readBytes < contentLength) {
                    return false
                }

                val rename = destCacheFile.renameTo(destFile)

                LogUtil.e("down  ${destFile.name}  rename=$rename")
                return rename
            } else {
                return false
            }

        } catch (e: Exception) {
            saveError(e)
            e.printStackTrace()
            return false
        } finally {
            if (isReader != null) {
                isReader.close()
            }
            // fos is opened before the try, so it is closed here on every path once the try has
            // started.
            fos.close()
            if (response != null) {
                response.close()
            }
        }
    }

    /**
     * 检查指定文件夹是否存在,不存在则创建
     *
     * @param folderPath 文件夹路径
     * @return 存在或创建成功后，返回true
     */
    fun ensureFolderExist(folderPath: String): Boolean {
        // Any path shorter than five characters is rejected outright, even if it exists.
        if (folderPath.length < 5) {
            return false
        }
        val dir = File(folderPath)
        // mkdirs also creates missing parent folders; a path that exists as a plain file still
        // returns true.
        return dir.exists() || dir.mkdirs()
    }

    /**
     * Internal method to delete a file, throwing if unable to.
     *
     * @param file file to delete
     * @throws IOException in case deletion is unsuccessful
     */
    @Throws(IOException::class)
    fun forceDelete(file: File) {
        if (file.isDirectory) {
            deleteDirectory(file)
        } else {
            // Existence is read before delete so a failed delete can report a file that was never
            // there as FileNotFoundException rather than a general IOException.
            val filePresent = file.exists()
            if (!file.delete()) {
                if (!filePresent) {
                    throw FileNotFoundException("File does not exist: $file")
                }
                val message = "Unable to delete file: $file"
                throw IOException(message)
            }
        }
    }

    /**
     * 获取url链接的内容大小
     *
     * @param url 查询地址
     * @return 返回获取的大小
     */
    fun getContentLength(url: String): Long {
        val builder = Request.Builder()
        builder.url(url)
        val request = builder.build()
        // A full GET is sent; only the length the body declares is read, and the response is
        // closed on every return except when execute throws.
        val response = DownloadManager.okHttpClient.newCall(request).execute()
        if (response.isSuccessful) {
            // An unsuccessful status returns 0, and a known-unknown length returns -1 from OkHttp,
            // both treated by downloadFile as failure.
            val contentLength = response.body?.contentLength() ?: 0L
            response.close()
            return contentLength
        }
        response.close()
        return 0
    }

    /**
     * 获取解密后的文件路径
     *
     * @param srcPath 加密文件路径
     * @return 以原路径的MD5值作为文件名的解密后文件路径
     */
    fun getDecryptFilePath(srcPath: String): String {
        // The file name is the MD5 helper's hash of the source path, so each source maps to one
        // fixed file in the decrypt cache folder.
        return FileConfiger.deCachePath + "/" + Md5Util.md5(srcPath)
    }

    /**
     * 检查指定文件夹是否存在,不存在则创建
     *
     * @param folderPath 文件夹路径
     * @return 存在或创建成功后，返回文件夹路径
     */
    fun getFolderPathAfterCheckExist(folderPath: String): String {
        // The result of ensureFolderExist is ignored, so the path is returned even when the folder
        // could not be made.
        ensureFolderExist(folderPath)
        return folderPath
    }

    /**
     * 获得有效的文件名
     *
     * @param fileName 文件名
     * @return 合法文件名
     */
    fun getValidFileName(fileName: String): String {
        // Matching characters are removed rather than replaced.
        return getValidFileName(fileName, "")
    }

    /**
     * 获得有效的文件名
     *
     * @param fileName    文件名
     * @param replacement 不合法的地方替换成的内容
     * @return 合法文件名
     */
    fun getValidFileName(fileName: String, replacement: String): String {
        // Example: "a b?c.txt" drops "?" and then the space, giving "abc.txt"; with replacement
        // "_" it gives "ab_c.txt". ASCII dots are not in the set, so extensions are kept.
        val r = "[`~!@#\$%^&*()+=|{}':;',//[//]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"
        val p = Pattern.compile(r)
        val m = p.matcher(fileName)
        val rName = m.replaceAll(replacement)

        // Spaces are removed after the replacement step, even when the replacement itself contains
        // a space.
        return rName.replace(" ".toRegex(), "")
    }

    /**
     * Determines whether the specified file is a Symbolic Link rather than an actual file.
     *
     * @param file the file to check
     * @return true if the file is a Symbolic Link
     * @throws IOException if an IO error occurs while checking the file
     */
    @Throws(IOException::class)
    fun isSymlink(file: File?): Boolean {
        if (file == null) {
            throw NullPointerException("File must not be null")
        }
        // On Windows no link check is made and every file is reported as a regular file.
        if (isSystemWindows()) {
            return false
        }
        var fileInCanonicalDir = file
        if (file.parent != null) {
            // Only the parent is made canonical, so a link in the parent chain is resolved and
            // does not count, while a link in the last element still does.
            fileInCanonicalDir = File(file.parentFile.canonicalFile, file.name)
        }

        // For a real file both forms name the same path; for a symbolic link the canonical form
        // follows the link and differs.
        return if (fileInCanonicalDir.canonicalFile == fileInCanonicalDir.absoluteFile) {
            false
        } else {
            true
        }
    }

    /**
     * 系统是否为Windows
     *
     * @return 是否为windows操作系统
     */
    fun isSystemWindows(): Boolean {
        // The check relies only on the path separator, so any platform using a backslash counts as
        // Windows.
        return separatorChar == '\\'
    }

    /**
     * 是否为合法的文件名
     *
     * @param fileName 文件名称
     * @return 是否合法文件名
     */
    fun isValidFileName(fileName: String?): Boolean {
        // COMMENTS mode ignores the whitespace and # notes inside the pattern. Examples: "a.txt"
        // is valid, "con.txt" and "report." are not, and the empty string fails because one last
        // character is required.
        val pattern = Pattern.compile("""# Match a valid Windows filename (unspecified file system).          
^                                # Anchor to start of string.        
(?!                              # Assert filename is not: CON, PRN, 
  (?:                            # AUX, NUL, COM1, COM2, COM3, COM4, 
    CON|PRN|AUX|NUL|             # COM5, COM6, COM7, COM8, COM9,     
    COM[1-9]|LPT[1-9]            # LPT1, LPT2, LPT3, LPT4, LPT5,     
  )                              # LPT6, LPT7, LPT8, and LPT9...     
  (?:\.[^.]*)?                  # followed by optional extension    
  $                              # and end of string                 
)                                # End negative lookahead assertion. 
[^<>:"/\\|?*\x00-\x1F]*     # Zero or more valid filename chars.
[^<>:"/\\|?*\x00-\x1F\ .]  # Last char is not a space or dot.  
$                                # Anchor to end of string.            """, Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE or Pattern.COMMENTS)
        // Null is never a valid name.
        return fileName != null && pattern.matcher(fileName).matches()
    }

    /**
     * 判断uri是否关联加密文件
     *
     * @param name uri
     * @return true关联加密文件，否则false
     */
    fun isYtenc(name: String?): Boolean {
        // The name is lowercased first, so "A.YTENC" also matches; null returns false.
        return name?.lowercase()?.contains("ytenc", false) == true
    }

    /**
     * 保存到错误文件，用于查找问题
     *
     * @param exception 错误异常
     */
    fun saveError(exception: Throwable?) {
        // Everything is wrapped so that reporting can never throw out of the catch blocks that
        // call it.
        try {
            // The error is reported to Umeng analytics even when exception is null; only the log
            // file step is skipped for null.
            MobclickAgent.reportError(
                ContextHolder.context,
                exception
            )
            if (exception != null) {
                val logFile = File(FileConfiger.getTodayLogPath())
                // Each error is followed by an extra blank line, separating entries in the daily
                // log.
                appendLineToFile(logFile, ThrowableUtil.getErrorDetail(exception))
                appendLineToFile(logFile, "\n")
            }
        } catch (e: Exception) {

        }
    }

    /**
     * 保存文件
     *
     * @param isSrc       文件输入流
     * @param fileSize    文件大小
     * @param destFile    文件输出路径
     * @param deleteCache 是否删除已有缓存
     * @return 是否成功完成
     */
    fun saveFile(
        isSrc: InputStream?,
        fileSize: Int = 0,
        destFile: File,
        deleteCache: Boolean = true,
        isYtenc: Boolean,
        saveListener: SaveListener? = null
    ): Boolean {
        // A null stream returns false with nothing created.
        if (isSrc == null) {
            return false
        }

        var fos: FileOutputStream? = null
        try {
            val destCacheFile = File(destFile.absolutePath + ".cache")
            // With deleteCache true (the default), any partial cache is discarded and the write
            // always starts from byte 0.
            if (deleteCache) {
                destCacheFile.delete()
            }
            createNewFile(destCacheFile)
            val buf = ByteArray(1024)
            var len: Int
            // available() is only a hint; when it reports 0, the caller's fileSize becomes the
            // expected total, and a total of 0 lets any complete read count as success.
            var totalBytes = isSrc.available()
            if (totalBytes == 0) {
                totalBytes = fileSize
            }
            LogUtil.e("down  ${destFile.name}  totalSize=$totalBytes")

            var readBytes = destCacheFile.length().toInt()
            // Resuming skips as many source bytes as are already cached; if the stream cannot mark
            // or skips fewer bytes, it rewinds and the cache restarts empty.
            if (readBytes > 0) {//继续上次下载
                if (isSrc.markSupported()) {
                    isSrc.mark(readBytes + 1)
                    val skip = isSrc.skip(readBytes.toLong())
                    LogUtil.e("down ${destFile.name}  skip=$readBytes  realSkip=$skip")
                    if (skip != readBytes.toLong()) {
                        isSrc.reset()
                        destCacheFile.delete()
                        createNewFile(destCacheFile)
                        readBytes = 0
                    }
                } else {
                    destCacheFile.delete()
                    createNewFile(destCacheFile)
                    readBytes = 0
                }
            }

            val crypt = DataCryptionUtil()
            fos = FileOutputStream(destCacheFile, true)

            val decrypt = isYtenc
            while (saveListener?.isCanceled != true) {
                len = isSrc.read(buf)
                if (len <= 0) {
                    break
                }
                // readBytes is the stream offset of this chunk, so a resumed write decrypts from
                // the right position; plain data is written unchanged.
                fos.write(if (decrypt) crypt.decrypt_data(readBytes, buf) else buf, 0, len)
                readBytes += len
                saveListener?.onProgress(readBytes, totalBytes)
            }
            fos.flush()
            LogUtil.e("down  ${destFile.name}  finish readedBytes=$readBytes")
            // As in downloadFile, a cancel or a short read keeps the cache and returns false
            // without renaming.
            if (saveListener?.isCanceled == true || readBytes < totalBytes) {
                return false
            }

            // A failed rename returns false, leaving the bytes in the cache file.
            val rename = destCacheFile.renameTo(destFile)
            LogUtil.e("down  ${destFile.name}  rename=$rename")
            return rename
        } catch (e: Exception) {
            saveError(e)
            // On an exception the final target is deleted, while the cache file is kept.
            destFile.delete()
            e.printStackTrace()
            return false
        } finally {
            fos?.close()
            // The input stream is closed here in every case after the null check, so callers must
            // not reuse it.
            isSrc.close()
        }
    }

    /**
     * 文件保存进度监听
     */
    interface SaveListener {
        /**
         * Read before each chunk in downloadFile and saveFile; once true, the loop stops and the
         * call returns false.
         */
        val isCanceled: Boolean
        /**
         * Called with the bytes written so far, counting any resumed cache, and the expected
         * total, both as Int.
         */
        fun onProgress(curBytes: Int, totalByte: Int)
    }
}
