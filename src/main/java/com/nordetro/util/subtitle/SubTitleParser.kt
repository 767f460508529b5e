/*
 * Picks a parser from the lowercased URI text and delegates to it. URIs of unrecognised kinds
 * yield an empty LinkedList.
 */
package com.nordetro.util.subtitle

import com.jallarix.common.model.SubTitleFrame
import java.util.LinkedList
import java.util.Locale

object SubTitleParser {
    fun parseSrt(uri: String): List<SubTitleFrame> {
        val lowUri = uri.lowercase(Locale.getDefault())
        // Matching is by substring anywhere in the URI, and .srt is tested before .ass. So
        // "a.srt.ytenc" goes to SrtYtencParser and "a.srt.ass" goes to SrtParser.
        return if (lowUri.contains(".srt")) {
            if (lowUri.contains(".ytenc"))
                SrtYtencParser().parseSrt(uri)
            else
                SrtParser().parseSrt(uri)
        } else if (lowUri.contains(".ass")) {
            AssParser().parseSrt(uri)
        } else {
            LinkedList<SubTitleFrame>()
        }
    }

    fun parseSrt(uri: String, isYtenc: Boolean): List<SubTitleFrame> {
        // Here the flag alone selects the decrypting parser, whatever the extension.
        return if (isYtenc) {
            SrtYtencParser().parseSrt(uri)
        } else if (uri.lowercase(Locale.getDefault()).contains(".srt")) {
            SrtParser().parseSrt(uri)
        } else if (uri.lowercase(Locale.getDefault()).contains(".ass")) {
            AssParser().parseSrt(uri)
        } else {
            LinkedList<SubTitleFrame>()
        }
    }
}
