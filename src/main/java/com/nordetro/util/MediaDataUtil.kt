/*
 * Copies media (JPG/PNG images, AMR audio, MP4 video and in-memory bitmaps) into the device's
 * public Pictures, Music and Movies areas, and turns content or file URIs back into readable local
 * paths. Each export entry point wraps its source file or URI in an InputStreamCreater and passes
 * it to exportMediaFile. That method first writes straight to a path under a FileConfiger public
 * directory and, if that yields null, opens a fresh stream and writes through a new MediaStore row
 * instead. The ...ReturnPath variants turn a non-null Uri into a path string, while getPathFromUri
 * and getLocalFilePath copy non-file content into a FileConfiger cache path and reuse an existing
 * copy. The object keeps no mutable state, only MIME constants.
 */
package com.nordetro.util

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.BaseColumns
import android.provider.MediaStore
import android.text.TextUtils
import app.download.EncryptedMediaDownloader
import app.util2.BuildVersionUtil
import app.util2.FileHelper
import app.util2.MediaScanner
import app.util2.UriUtil
import com.nordetro.FileConfiger
import com.nordetro.model.FileType
import com.jallarix.common.model.Result
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

@Suppress("FunctionName")
object MediaDataUtil {
    const val MimeTypeJpg = "image/jpeg"
    const val MimeTypePng = "image/png"
    const val MimeTypeAmr = "audio/amr"
    const val MimeTypeMp4 = "video/mp4"

    //----------------------------------------------------------------------------------------------
    /**
     * 导出JPG图片文件
     */
    fun exportJpgReturnPath(context: Context, uri: Uri, fileName: String,
                            exportListener: ExportListener? = null): String? {
        val uri = exportMediaFile(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            object : InputStreamCreater {
                override fun newInputStream() = UriUtil.instance.openUriInputStream(uri)
            }, fileName, MimeTypeJpg, exportListener)
        // The returned path is built from the pictures directory and fileName rather than read
        // from the exported Uri, so the same string comes back whichever of the two export routes
        // succeeded.
        return if (uri != null) FileConfiger.externalPublicPicturesDirectory + "/" + fileName else
            null
    }

    /**
     * 导出PNG图片文件
     *
     */
    fun exportPngReturnPath(context: Context, uri: Uri, fileName: String,
                            exportListener: ExportListener? = null): String? {
        val uri = exportMediaFile(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            object : InputStreamCreater {
                override fun newInputStream() = UriUtil.instance.openUriInputStream(uri)
            }, fileName, MimeTypePng, exportListener)
        return if (uri != null) FileConfiger.externalPublicPicturesDirectory + "/" + fileName else
            null
    }

    //----------------------------------------------------------------------------------------------
    /**
     * 通过文件流导出音频
     */
    fun exportAmrReturnPath(context: Context, file: File, fileName: String?,
                            exportListener: ExportListener? = null): String? {
        val uri = exportAmr(context, file, fileName, exportListener)
        // resolveFileName is called again with the same arguments exportAmr used, so the returned
        // path names the same file that was exported.
        return if (uri != null) FileConfiger.externalPublicMusicDirectory + "/" + resolveFileName(
            file, fileName) else null
    }

    /**
     * 通过文件流导出音频
     */
    fun exportAmr(context: Context, file: File, fileName: String?,
                  exportListener: ExportListener? = null): Uri? {
        val inputStreamCreater = object : InputStreamCreater {
            override fun newInputStream() = FileInputStream(file)
        }
        val mediaUriType = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        // The resolved name becomes both the target file name on the direct route and DISPLAY_NAME
        // on the MediaStore route.
        return exportMediaFile(context, mediaUriType, inputStreamCreater, resolveFileName(file,
            fileName), MimeTypeAmr, exportListener)
    }

    /**
     * 通过Uri导出AMR音频
     */
    fun exportAmrReturnPath(context: Context, uri: Uri, fileName: String,
                            exportListener: ExportListener? = null): String? {
        val uri = exportMediaFile(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            object : InputStreamCreater {
                override fun newInputStream() = UriUtil.instance.openUriInputStream(uri)
            }, fileName, MimeTypeAmr, exportListener)
        return if (uri != null) FileConfiger.externalPublicMusicDirectory + "/" + fileName else
            null
    }

    //----------------------------------------------------------------------------------------------

    /**
     * 导出Mp4文件
     */
    fun exportMp4ReturnPath(context: Context, file: File, fileName: String?,
                            exportListener: ExportListener? = null): String? {
        val uri = exportMp4(context, file, fileName, exportListener)
        return if (uri != null) FileConfiger.externalPublicMoviesDirectory + "/" + resolveFileName(
            file, fileName) else null
    }

    /**
     * 导出Mp4文件
     */
    fun exportMp4(context: Context, file: File, fileName: String?,
                  exportListener: ExportListener? = null): Uri? {
        val inputStreamCreater = object : InputStreamCreater {
            override fun newInputStream() = FileInputStream(file)
        }
        val mediaUriType = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        return exportMediaFile(context, mediaUriType, inputStreamCreater, resolveFileName(file,
            fileName), MimeTypeMp4, exportListener)
    }

    /**
     * 导出Mp4文件
     */
    fun exportMp4ReturnPath(context: Context, uri: Uri, fileName: String,
                            exportListener: ExportListener? = null): String? {
        val uri = exportMediaFile(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            object : InputStreamCreater {
                override fun newInputStream() = UriUtil.instance.openUriInputStream(uri)
            }, fileName, MimeTypeMp4, exportListener)
        return if (uri != null) FileConfiger.externalPublicMoviesDirectory + "/" + fileName else
            null
    }

    //----------------------------------------------------------------------------------------------
    /**
     * 通过输入流创建器导出媒体文件
     *
     */
    fun exportMediaFile(context: Context, uri: Uri, inputStreamCreater: InputStreamCreater,
                        fileName: String, mimeType: String,
                        exportListener: ExportListener?): Uri? {
        // A null stream from the creator ends the export with no fallback attempt. For file-based
        // creators a missing file makes FileInputStream throw, and that exception leaves this
        // method uncaught.
        val inputStream = inputStreamCreater.newInputStream() ?: return null
        // use closes the first stream once the direct attempt returns, which is why the fallback
        // must ask the creator for a new stream instead of reusing this one.
        var exportedUri = inputStream.use {
            exportMediaFileByFile(uri, inputStream, fileName, mimeType, exportListener)
        }
        if (exportedUri == null) {
            // This second stream is closed by the finally block of
            // exportMediaFileByFileDescriptor, so no use block is needed here.
            val inputStream = inputStreamCreater.newInputStream() ?: return null
            exportedUri = exportMediaFileByFileDescriptor(context, uri, inputStream, fileName, mimeType,
                exportListener)
        }
        return exportedUri
    }

    /**
     * 返回：null则保存失败、否则保存成功
     *
     */
    fun exportMediaFileByFile(uri: Uri, inputStream: InputStream, fileName: String,
                              mimeType: String,
                              exportListener: ExportListener?): Uri? {

        // The target directory is chosen by a substring test on the collection URI. For example,
        // the images collection URI contains "images" and maps to the Pictures directory. A URI
        // matching none of the three gives null, and the method returns null at once.
        val saveDir: String? = when {
            uri.toString().contains("images") -> FileConfiger.externalPublicPicturesDirectory + "/" + fileName
            uri.toString().contains("video") -> FileConfiger.externalPublicMoviesDirectory + "/" + fileName
            uri.toString().contains("audio") -> FileConfiger.externalPublicMusicDirectory + "/" + fileName
            else -> null
        }
        if (saveDir == null || saveDir.isBlank()) {
            return null
        }
        // available() serves as the expected size for both the duplicate check and the completion
        // check. For a FileInputStream this is the byte count still to be read.
        val streamSize = inputStream.available()
        val file = File(saveDir)
        //删除重复
        try {
            // An existing file at least as long as the stream counts as already exported and is
            // returned without copying. For example, an existing 2,000-byte file with a stream of
            // 1,500 bytes is returned as it is, while a 1,000-byte file is deleted and written
            // again.
            if (file.exists()) {
                if (file.length() >= streamSize) {
                    return Uri.fromFile(file)
                } else {
                    file.delete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //导出
        try {
            // The float progress is scaled to a whole percentage before it reaches the listener,
            // so 0.42 arrives as 42.
            FileHelper.copyStreamToFile(inputStream, file, object : FileHelper.ProgressListener {
                override fun onProgress(progress: Float) {
                    exportListener?.onProgress((progress * 100).toInt())
                }
            })
            // The media scanner is asked to index the path only once the written file reaches the
            // expected length. A shorter file falls through to null, which makes exportMediaFile
            // try the MediaStore route.
            if (file.exists() && file.length() >= streamSize) {
                //更新媒体库
                MediaScanner.getInstance().scanFile(MediaScanner.ScanItem(saveDir, mimeType))
                return Uri.fromFile(file)
            }
        } catch (e: java.lang.Exception) {
            // Any exception during the copy is logged and swallowed, so the caller sees null and
            // falls back rather than failing.
            e.printStackTrace()
        }
        return null
    }

    /**
     * 返回：null则保存失败、否则保存成功
     */
    fun exportMediaFileByFileDescriptor(context: Context, uri: Uri, inputStream: InputStream,
                                        fileName: String, mimeType: String,
                                        exportListener: ExportListener?): Uri? {
        // MediaStore date columns take seconds, so the millisecond clock is divided by 1000. For
        // example, 12,345 ms becomes 12.
        val composeTime = System.currentTimeMillis()
        val values = ContentValues()
        if (uri.toString().contains("images")) {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            values.put(MediaStore.Images.Media.DESCRIPTION, "示例应用导出媒体")
            values.put(MediaStore.Images.Media.DATE_ADDED, composeTime / 1000)
            values.put(MediaStore.Images.Media.DATE_MODIFIED, composeTime / 1000)
            // The absolute DATA path is supplied only below Android Q. From Q on, the row carries
            // only name, type and dates, and the provider decides where the bytes live.
            if (!BuildVersionUtil.instance.isAndroidQOrLater()) {
                values.put(MediaStore.Images.Media.DATA,
                    FileConfiger.externalPublicPicturesDirectory + "/" + fileName)
            }

        } else if (uri.toString().contains("video")) {
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
            values.put(MediaStore.Video.Media.DESCRIPTION, "示例应用导出媒体")
            values.put(MediaStore.Video.Media.DATE_ADDED, composeTime / 1000)
            values.put(MediaStore.Video.Media.DATE_MODIFIED, composeTime / 1000)
            if (!BuildVersionUtil.instance.isAndroidQOrLater()) {
                values.put(MediaStore.Video.Media.DATA,
                    FileConfiger.externalPublicMoviesDirectory + "/" + fileName)
            }

        } else if (uri.toString().contains("audio")) {
            // Audio rows get TITLE set to the file name in place of the DESCRIPTION used for
            // images and video.
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType)
            values.put(MediaStore.Audio.Media.TITLE, fileName)
            values.put(MediaStore.Audio.Media.DATE_ADDED, composeTime / 1000)
            values.put(MediaStore.Audio.Media.DATE_MODIFIED, composeTime / 1000)
            if (!BuildVersionUtil.instance.isAndroidQOrLater()) {
                values.put(MediaStore.Audio.Media.DATA,
                    FileConfiger.externalPublicMusicDirectory + "/" + fileName)
            }
        }

        val contentResolver = context.contentResolver
        val streamSize = inputStream.available()
        var fileUri: Uri? = null
        var fileOutputStream: FileOutputStream? = null
        var parcelFileDescriptor: ParcelFileDescriptor? = null
        try {
            // Returning here on a null insert still runs the finally block, so the input stream is
            // closed even though nothing was written.
            fileUri = contentResolver.insert(uri, values) ?: return null
            // If the descriptor comes back null, !! throws, and the catch below deletes the row
            // just inserted.
            parcelFileDescriptor = contentResolver.openFileDescriptor(fileUri, "w")!!
            fileOutputStream = FileOutputStream(parcelFileDescriptor.fileDescriptor)
            val buffer = ByteArray(1024)
            var byteCount = 0
            var lastProgress = 0
            while (true) {
                val bytes = inputStream.read(buffer)
                if (bytes == -1) {
                    break
                }
                fileOutputStream.write(buffer, 0, bytes)
                byteCount += bytes
                // The product is computed in Long so that large byte counts times 100 do not
                // overflow Int. With streamSize 4096, the first 1024-byte chunk gives 1024 * 100 /
                // 4096 = 25. When available() reported 0, progress stays 0 and the listener is
                // never called.
                val progress = if (streamSize > 0) {
                    (byteCount.toLong() * 100 / streamSize).toInt()
                } else {
                    0
                }
                // Only rising values up to 100 are reported. If more bytes arrive than available()
                // promised, percentages above 100 are suppressed.
                if (exportListener != null && progress > lastProgress && progress <= 100) {
                    exportListener.onProgress(progress)
                }
                lastProgress = progress
            }
            fileOutputStream.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the inserted row is deleted so no empty media entry is left behind.
            // fileUri is reset to null so the caller sees the failure.
            if (fileUri != null) {
                try {
                    contentResolver.delete(fileUri, null, null)
                } catch (e2: java.lang.Exception) {
                    e2.printStackTrace()
                }
                fileUri = null
            }
        } finally {
            // All three resources are closed here whether the copy succeeded, failed or returned
            // early.
            inputStream.close()
            fileOutputStream?.close()
            parcelFileDescriptor?.close()
        }
        return fileUri
    }

    //----------------------------------------------------------------------------------------------

    /**
     * 导出图片文件
     */
    fun exportPngReturnPath(context: Context, file: File, fileName: String?,
                            exportListener: ExportListener? = null): String? {
        val uri = exportPng(context, file, fileName, exportListener)
        // The path is rebuilt from the pictures directory and the same resolved name exportPng
        // used.
        return if (uri != null) FileConfiger.externalPublicPicturesDirectory + "/" + resolveFileName(
            file, fileName) else null
    }

    /**
     * 导出PNG图片文件
     */
    fun exportPng(context: Context, file: File, fileName: String?,
                  exportListener: ExportListener? = null): Uri? {
        val inputStreamCreater = object : InputStreamCreater {
            override fun newInputStream() = FileInputStream(file)
        }
        val mediaUriType = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return exportMediaFile(context, mediaUriType, inputStreamCreater, resolveFileName(file,
            fileName), MimeTypePng, exportListener)
    }

    /**
     * 导出JPG图片文件
     */
    fun exportJpgReturnPath(context: Context, file: File, fileName: String?,
                            exportListener: ExportListener? = null): String? {
        val uri = exportJpg(context, file, fileName, exportListener)
        // The path is rebuilt from the pictures directory and the same resolved name exportJpg
        // used.
        return if (uri != null) FileConfiger.externalPublicPicturesDirectory + "/" + resolveFileName(
            file, fileName) else null
    }

    /**
     * 导出JPG图片文件
     */
    fun exportJpg(context: Context, file: File, fileName: String?,
                  exportListener: ExportListener? = null): Uri? {
        val inputStreamCreater = object : InputStreamCreater {
            override fun newInputStream() = FileInputStream(file)
        }
        val mediaUriType = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return exportMediaFile(context, mediaUriType, inputStreamCreater, resolveFileName(file,
            fileName), MimeTypeJpg, exportListener)
    }

    /**
     * 导出图片文件
     */
    fun exportBitmapReturnPath(context: Context, bitmap: Bitmap, fileName: String,
                               format: Bitmap.CompressFormat): String? {
        val uri = exportBitmap(context, bitmap, fileName, format)
        // A non-null Uri is turned into a pictures-directory path with the given fileName,
        // regardless of which format was used.
        return if (uri != null) FileConfiger.externalPublicPicturesDirectory + "/" + fileName else
            null
    }

    /**
     * 导出图片文件
     */
    fun exportBitmap(context: Context, bitmap: Bitmap, fileName: String,
                     format: Bitmap.CompressFormat): Uri? {
        //@formatter:off
        val composeTime: Long = System.currentTimeMillis()
        // The format is compared by identity. Only PNG is labelled image/png, and every other
        // CompressFormat is recorded as image/jpeg.
        val mime_type:String = if (format === Bitmap.CompressFormat.PNG) MimeTypePng else MimeTypeJpg
        val values = ContentValues()

        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)//设置文件名
        values.put(MediaStore.Images.Media.MIME_TYPE, mime_type)
        values.put(MediaStore.Images.Media.DESCRIPTION, "示例应用导出媒体")
        values.put(MediaStore.Images.Media.DATE_ADDED, composeTime / 1000)
        // The clock is read a second time here, so DATE_MODIFIED can be one second later than
        // DATE_ADDED when the two reads straddle a second boundary.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000)
        if (!BuildVersionUtil.instance.isAndroidQOrLater()) {
            values.put(MediaStore.Images.Media.DATA, FileConfiger.externalPublicPicturesDirectory + "/" + fileName)
        }

        val contentResolver = context.contentResolver
        // Unlike exportMediaFile, this method has no direct-write route. The bitmap always goes
        // through a MediaStore row, and an insert that throws is treated the same as one returning
        // null.
        val uri:Uri? = try {
           //使用对应的路径将新文件插入媒体库
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e:Exception){
            null
        }
        if(uri == null){
            return null
        }
        var fileOutputStream: FileOutputStream? = null
        var parcelFileDescriptor: ParcelFileDescriptor? = null
        var fileUri: Uri
        try {
            // A failure to open the descriptor is caught here so that the row can be deleted and
            // null returned. Otherwise the row would stay without any content.
            parcelFileDescriptor = try{
                contentResolver.openFileDescriptor(uri, "w")
            }catch (e:Exception){
                e.printStackTrace()
                null
            }
            if(parcelFileDescriptor==null){
                //导出失败时，自动删除对应的信息，否则系统资源中创建了一个 但是没有路径
                contentResolver.delete(uri,null,null)
                return null
            }
            fileOutputStream = FileOutputStream(parcelFileDescriptor.fileDescriptor)
            fileUri = uri
            // Quality 100 gives maximum JPEG quality. PNG is lossless and ignores the value. The
            // Boolean result of compress is not checked, so only a thrown exception is treated as
            // failure.
            bitmap.compress(format,100,fileOutputStream)
            fileOutputStream.flush()
        } catch (e: Exception) {
            //导出失败时，自动删除对应的信息，否则系统资源中创建了一个 但是没有路径
            contentResolver.delete(uri,null,null)
            return null
        }finally {
            // The finally block also runs on the early returns above, so the stream and descriptor
            // are closed on every path.
            fileOutputStream?.close()
            parcelFileDescriptor?.close()
        }
        return fileUri
    }
    //----------------------------------------------------------------------------------------------

    /**
     * 输入流创建器
     */
    interface InputStreamCreater {
        /**
         * Creates a new [InputStream].
         */
        fun newInputStream(): InputStream?
    }

    //----------------------------------------------------------------------------------------------
    /**
     * 判定音频是否被导出
     */
    fun isAudioExported(context: Context, fileName: String): Boolean {
        try {
            val projection = arrayOf(BaseColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME)
            val selectionClause = MediaStore.MediaColumns.DISPLAY_NAME + " = ? "
            val fileNames = arrayOf(fileName)
            // Looks in the audio collection for rows whose DISPLAY_NAME exactly equals fileName.
            // Any match makes the result true, while a null cursor or any exception makes it
            // false.
            val query: Cursor? = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selectionClause,
                fileNames, null)
            val exported = query != null && query.count > 0
            query?.close()
            return exported
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 判定视频是否被导出
     */
    fun isVideoExported(context: Context, fileName: String): Boolean {
        try {
            val projection = arrayOf(BaseColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME)
            val selectionClause = MediaStore.MediaColumns.DISPLAY_NAME + " = ? "
            val fileNames = arrayOf(fileName)
            // The same exact-name lookup as the audio check, run against the video collection.
            val query: Cursor? = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selectionClause,
                fileNames, null)
            val exported = query != null && query.count > 0
            query?.close()
            return exported
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 判定图片是否被导出
     */
    fun isPictureExported(context: Context, fileName: String): Boolean {
        try {
            val projection = arrayOf(BaseColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME)
            val selectionClause = MediaStore.MediaColumns.DISPLAY_NAME + " = ? "
            val fileNames = arrayOf(fileName)
            // The same exact-name lookup as the audio check, run against the images collection.
            val query: Cursor? = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selectionClause,
                fileNames, null)
            val exported = query != null && query.count > 0
            query?.close()
            return exported
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 删除媒体
     */
    fun deleteMedia(context: Context, fileUri: Uri): Int {
        // Returns the number of rows the provider removed. Provider exceptions are not caught here
        // and reach the caller.
        return context.contentResolver.delete(fileUri, null, null)
    }

    /**
     * 异步获取本地路径
     */
    fun getPathFromUri(context: Context, uri: Uri?, callback: Result<String?>) {
        // The synchronous overload runs on Anko's background executor, and its result is handed to
        // the callback on the main thread.
        doAsync {
            val result = getPathFromUri(context, uri)
            uiThread {
                callback.onResult(result)
            }
        }
    }

    /**
     * 获取本地路径
     */
    fun getPathFromUri(context: Context, uri: Uri?): String? {
        // A null URI, scheme or path ends the lookup with null before any authority test.
        if (uri == null) return null
        val scheme = uri.scheme ?: return null
        val path = uri.path ?: return null
        val authority = uri.authority
        // For file URIs the path is returned only if the file exists. No copy is made.
        if (ContentResolver.SCHEME_FILE == scheme) {
            val file = File(path)
            return if (file.exists()) {
                return path
            } else null
        }
        val fileName: String
        val fileSize: Long
        // For URIs with the "media" authority the row's DATA path, name and size are read. On
        // Android Q and later, or when the DATA file does not exist, the content is copied to a
        // cache path keyed by size and name. For example, 2048 bytes named a.jpg maps to
        // getLocalMediaCopyCachePath(2048, "a.jpg").
        if ("media" == authority) {
            //图库
            var dataAbsolutePath: String? = null
            //以文件方式保存在外部存储器      uri:     content://media/external/images/media/363120
            val projection = arrayOf(MediaStore.MediaColumns.DATA,//文件绝对路径
                MediaStore.MediaColumns.DISPLAY_NAME,//带后缀的文件名
                MediaStore.MediaColumns.SIZE)//文件大小
            val cursor = context.contentResolver.query(uri, projection, null, null, null)
            if (cursor != null) {
                try {
                    // An empty cursor leaves dataAbsolutePath null, so null is returned. A missing
                    // column makes getColumnIndexOrThrow throw, which also ends in null.
                    if (cursor.count > 0) {
                        cursor.moveToFirst()
                        dataAbsolutePath = cursor.getString(cursor.getColumnIndexOrThrow(
                            MediaStore.MediaColumns.DATA))
                        fileName = cursor.getString(cursor.getColumnIndexOrThrow(
                            MediaStore.MediaColumns.DISPLAY_NAME))
                        fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(
                            MediaStore.MediaColumns.SIZE))
                        if (BuildVersionUtil.instance.isAndroidQOrLater() || !File(
                                dataAbsolutePath).exists()) {
                            dataAbsolutePath = FileConfiger.getLocalMediaCopyCachePath(fileSize,
                                fileName)
                            // An existing cache copy with the same size and name is reused without
                            // copying again.
                            if (!File(dataAbsolutePath).exists()) {
                                dataAbsolutePath = copyUriToFile(context, uri, dataAbsolutePath)
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    dataAbsolutePath = null
                } finally {
                    cursor.close()
                }
            }
            return dataAbsolutePath
        } else {
            // For any other authority the cache name is derived from the whole URI string. The
            // copy is made only when that cache file is absent, and an existing one is returned as
            // it is.
            fileName = FileHelper.toCacheFileName(uri.toString())
            val localPath = FileConfiger.getLocalMediaCopyCachePath(fileName)
            return if (!File(localPath).exists()) {
                copyUriToFile(context, uri, localPath)
            } else localPath
        }
    }

    fun copyUriToFile(context: Context, uri: Uri, filePath: String): String? {
        val inputStream: InputStream? = uriToInputStream(context, uri)
        // filePath is returned only when a stream could be opened and copyWithProgress reports
        // success. Otherwise the result is null.
        return if (inputStream != null && EncryptedMediaDownloader.instance.copyWithProgress(
                inputStream, 0, File(filePath), true, false, null)) filePath else null
    }

    fun uriToInputStream(context: Context, uri: Uri): InputStream? {
        return  UriUtil.instance.openUriInputStream(uri)
    }

    /**
     * 导入媒体
     */
    fun getBitmapFromUri(context: Context, uri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        val inputStream = uriToInputStream(context, uri)
        try {
            // Returns null when decoding fails or throws. The stream is closed in finally in
            // either case.
            bitmap = BitmapFactory.decodeStream(inputStream)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            inputStream?.close()
        }
        return bitmap
    }

    fun resolveFileName(file: File, fileName: String?): String {
        // Only a null fileName falls back to the file's own name, so an empty string is kept as
        // given.
        return fileName ?: file.name
    }

    /**
     * 获取本地路径
     */
    fun getLocalFilePath(path: String?, @FileType fileType: Int): String? {
        // A null or empty path gives null before any parsing. An unparsable path also gives null,
        // since result stays unset.
        if (TextUtils.isEmpty(path)) return null
        var result: String? = null
        val uri = UriUtil.instance.parseUri(path!!)
        if (uri != null) {
            val scheme = uri.scheme
            // For file URIs the raw path is returned without checking that the file exists.
            if ("file" == scheme) {
                result = uri.path
            } else {
                var suffix = ""
                // The fileType values 0, 1 and 2 give .jpg, .amr and .mp4. Any other value leaves
                // the suffix empty.
                when (fileType) {
                    0 -> suffix = ".jpg"
                    1 -> suffix = ".amr"
                    2 -> suffix = ".mp4"
                }
                //本地缓存文件名称
                val fileName = UriUtil.instance.ensureFileNameSuffix(uri, suffix)
                result = FileConfiger.getLocalMediaCopyCachePath(fileName)
                // The copy is made only when no cache file exists yet. A missing stream or a
                // failed write makes the result null instead of a path to an incomplete file.
                if (!File(result).exists()) {
                    val `is`: InputStream? = UriUtil.instance.openUriInputStream(uri)
                    result = if (`is` != null && FileHelper.writeStreamToFile(`is`,
                            File(result))) result else null
                }
            }
        }
        return result
    }


}
