/*
 * Reads an XML subtitle source with Android's pull parser, decoding it as UTF-8 without detection,
 * and turns each text element into a one-line frame with origin 0. The start and dur attributes
 * are in seconds and are converted to milliseconds. A failure, including a missing or non-numeric
 * attribute, is printed and ends parsing with the frames gathered so far.
 */
package subtitle.parser

import android.util.Xml
import app.util2.HttpHelper
import app.util2.UriUtil
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import org.xmlpull.v1.XmlPullParser

class XmlSubtitleParser {
    fun parse(uri: String, fileEncode: String?): List<SubTitleFrame> {
        val cues = mutableListOf<SubTitleFrame>()
        try {
            val inputStream = UriUtil.openInputStream2(uri)
            if (inputStream != null) inputStream.use {
                var inputStream2 = HttpHelper.ensureMarkSupported(inputStream)
                inputStream2?.reset()

                val parser = Xml.newPullParser()
                parser.setInput(inputStream2, "UTF-8")
                var event = parser.getEventType()
                while (event != XmlPullParser.END_DOCUMENT) {
                    when(event) {
                        XmlPullParser.START_TAG -> {
                            val tagName = parser.getName()
                            if (tagName == "text") {
                                val start = parser.getAttributeValue(null, "start").toDouble()
                                val duration = parser.getAttributeValue(null, "dur").toDouble()
                                // nextText leaves the parser on the element's end tag, so the
                                // following next() continues after it; newlines inside the text
                                // become spaces.
                                val text = parser.nextText().replace("\n", " ")
                                // For example, start 1.5 and dur 2.25 give a frame from 1500 to
                                // 3750 ms, while a cue starting at exactly 0 is dropped.
                                if (!text.isNullOrBlank() && start > 0 && duration > 0) {
                                    val cueLines = ArrayList<SubTitleFrameLine>().apply {
                                        add(SubTitleFrameLine(text, null))
                                    }
                                    cues += SubTitleFrame(
                                        (start * 1000).toInt(),
                                        ((start + duration) * 1000).toInt(),
                                        cueLines,
                                        0,
                                    )
                                }
                            }
                        }
                    }
                    event = parser.next()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return cues
    }
}
