/*
 * Returns a media item's duration in milliseconds by preparing a MediaPlayer on it. An empty, null
 * or unreadable source gives 0.
 */
package com.nordetro.util

import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils

object MediaUtil {

    fun getMediaDuration(uri: String?): Int {
        return if (TextUtils.isEmpty(uri)) {
            0
        } else {
            getMediaDuration(UriUtil.parseDataUri(uri))
        }
    }

    fun getMediaDuration(uri: Uri?): Int {
        uri?:return 0
        val retriever = MediaPlayer()
        try {
            retriever.isLooping = false
            retriever.setDataSource(ContextHolder.context, uri)
            // prepare is synchronous and blocks until the source is ready.
            retriever.prepare()
            return retriever.duration
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // release runs in finally, so the player is freed even after the return above.
            retriever.release()
        }
        return 0
    }
}
