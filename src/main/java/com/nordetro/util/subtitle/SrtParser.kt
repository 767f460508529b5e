/*
 * Parses an SRT resource from a URI into SubTitleFrames using subtitle.parser2.SrtParser. As in
 * AssParser, the stream is made markable, its encoding is detected, and it is rewound before
 * parsing. Exceptions are printed, and the frames collected until then are returned.
 */
package com.nordetro.util.subtitle

import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import com.nordetro.util.EncodingDetect
import com.nordetro.util.StreamUtil
import com.nordetro.util.UriUtil

class SrtParser : ISubTitleParser {
    override fun parseSrt(uri: String): List<SubTitleFrame> {
        val result = mutableListOf<SubTitleFrame>()
        try {
            //开启对应资源的输入流
            val inputStream = UriUtil.uriToInputStream(uri)
            if (inputStream != null) inputStream.use {
                val markSupportInputStream = StreamUtil.toMarkSupportInputStream(inputStream)

                val encoder = EncodingDetect.getJavaEncode(markSupportInputStream)

                markSupportInputStream?.reset()

                val srtObj = subtitle.parser2.SrtParser(encoder).parse(markSupportInputStream)
                if (srtObj != null) {
                    for (cue in srtObj.cues) {
                        cue ?: continue
                        // Cues whose header or footer time is not valid are dropped instead of
                        // producing a frame. Those two times become the frame's start and end
                        // below.
                        cue.header.takeIf { it.isValid } ?: continue
                        cue.footer.takeIf { it.isValid } ?: continue
                        val frameLines = mutableListOf<SubTitleFrameLine>()
                        // When origin is 1, each cue line becomes its own frame line through
                        // SubTitleFrameLine.parse, which also receives the origin. Otherwise all
                        // lines are joined with newlines into a single frame line, with each |br|
                        // turned into <br>; for example, lines "a|br|b" and "c" give "a<br>b\nc".
                        if (srtObj.origin == 1) {
                            cue.lines?.forEach {
                                frameLines.add(
                                    SubTitleFrameLine.parse(
                                        srtObj.origin,
                                        it.toString()
                                    )
                                )
                            }
                        } else {
                            val sb = StringBuilder()
                            cue.lines?.forEachIndexed { i, it ->
                                if (i > 0) sb.append("\n")
                                sb.append(it.toString().replace("|br|", "<br>"))
                            }
                            frameLines.add(SubTitleFrameLine(sb.toString(), null))
                        }
                        // Start and end are the cues' millisecond totals narrowed to Int, and the
                        // origin is carried into the frame unchanged.
                        result.add(
                            SubTitleFrame(
                                cue.header.totalMillis.toInt(),
                                cue.footer.totalMillis.toInt(),
                                frameLines,
                                srtObj.origin
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
