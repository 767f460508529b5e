/*
 * Contract for a player that loops audio between two times, reporting to a listener until
 * released.
 */
package com.jallarix.common.model

/**
 * 循环区间播放器
 */
interface IAudioRangeLoopPlayer {
    fun setPlayerListener(playerListener: AudioRangeLooperPlayerListener?)
    fun playRangeTime(loopStartTime: Int, loopEndTime: Int, seek: Boolean = true)
    fun stop()
    val duration: Int;
    val rangePlayProgress: Float;
    fun seekTo(timeMs: Int)
    fun realease()
}
