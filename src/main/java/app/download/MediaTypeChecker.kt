package app.download

import com.nordetro.util.FileTypeUtil
import java.util.Locale

/** Kinds of media, subtitle and archive files, told by their names. */
object MediaTypeChecker {
    val instance: MediaTypeChecker get() = this

    private val videoSuffixes = arrayOf(".mp4", ".mkv", ".mov", ".avi", ".flv", ".webm", ".3gp", ".m3u8")

    private fun lower(name: String?) = name?.lowercase(Locale.ROOT) ?: ""

    fun isPlkOrSrpUrl(url: String?): Boolean = lower(url).let { it.contains(".plk") || it.contains(".srp") }
    fun isKkvUrl(url: String?): Boolean = lower(url).contains(".kkv")
    fun isYtencUrl(url: String?): Boolean = lower(url).contains(".ytenc")
    fun isSpecialStreamUrl(url: String?): Boolean = isPlkOrSrpUrl(url) || isKkvUrl(url) || isYtencUrl(url) || lower(url).contains(".gsa")

    /** A subtitle file (.srt, .srtx, .ass, .srtx.ytenc), as the app's FileTypeUtil tells it. */
    fun isSubtitleFile(name: String?): Boolean = FileTypeUtil.isSubtitle(lower(name))

    /** The audio extension found in the name (".mp3", ".m4a.ytenc" ...), or null. */
    fun findAudioExtension(name: String?): String? = FileTypeUtil.isAudio(lower(name))

    /** The video extension (or HLS playlist) found in the name, or null. */
    fun findVideoExtension(name: String?): String? = lower(name).let { n -> videoSuffixes.firstOrNull { n.endsWith(it) } }

    fun isArchiveFile(name: String?): Boolean = lower(name).endsWith(".zip")
}
