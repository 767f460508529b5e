/*
 * Turns an SRT-family source into frames: the stream is opened and wrapped, its encoding is
 * detected when not given, and the stream is handed to SrtParser, whose cues become frames. Null
 * cues and cues with an invalid header or footer time are skipped. Results with origin 1 get
 * special handling for marker-only cues, and SubtitleCue instances also carry alignment, mark and
 * note. Exceptions are printed, and whatever was gathered is returned.
 */
package subtitle.parser

import app.download.EncodingDetector
import app.util2.HttpHelper
import app.util2.UriUtil
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import subtitle.model.SubtitleCue
import subtitle.parser2.SrtParser

class CueSubtitleParser {
    fun parse(uri: String, fileEncode: String?): List<SubTitleFrame> {
        val cues = mutableListOf<SubTitleFrame>()
        try {
            val inputStream = UriUtil.openInputStream2(uri)
            if (inputStream != null) inputStream.use {
                val inputStream2 = HttpHelper.ensureMarkSupported(inputStream)
                var encode = if (fileEncode == null) EncodingDetector.detect(inputStream2) else fileEncode
                if (fileEncode == null) {
                    inputStream2?.reset()
                }

                val parser = SrtParser(encode)
                val result = parser.parse(inputStream2)
                if (result != null) {
                    result.cues.forEach { item ->
                        if (item != null && item.header.isValid && item.footer.isValid) {
                            val cueLines = ArrayList<SubTitleFrameLine>().apply {
                                // For origin 1, if any line is not a marker, all lines are joined
                                // into one frame line; only when every line is a marker is each
                                // one parsed separately with SubTitleFrameLine.parse.
                                if (result.origin == 1) {
                                    // lines made only of "[...:]" markers are parsed one by one
                                    val hasText = item.lines?.any { line ->
                                        val text = line.toString()
                                        !(text.startsWith("[") && text.contains(":]"))
                                    } == true
                                    if (hasText) {
                                        // Lines are joined with newlines and |br| becomes <br>;
                                        // for example, lines "Hi" and "a|br|b" give "Hi\na<br>b".
                                        val text = item.lines?.withIndex()?.joinToString("") { (index, line) ->
                                            (if (index > 0) "\n" else "") + line.toString().replace("|br|", "<br>")
                                        } ?: ""
                                        add(SubTitleFrameLine(text, null))
                                    } else {
                                        item.lines?.forEach {
                                            add(SubTitleFrameLine.parse(result.origin, it.toString()))
                                        }
                                    }
                                } else {
                                    val text = item.lines?.withIndex()?.joinToString("") { (index, line) ->
                                        (if (index > 0) "\n" else "") + line.toString().replace("|br|", "<br>")
                                    } ?: ""
                                    add(SubTitleFrameLine(text, null))
                                }
                            }

                            // Header and footer times are narrowed to Int milliseconds, and the
                            // result's origin is stored on every frame.
                            val subtitleFrame = SubTitleFrame(
                                item.header.totalMillis.toInt(),
                                item.footer.totalMillis.toInt(),
                                cueLines,
                                result.origin,
                            )
                            // Only SubtitleCue items carry alignment, mark and note; the note gets
                            // the same |br| to <br> rewrite as the text.
                            if (item is SubtitleCue) {
                                subtitleFrame.isAlign = item.aligned // NOSONAR java
                                subtitleFrame.isCollected = item.marked // NOSONAR java
                                subtitleFrame.note = item.note?.replace("|br|", "<br>")
                            }
                            cues += subtitleFrame
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return cues
    }
}
