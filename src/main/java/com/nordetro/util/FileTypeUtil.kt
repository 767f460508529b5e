/*
 * Classifies a name or path by matching it, lowercased in the default locale, against extension
 * lists.
 */
package com.nordetro.util

import java.util.Locale

object FileTypeUtil {

    fun isAudio(dataString: String):String? {
        val value = dataString.lowercase(Locale.getDefault())
        // The first match in array order wins, so "song.m4a.ytenc" returns ".m4a.ytenc" rather
        // than ".m4a". contains also matches mid-string, as in "a.mp3.bak".
        audioExtensions.forEach {
            if (value.contains(it)) return it
        }
        return null
    }

    fun isSubtitle(dataString: String):Boolean {
        val value = dataString.lowercase(Locale.getDefault())
        subtitleExtensions.forEach {
            if (value.contains(it)) return true
        }
        return false
    }

    val audioExtensions = arrayOf(
        ".m4a.ytenc",".wma.ytenc",".m4a",".mp3",
        ".wma",".aac"
        )

    val subtitleExtensions= arrayOf(
        ".srtx.ytenc",".srtx",".srt",
        ".ass",
    )

}
