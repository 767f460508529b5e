/*
 * Reads a subtitle source into frames: the stream from UriUtil is wrapped by HttpHelper, its
 * encoding is detected when none is given, and SubtitleParser turns it into items, each of which
 * can become a one-line frame with origin 0. Any exception is printed, and the frames gathered up
 * to that point are returned.
 */
package subtitle.parser

import app.download.EncodingDetector
import app.parser.SubtitleParser
import app.util2.HttpHelper
import app.util2.UriUtil
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine

class CueListParser {
    fun parse(uri: String, fileEncode: String?): List<SubTitleFrame> {
        val cues = mutableListOf<SubTitleFrame>()
        try {
            val inputStream = UriUtil.openInputStream2(uri)
            inputStream?.use { inputStream ->
                val inputStream2 = HttpHelper.ensureMarkSupported(inputStream)
                var encode = if (fileEncode == null) EncodingDetector.detect(inputStream2) else fileEncode
                // Reset runs only when detection has read from the stream; with an explicit
                // encoding the stream goes to the parser untouched.
                if (fileEncode == null) {
                    inputStream2?.reset()
                }

                val parser = SubtitleParser(encode)
                // Only items whose code is at least 400 and whose text is not blank become frames;
                // the others are dropped.
                parser.parse(inputStream2)?.items?.forEach { item ->
                    if (item.code >= 400) {
                        val text = item.text
                        if (!text.isNullOrBlank()) {
                            val cueLines = ArrayList<SubTitleFrameLine>().apply {
                                add(SubTitleFrameLine(text, null))
                            }
                            cues += SubTitleFrame(
                                item.start,
                                item.end,
                                cueLines,
                                0,
                            )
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
