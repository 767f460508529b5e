/*
 * Turns URIs and path strings into file names and input streams. getFileName runs a chain of
 * lookups (a content resolver query, DocumentFile, a second query, the last path segment, then a
 * generated name) and returns the first non-blank result, using getExtensionFromMimeType to supply
 * suffixes in the later steps. parseUri normalises strings into Uri objects, and openInputStream2
 * chains it into openUriInputStream, which dispatches on the scheme and passes every stream it
 * returns through HttpHelper.ensureMarkSupported. Lookup and open failures are logged and turned
 * into fallbacks or null.
 */
package app.util2

import android.net.Uri
import android.provider.DocumentsContract
import android.webkit.MimeTypeMap
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

object UriUtil {
    val instance: UriUtil get() = this

    /**
     * A MIME type such as "video/mp4" is first turned into its extension word ("mp4") by
     * MimeTypeMap; only the words below are known, ignoring case. Null or any other input yields
     * an empty string. Both "jpeg" and "jpg" map to ".jpg".
     */
    fun getExtensionFromMimeType(mimeType: String?): String {
        // Returns "" at once both for a null MIME type and when MimeTypeMap has no mapping for the
        // type.
        val extension = mimeType?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: return ""

        return when {
            extension.equals("mp4", ignoreCase = true) -> ".mp4"
            extension.equals("avi", ignoreCase = true) -> ".avi"
            extension.equals("mkv", ignoreCase = true) -> ".mkv"
            extension.equals("mov", ignoreCase = true) -> ".mov"
            extension.equals("3gp", ignoreCase = true) -> ".3gp"
            extension.equals("webm", ignoreCase = true) -> ".webm"
            extension.equals("flv", ignoreCase = true) -> ".flv"
            extension.equals("wmv", ignoreCase = true) -> ".wmv"
            extension.equals("m4v", ignoreCase = true) -> ".m4v"
            extension.equals("mpeg", ignoreCase = true) -> ".mpeg"
            extension.equals("mpg", ignoreCase = true) -> ".mpg"
            extension.equals("jpeg", ignoreCase = true) || extension.equals("jpg", ignoreCase = true) -> ".jpg"
            extension.equals("png", ignoreCase = true) -> ".png"
            extension.equals("gif", ignoreCase = true) -> ".gif"
            extension.equals("webp", ignoreCase = true) -> ".webp"
            extension.equals("bmp", ignoreCase = true) -> ".bmp"
            extension.equals("mp3", ignoreCase = true) -> ".mp3"
            extension.equals("m4a", ignoreCase = true) -> ".m4a"
            extension.equals("aac", ignoreCase = true) -> ".aac"
            extension.equals("wav", ignoreCase = true) -> ".wav"
            extension.equals("flac", ignoreCase = true) -> ".flac"
            extension.equals("ogg", ignoreCase = true) -> ".ogg"
            extension.equals("pdf", ignoreCase = true) -> ".pdf"
            extension.equals("zip", ignoreCase = true) -> ".zip"
            extension.equals("rar", ignoreCase = true) -> ".rar"
            else -> ""
        }
    }

    /**
     * 根据 Uri 生成适合作为文件名的字符串，并确保带有指定后缀
     */
    fun ensureFileNameSuffix(uri: Uri, suffix: String): String {
        val uriString = uri.toString()
        // The base name comes from the URI string through HashUtils.md5Serializable and then
        // FileHelper.sanitizeFileName; a null hash leaves the base built from an empty string.
        val md5 = HashUtils.md5Serializable(uriString)
        var fileName = FileHelper.sanitizeFileName(md5 ?: "")
        // The suffix is added only when missing and the check is case-sensitive: with ".mp4",
        // "abc" becomes "abc.mp4", "abc.mp4" is unchanged, and "abc.MP4" becomes "abc.MP4.mp4". An
        // empty suffix adds nothing.
        if (suffix.isNotEmpty() && !fileName.endsWith(suffix)) {
            fileName += suffix
        }
        return fileName
    }

    fun getFileName(uri: Uri): String {
        // This application context supplies the ContentResolver for every step below.
        val context = AppContextHolder.appContext

        // 1. 尝试通过 OpenableColumns 查询
        try {
            // Both DISPLAY_NAME and SIZE are requested but only the name is read; use closes the
            // cursor on every exit, including the early return from inside the lambda.
            context.contentResolver.query(uri, arrayOf(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, android.provider.MediaStore.MediaColumns.SIZE), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.DISPLAY_NAME)
                    if (index != -1) {
                        val name = cursor.getString(index)
                        if (!name.isNullOrBlank()) { // 检查是否非空非空白
                            Logger.debug("UriUtil 通过 OpenableColumns 获取文件名: $name")
                            return name
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error("UriUtil 通过 OpenableColumns 获取文件名失败：${e.message}")
        }

        // 2. 尝试通过 DocumentsContract（如果是 DocumentProvider）
        if (DocumentsContract.isDocumentUri(context, uri)) {
            try {
                val documentFile = DocumentFile.fromSingleUri(context, uri)
                val name = documentFile?.name
                if (!name.isNullOrBlank()) { // 检查是否非空非空白
                    Logger.debug("UriUtil 通过 DocumentFile 获取文件名: $name")
                    return name
                }
            } catch (e: Exception) {
                Logger.error("UriUtil 通过 DocumentFile 获取文件名失败：${e.message}")
            }
        }

        // 3. 尝试通过 MediaStore（对于 content:// URI）
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            try {
                context.contentResolver.query(uri, arrayOf(android.provider.MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.DISPLAY_NAME)
                        if (index != -1) {
                            val name = cursor.getString(index)
                            if (!name.isNullOrBlank()) {
                                Logger.debug("UriUtil 通过 MediaStore 获取文件名: $name")
                                return name
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.error("UriUtil 通过 MediaStore 获取文件名失败：${e.message}")
            }
        }

        // 4. 从 URI 的 lastPathSegment 提取
        try {
            val lastSegment = uri.lastPathSegment
            if (!lastSegment.isNullOrBlank()) {
                // URI 格式：content://com.android.providers.downloads.documents/document/primary:Download/myvideo.mp4
                // lastPathSegment: primary:Download/myvideo.mp4
                // 我们需要提取最终的文件名部分
                val fileName = lastSegment.substringAfterLast('/').substringAfterLast(':')
                // 确保文件名包含扩展名，如果不包含则添加默认扩展名
                return if (fileName.contains('.')) {
                    Logger.debug("UriUtil 从 lastPathSegment 提取文件名: $fileName")
                    fileName
                } else {
                    // 如果文件名没有扩展名，尝试根据 MIME 类型添加扩展名
                    val mimeType = context.contentResolver.getType(uri)
                    // getType may return null or an unlisted type; either way the extension is "",
                    // and the bare segment is returned as it stands.
                    val defaultExtension = getExtensionFromMimeType(mimeType)
                    val defaultedFileName = fileName + defaultExtension
                    Logger.debug("UriUtil 从 lastPathSegment 提取并添加扩展名: $defaultedFileName (MIME: $mimeType)")
                    defaultedFileName
                }
            }
        } catch (e: Exception) {
            Logger.error("UriUtil 从 lastPathSegment 提取文件名失败：${e.message}")
        }

        // 5. 生成默认文件名
        return try {
            val mimeType = context.contentResolver.getType(uri)
            val extension = getExtensionFromMimeType(mimeType)
            val baseName = when {
                // The prefix test uses the raw MIME type, so a video type with no listed extension
                // still gets base "video" and no suffix.
                mimeType?.startsWith("video/") == true -> "video"
                mimeType?.startsWith("image/") == true -> "image"
                mimeType?.startsWith("audio/") == true -> "audio"
                else -> "file"
            }
            val defaultName = "${baseName}_${System.currentTimeMillis()}$extension"
            Logger.debug("UriUtil 使用默认文件名: $defaultName (MIME: $mimeType)")
            defaultName
        } catch (e: Exception) {
            Logger.error("UriUtil 生成默认文件名失败：${e.message}")
            "file_${System.currentTimeMillis()}" // 最终回退
        }
    }

    fun parseUri(uriStr: String?): Uri? {
        // Null or empty input, and a plain path to a file that does not exist, yield null.
        if (!uriStr.isNullOrEmpty()) {
            // Any string containing "://" is parsed as it stands, with no further checks on its
            // scheme.
            if (uriStr.contains("://")) {
                return Uri.parse(uriStr)
            } else if (uriStr.startsWith("/mnt/content/")) {
                return Uri.parse(uriStr.replace("/mnt/content/", "content://"))
            } else {
                val file = File(uriStr)
                if (file.exists()) {
                    return Uri.fromFile(file)
                }
            }
        }
        return null
    }

    fun openInputStream2(uriStr: String?): InputStream? {
        // Returns null whenever parseUri cannot build a Uri from the string.
        val uri = parseUri(uriStr) ?: return null
        return openUriInputStream(uri)
    }

    /**
     * 将 Uri 转换为 InputStream
     * @param uri 支持的 URI 类型：content://, http://, https://, file://, android.resource://
     * @return InputStream，如果转换失败则返回 null
     */
    fun openUriInputStream(uri: Uri?): InputStream? {
        if (uri == null) {
            return null
        }

        val scheme = uri.scheme
        // A URI with no scheme, such as a relative "foo/bar" parsed by Uri.parse, cannot be
        // dispatched, so it is logged and rejected.
        if (scheme.isNullOrEmpty()) {
            Logger.error("UriUtil uriToInputStream 失败：URI scheme 为空, uri=$uri")
            return null
        }

        // Exceptions raised while opening, including those from the inner file fallback, end in
        // the catches below, which log them and return null instead of throwing.
        return try {
            when (scheme) {

                // HTTP/HTTPS 协议
                "http", "https" -> {
                    // The remote stream is opened by HttpHelper and then wrapped by
                    // ensureMarkSupported, the same as in the other branches.
                    val stream = HttpHelper.openStream(uri.toString())
                    HttpHelper.ensureMarkSupported(stream)
                }

                // 文件协议
                "file" -> {
                    // 优先使用 contentResolver，如果失败则尝试直接打开文件
                    try {
                        // The resolver is tried first for file URIs; any exception it throws,
                        // including a missing file, goes to the direct-file fallback rather than
                        // to the outer catches.
                        val stream = AppContextHolder.appContext.contentResolver.openInputStream(uri)
                        HttpHelper.ensureMarkSupported(stream)
                    } catch (e: Exception) {
                        Logger.error("UriUtil 通过 contentResolver 打开 file:// URI 失败，尝试直接打开文件: ${e.message}")

                        // 回退到直接打开文件
                        val filePath = uri.path
                        if (!filePath.isNullOrBlank()) {
                            val file = File(filePath)
                            // A missing or unreadable file is logged and gives null without an
                            // exception; if FileInputStream still throws, the outer catches handle
                            // it.
                            if (file.exists() && file.canRead()) {
                                HttpHelper.ensureMarkSupported(FileInputStream(file))
                            } else {
                                Logger.error("UriUtil 文件不存在或无读取权限: $filePath")
                                null
                            }
                        } else {
                            null
                        }
                    }
                }

                "content", "android.resource" -> {
                    // 通过 contentResolver 打开 InputStream
                    val stream = AppContextHolder.appContext.contentResolver.openInputStream(uri)
                    HttpHelper.ensureMarkSupported(stream)
                }

                // 其他不支持的 scheme
                else -> {
                    Logger.error("UriUtil uriToInputStream 不支持的 scheme: $scheme, uri=$uri")
                    null
                }
            }
        } catch (e: SecurityException) {
            // SecurityException and FileNotFoundException are caught before the general case so
            // their logs name the cause; any other exception also gets its stack trace printed.
            Logger.error("UriUtil uriToInputStream 权限错误: ${e.message}, uri=$uri")
            null
        } catch (e: FileNotFoundException) {
            Logger.error("UriUtil uriToInputStream 文件不存在: ${e.message}, uri=$uri")
            null
        } catch (e: Exception) {
            Logger.error("UriUtil uriToInputStream 失败: ${e.message}, uri=$uri")
            e.printStackTrace()
            null
        }
    }

}
