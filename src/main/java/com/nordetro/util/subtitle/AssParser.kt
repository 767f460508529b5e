/*
 * Reads an ASS subtitle resource from a URI and turns each non-blank subtitle line into a one-line
 * SubTitleFrame. The stream is wrapped to support mark/reset, its character encoding is detected,
 * and then it is rewound and handed to AssSubtitleFileReader. Any exception is printed, and the
 * frames built up to that point are returned.
 */
package com.nordetro.util.subtitle

import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import com.nordetro.util.EncodingDetect
import com.nordetro.util.StreamUtil
import com.nordetro.util.UriUtil
import com.nordetro.util.ass.formats.ass.AssSubtitleFileReader

class AssParser : ISubTitleParser {
    override fun parseSrt(uri: String): List<SubTitleFrame> {
        val result = mutableListOf<SubTitleFrame>()
        try {
            //开启对应资源的输入流
            val inputStream = UriUtil.uriToInputStream(uri)
            if (inputStream != null) inputStream.use {
                val markSupportInputStream = StreamUtil.toMarkSupportInputStream(inputStream)

                val encoder = EncodingDetect.getJavaEncode(markSupportInputStream)

                // Encoding detection consumes bytes from the stream, so rewinding here lets the
                // reader start again from the first byte. If the wrapper is null, this call is
                // skipped.
                markSupportInputStream?.reset()

                val reader = AssSubtitleFileReader(encoder)
                val subtitleInfo = reader.readInputStream(markSupportInputStream)
                subtitleInfo?.let {
                    val subtitleLines = it.subtitleLineInfos
                    subtitleLines?.forEach { line ->
                        line.subtitleText?.let { subtitleText ->
                            if (subtitleText.isNotBlank()) {
                                // Null or blank texts produce no frame. Embedded newlines become
                                // <br>, so the text "Hi\nthere" yields one frame line
                                // "Hi<br>there". The trailing 0 sits where SrtParser passes the
                                // cue origin.
                                result.add(
                                    SubTitleFrame(
                                        line.startTime,
                                        line.endTime,
                                        mutableListOf<SubTitleFrameLine>().apply {
                                            add(
                                                SubTitleFrameLine(
                                                    subtitleText.replace("\n", "<br>"),
                                                    null
                                                )
                                            )
                                        },
                                        0
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

}
