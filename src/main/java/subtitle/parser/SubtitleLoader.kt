/*
 * Picks a parser for a subtitle URI and returns its frames. Special URLs are first resolved
 * through a downloader, which falls back to the original URI when it returns null. The extension
 * of the original, lowercased URI then selects the parser, and the first matching branch wins.
 * Finally, a non-blank language is applied to every frame.
 */
package subtitle.parser

import app.download.EncryptedMediaDownloader
import app.download.FileDownloader2
import app.download.GsDownloader
import app.download.MediaTypeChecker
import app.download.PlkDownloader
import com.jallarix.common.model.SubTitleFrame
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.LinkedList
import ext.isTrue

object SubtitleLoader {
    fun load(uri: String, language: String?): List<SubTitleFrame> {
        val uriLower = uri.lowercase()

        val pathUri = when {
            MediaTypeChecker.isPlkOrSrpUrl(uri) -> PlkDownloader.download(uri)?: uri
            MediaTypeChecker.isKkvUrl(uri) -> FileDownloader2.resolve(uri)?: uri
            MediaTypeChecker.isYtencUrl(uri) -> EncryptedMediaDownloader.resolve(uri)?: uri
            MediaTypeChecker.isSpecialStreamUrl(uri) -> GsDownloader.download(uri) ?: uri
            else -> uri
        }

        // A resolved path is read as UTF-8, while an unchanged URI leaves the encoding to
        // detection inside each parser.
        val fileEncode = if (uri != pathUri) "utf-8" else null
        var cues: List<SubTitleFrame> = LinkedList<SubTitleFrame>()
        // A blank path or an unmatched extension leaves the empty list as the result.
        if (pathUri.isNotBlank()) {
            when {
                // ASS and SSA files that yield no frames are read as a local file and checked for
                // the .as.srtx} marker in their first three lines; when the marker is found, they
                // are reparsed as SRT.
                uriLower.endsWith(".ssa") or uriLower.endsWith(".ass") -> {
                    cues = CueListParser().parse(pathUri, fileEncode)
                    if (cues.isNullOrEmpty()) {
                        // check is .as.srtx format
                        var isSrtxFormat = false
                        var reader: BufferedReader? = null
                        try {
                            reader = BufferedReader(FileReader(File(pathUri)))
                            var i = 0
                            while (!isSrtxFormat && i < 3) {
                                reader.readLine()?.trim()?.endsWith(".as.srtx}").isTrue().let {
                                    if (it) isSrtxFormat = true
                                }
                                i++
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            reader?.close()
                        }

                        if (isSrtxFormat) {
                            cues = CueSubtitleParser().parse(pathUri, fileEncode)
                        }
                    }
                }

                uriLower.endsWith(".lrc") -> {
                    cues = SentenceListParser().parse(pathUri, fileEncode)
                }

                uriLower.endsWith(".ytxml") -> {
                    cues = XmlSubtitleParser().parse(pathUri, fileEncode)
                }

                // This uses contains rather than endsWith, so "a.srt?x=1" matches; because this
                // branch comes before the .vtt one, "a.srt.vtt" is parsed as SRT.
                uriLower.contains(".srt") -> {
                    cues = CueSubtitleParser().parse(pathUri, fileEncode)
                }

                // These extensions try the SRT parser first and fall back to the cue-list parser
                // when it yields nothing.
                uriLower.endsWith(".srb") or uriLower.endsWith(".srp") -> {
                    cues = CueSubtitleParser().parse(pathUri, fileEncode)
                    if (cues.isNullOrEmpty()) {
                        cues = CueListParser().parse(pathUri, fileEncode)
                    }
                }

                uriLower.contains(".vtt") -> {
                    cues = VttSubtitleParser().parse(pathUri, fileEncode)
                }
            }
        }
        if (!language.isNullOrBlank()) {
            cues.forEach {
                it.changeLanguage(language)
            }
        }

        return cues
    }
}
