package app.util2

object MimeTypes {
    fun getMimeType(filePath: String): String {
        // The dot is prepended so the key lines up with the dotted table entries; FileHelper
        // decides what counts as the extension, for example for names with several dots.
        val extension: String = "." + FileHelper.getFileExtension(filePath)
        // Only the key is lowercased: an extension of "JPG" becomes ".JPG", then ".jpg", and maps
        // to image/jpeg. Matching is on the whole key, with no prefix or partial matches, and the
        // comma-separated branch sends several plain-text and source-like extensions to
        // text/plain.
        return when (extension.lowercase()) {
            ".m3u" -> "audio/x-mpegurl"
            ".m4a" -> "audio/mp4a-latm"
            ".m4b" -> "audio/mp4a-latm"
            ".m4p" -> "audio/mp4a-latm"
            ".m4u" -> "video/vnd.mpegurl"
            ".m4v" -> "video/x-m4v"
            ".mp2" -> "audio/x-mpeg"
            ".mp3" -> "audio/x-mpeg"
            ".mpga" -> "audio/mpeg"
            ".rmvb" -> "audio/x-pn-realaudio"

            ".bmp" -> "image/bmp"
            ".gif" -> "image/gif"
            ".jpg" -> "image/jpeg"
            ".jpeg" -> "image/jpeg"
            ".png" -> "image/png"

            ".3gp" -> "video/3gpp"
            ".avi" -> "video/x-msvideo"
            ".mp4" -> "video/mp4"
            ".mov" -> "video/quicktime"
            ".mpc" -> "application/vnd.mpohun.certificate"
            ".mpe" -> "video/mpeg"
            ".mpg" -> "video/mpeg"
            ".mpeg" -> "video/mpeg"
            ".mpg4" -> "video/mp4"
            ".wma" -> "audio/x-ms-wma"
            ".wmv" -> "audio/x-ms-wmv"

            ".srt" -> "application/x-subrip"
            ".srtx" -> "application/x-subrip"

            ".amr" -> "audio/amr"
            ".wav" -> "audio/x-wav"
            ".ogg" -> "audio/ogg"

            ".apk" -> "application/vnd.android.package-archive"
            ".class" -> "application/octet-stream"
            ".exe" -> "application/octet-stream"

            ".gpx" -> "application/gpx+xml"
            ".kml" -> "application/vnd.google-earth.kml+xml"
            ".kmz" -> "application/vnd.google-earth.kmz"

            ".doc" -> "application/msword"
            ".docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            ".pdf" -> "application/pdf"
            ".ppt" -> "application/vnd.ms-powerpoint"
            ".pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            ".xls" -> "application/vnd.ms-excel"
            ".xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            ".wps" -> "application/vnd.ms-works"
            ".msg" -> "application/vnd.ms-outlook"
            ".pps" -> "application/vnd.ms-powerpoint"
            ".txt", ".prop", ".java", ".c", ".cpp", ".h", ".rc", ".xml", ".conf", ".log", ".sh" -> "text/plain"
            ".htm" -> "text/html"
            ".html" -> "text/html"
            ".js" -> "application/x-javascript"
            ".rtf" -> "application/rtf"
            ".gtar" -> "application/x-gtar"
            ".gz" -> "application/x-gzip"
            ".tar" -> "application/x-tar"
            ".z" -> "application/x-compress"
            ".zip" -> "application/x-zip-compressed"
            ".jar" -> "application/java-archive"
            ".tgz" -> "application/x-compressed"
            else -> "*/*"
        }
    }
}
