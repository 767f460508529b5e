/*
 * Receiver for player events: start, preparation, completion, errors, time and duration, seeking,
 * buffering, video size, speed and stop.
 */
package com.jallarix.common.model

interface IPlayerStatusListener {
    fun onStart()

    fun onPrepared()

    fun onPlayComplete()

    fun onError(error: String, exception: Exception?)

    fun onTimeChange(time: Long, duration: Long)

    fun onSeekStart(isForward: Boolean)

    fun onBufferingStatusChanged(isBuffering: Boolean)

    fun onDuration(duration: Long)

    fun onVideoSizeChanged(width: Int, height: Int)

    fun onSpeedChanged(speed: Float)

    fun onStop()
}
