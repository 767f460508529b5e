/*
 * Lambda-usable factory giving a player for a uri and headers, or null.
 */
package com.jallarix.common.model

import android.net.Uri

fun interface AudioRangeLoopPlayerFactory {
    fun createPlayer(mediaUri: Uri, headers: Map<String, String>?): IAudioRangeLoopPlayer?
}
