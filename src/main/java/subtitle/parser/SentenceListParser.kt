/*
 * Converts timed sentences from SentenceParser into frames, where each timed sentence runs until
 * the next one starts and the list offset is added to every time. Sentences with a time of zero or
 * less are skipped and never end an earlier sentence. As in the other parsers, the encoding is
 * detected when not given, and an exception leaves the frames gathered so far.
 */
package subtitle.parser

import app.download.EncodingDetector
import app.util2.HttpHelper
import app.util2.UriUtil
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import lrc.Sentence
import lrc.SentenceParser

class SentenceListParser {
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

                val list = SentenceParser.parse(inputStream2, encode)
                val size = list.sentenceList.size
                // This is the index of the last sentence with a positive time; it is -1 when none
                // is timed, in which case no frame is produced at all.
                val lastTimedIndex = list.sentenceList.indexOfLast { it.time > 0 }
                var lastItem: Sentence? = null
                for ((index, item) in list.sentenceList.withIndex()) {
                    val isLast = index == lastTimedIndex
                    if (item.time > 0) {
                        // A sentence is closed by the next timed sentence; the last timed sentence
                        // is emitted on its own below.
                        if (lastItem != null) {
                            // For example, times 1000 and 3000 with offset 200 give a frame from
                            // 1200 to 3200 holding the first sentence's text.
                            cues += SubTitleFrame(
                                (lastItem!!.time + list.offset).toInt(),
                                (item.time + list.offset).toInt(),
                                ArrayList<SubTitleFrameLine>(1).apply {
                                    add(SubTitleFrameLine(lastItem!!.content, null))
                                },
                                0,
                            )
                        }

                            // isLast marks the last timed sentence, which gets a cue of its own.
                            if (isLast) {
                                // Continuing the example with endTime 0, the last frame starts at
                                // 3200 and, since 0 <= 3200, ends at 8200; the comparison uses the
                                // start with the offset already included.
                                val time = (item.time + list.offset).toInt()
                                var endTime = list.endTime.toInt()
                                // the last line lasts 5 seconds unless the end time lies after it
                                if (list.endTime <= time) {
                                    endTime = time + 5000
                                }

                                cues += SubTitleFrame(
                                    time,
                                    endTime,
                                    ArrayList<SubTitleFrameLine>(1).apply {
                                        add(SubTitleFrameLine(item.content, null))
                                    },
                                    0,
                                )
                            }
                        // Only timed sentences become lastItem, so untimed ones between them
                        // produce no frame.
                        lastItem = item
                    }

                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return cues
    }
}
