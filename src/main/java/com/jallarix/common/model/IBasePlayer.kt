/*
 * Contract for a media player that takes a source as a path or a Uri, optionally with request
 * headers. It can start, stop, seek, change speed and volume, and report position and duration.
 * Registered IPlayerStatusListener instances receive its status, and the onLifecycle methods let
 * the host forward its lifecycle events.
 */
package com.jallarix.common.model

import android.net.Uri

interface IBasePlayer {
    fun setMediaPath(path: String)

    fun setMediaUri(path: Uri)

    fun getMediaUri(): Uri?

    fun setMediaRequestHeaders(defaultRequestProperties: Map<String, String>?)

    fun startPlay()

    fun stopPlay()

    fun addPlayerStatusListener(lis: IPlayerStatusListener)

    fun removePlayerStatusListener(lis: IPlayerStatusListener)

    fun seekTo(timeMs: Long)

    fun isPlaying(): Boolean

    fun isSeekable(): Boolean

    fun isSeeking(): Boolean

    fun setSpeed(speed: Float): Boolean

    fun getSpeed(): Float

    fun getMediaCurrentTime(): Long

    fun getMediaDuration(): Long

    /**
     * 是否已启动过播放器
     */
    fun isStarted(): Boolean

    fun enableVolume()

    fun disableVolume()

    /**
     * 设置音量放大的倍数
     */
    fun setVolumeAmplificationFactor(factor: Float)

    fun onLifecycleResume()

    fun onLifecyclePause()

    fun onLifecycleStart()

    fun onLifecycleStop()

    fun onLifecycleDestroy()
}
