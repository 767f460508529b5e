package com.nordetro.util.subtitle

import O00000oO.O000000o.O000000o.O00000o0.O00000o0_2
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import com.nordetro.util.EncodingDetect
import com.nordetro.util.StreamUtil
import com.nordetro.util.UriUtil

class SrtParser : ISubTitleParser {
    /**
     * Unreadable input yields an empty list. A failure mid-file keeps the frames already added.
     */
    override fun parseSrt(uri: String): List<SubTitleFrame> {
        val result = mutableListOf<SubTitleFrame>()
        try {
            //开启对应资源的输入流
            val inputStream = UriUtil.uriToInputStream(uri)
            if (inputStream != null) {
                val markSupportInputStream = StreamUtil.toMarkSupportInputStream(inputStream)

                val encoder = EncodingDetect.getJavaEncode(markSupportInputStream)

                // Rewinds after encoding detection so parsing starts from the beginning of the
                // stream.
                markSupportInputStream?.reset()

                val srtObj = O00000o0_2(encoder).O000000o(markSupportInputStream)
                if (srtObj != null) {
                    for (cue in srtObj.O000000o()) {
                        // Null cues and cues whose start or end value fails the check are skipped,
                        // not reported.
                        cue ?: continue
                        cue.O00000Oo().takeIf { it.O00000o() } ?: continue
                        cue.O000000o().takeIf { it.O00000o() } ?: continue
                        val frameLines = mutableListOf<SubTitleFrameLine>()
                        // When the value is 1, each text line becomes its own frame line.
                        // Otherwise all lines merge into one, joined by "\n".
                        if (srtObj.O00000Oo() == 1) {
                            cue.O00000o0()?.forEach {
                                frameLines.add(
                                    SubTitleFrameLine.parse(
                                        srtObj.O00000Oo(),
                                        it.toString()
                                    )
                                )
                            }
                        } else {
                            val sb = StringBuilder()
                            cue.O00000o0()?.forEachIndexed { i, it ->
                                if (i > 0) sb.append("\n")
                                // "|br|" in the text is turned into "<br>".
                                sb.append(it.toString().replace("|br|", "<br>"))
                            }
                            frameLines.add(SubTitleFrameLine(sb.toString(), null))
                        }
                        result.add(
                            SubTitleFrame(
                                cue.O00000Oo().O00000o0().toInt(),
                                cue.O000000o().O00000o0().toInt(),
                                frameLines,
                                srtObj.O00000Oo()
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
