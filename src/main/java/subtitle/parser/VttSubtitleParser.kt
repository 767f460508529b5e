/*
 * Converts a WebVTT source into frames through VttParser, using the same open, detect-encoding and
 * reset steps as the SRT path. Cues that are null or have an invalid start or end time are
 * skipped, each kept cue becomes a single frame line, and the result's origin is stored on every
 * frame. Exceptions are printed, and the frames gathered so far are returned.
 */
package subtitle.parser

import app.download.EncodingDetector
import app.util2.HttpHelper
import app.util2.UriUtil
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import subtitle.parser2.VttParser

class VttSubtitleParser {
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

                val result = VttParser(encode).parse(inputStream2)
                if (result != null) {
                    result.cues.forEach { item ->
                        if (item != null && item.header.isValid && item.footer.isValid) {
                            val cueLines = ArrayList<SubTitleFrameLine>().apply {
                                // Lines are joined with newlines and |br| becomes a space rather
                                // than <br>; for example, "a|br|b" and "c" give "a b\nc", and a
                                // null line list gives an empty line.
                                val text = item.lines?.withIndex()?.joinToString("") { (index, line) ->
                                    (if (index > 0) "\n" else "") + line.toString().replace("|br|", " ")
                                } ?: ""
                                add(SubTitleFrameLine(text, null))
                            }

                            val subtitleFrame = SubTitleFrame(
                                item.header.totalMillis.toInt(),
                                item.footer.totalMillis.toInt(),
                                cueLines,
                                result.origin,
                            )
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
