/*
 * Parses a subtitle stream with SubtitleParser and copies its charset, format and each item's
 * times, text and HTML into a new SubtitleInfo.
 */
package com.nordetro.util.ass.formats.ass

import app.parser.SubtitleParser
import com.nordetro.util.ass.entity.SubtitleInfo
import com.nordetro.util.ass.entity.SubtitleLineInfo
import java.io.InputStream

/** Reads an ASS/SSA file with the app's SubtitleParser into SubtitleInfo lines. */
class AssSubtitleFileReader(private val encoding: String?) {
    fun readInputStream(input: InputStream?): SubtitleInfo? {
        // A null encoding falls back to UTF-8; a null parse result makes the whole read return
        // null.
        val result = SubtitleParser(encoding ?: "UTF-8").parse(input) ?: return null
        return SubtitleInfo().apply {
            defaultCharset = result.charset
            ext = result.format
            // Null items give an empty list rather than null.
            subtitleLineInfos = result.items?.map { item ->
                SubtitleLineInfo().apply {
                    startTime = item.start
                    endTime = item.end
                    subtitleText = item.text
                    subtitleHtml = item.html
                }
            } ?: emptyList()
        }
    }
}
