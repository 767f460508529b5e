/*
 * Moves the music stream's volume by a number of steps, clamped at both ends, and shows the system
 * volume UI.
 */
package app.download

import android.content.Context
import android.media.AudioManager
import app.util2.AppContextHolder

/** Music volume steps, as the volume keys and a headset's remote control ask for them. */
object VolumeController {
    val instance: VolumeController get() = this

    private val audioManager: AudioManager
        get() = AppContextHolder.appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun increaseVolume(steps: Int) = adjust(steps)

    fun decreaseVolume(steps: Int) = adjust(-steps)

    private fun adjust(delta: Int) {
        val am = audioManager
        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // coerceIn keeps the target inside 0..max: at volume 14 of 15, increaseVolume(3) sets 15.
        val target = (am.getStreamVolume(AudioManager.STREAM_MUSIC) + delta).coerceIn(0, max)
        am.setStreamVolume(AudioManager.STREAM_MUSIC, target, AudioManager.FLAG_SHOW_UI)
    }
}
