/*
 * Measures a media URI's duration in milliseconds by preparing a short-lived MediaPlayer; string
 * input is parsed through UriUtil first.
 */
package app.util2

import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import app.util2.AppHolder.app

object MediaDurationReader {

    fun getDuration(uri: Uri?): Int {
        if (uri == null) {
            return 0
        }

        var duration = 0
        val player = MediaPlayer()
        // prepare() runs synchronously, so any load failure leaves the duration at 0, and release
        // in finally frees the player on every path.
        try {
            player!!.isLooping = false
            player!!.setDataSource(app, uri!!)
            player!!.prepare()
            duration = player!!.duration
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            player!!.release()
        }
        return duration
    }

    fun getDuration(uri: String?): Int{
        // A null or empty string returns 0 without creating a player.
        return if (TextUtils.isEmpty(uri)) 0 else getDuration(UriUtil.parseUri(uri))
    }
}
