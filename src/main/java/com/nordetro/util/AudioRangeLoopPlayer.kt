/*
 * Plays one media URI through ExoPlayer and holds playback inside a millisecond range, jumping
 * back to its start when the position leaves it. The constructor prepares the player paused. The
 * first READY event moves playerState to PREPARED, applies any pending seek and starts playback if
 * a range is already active. Starting playback launches a 50 ms timer that posts checkLoopRange to
 * the main thread and cancels itself once playerState leaves PLAYING. realease frees the player
 * and gives up the audio focus taken in the constructor.
 */
package com.nordetro.util

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import androidx.annotation.UiThread
import app.util2.AppContextHolder
import app.util2.ExecutorUtils
import app.util2.MainThreadUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.nordetro.logic.createExoPlayer
import com.jallarix.common.model.AudioRangeLooperPlayerListener
import com.jallarix.common.model.IAudioRangeLoopPlayer
import com.jallarix.common.util.LogRecorder
import java.util.concurrent.ScheduledFuture

/**
 * 区间循环播放工具类
 * 播放超出区间后切换到起始位置继续播放
 */
class AudioRangeLoopPlayer(
    val context: Context,
    mediaUri: Uri
) : IAudioRangeLoopPlayer {
    var exoPlayer: ExoPlayer? = null
    var playerState = STATE_IDLE
    var pendingSeekTime = 0 // 点击了播放的进度
    override var rangePlayProgress = 0f // 区间内的进度
        private set
    private var playerListener: AudioRangeLooperPlayerListener? = null
    var loopStartTime = 0
    var loopEndTime = 0 // 循环的结束时间
    /**
     * True while a range is active; decides whether the first READY event starts playback.
     */
    var looping = false

    private val playerEventListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            when (playbackState) {
                ExoPlayer.STATE_READY -> {
                    // Only the first READY after prepare gets through, since later ones find the
                    // state already ready. playerState is set before seekTo so that seekTo sees a
                    // ready player and seeks at once, instead of storing the time again.
                    if (!isPlayerReady()) {
                        playerState = STATE_PREPARED
                        if (0 != pendingSeekTime) {
                            seekTo(pendingSeekTime)
                        }
                        if (looping) {
                            startPlayback()
                        } else {
                            // playWhenReady is still false from the constructor, so this leaves
                            // the player paused at PREPARED.
                            pausePlayback()
                        }
                    }
                }

                ExoPlayer.STATE_ENDED -> {
                    playerState = STATE_PLAYBACK_COMPLETED
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            // ERROR makes isPlayerReady false, so every control method becomes a no-op.
            playerState = STATE_ERROR
        }
    }

    init {
        try {
            // 创建ExoPlayer实例
            exoPlayer = createExoPlayer()


            exoPlayer?.addListener(playerEventListener)

            // 准备媒体源
            val mediaItem = MediaItem.fromUri(mediaUri)
            exoPlayer?.setMediaItem(mediaItem)
            exoPlayer?.prepare()

            // 准备完成后不自动播放
            exoPlayer?.playWhenReady = false


            playerState = STATE_PREPARING
        } catch (e: Exception) {
            e.printStackTrace()
            LogRecorder.recordException(e)
            playerState = STATE_ERROR
            exoPlayer?.release()
            exoPlayer = null
        }
        val am = AppContextHolder.instance.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.requestAudioFocus(
            null,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
    }

    @UiThread
    fun checkLoopRange() {
        val currentTime = getCurrentPosition()
        // With a range of 10000 to 20000, a position of 21000 jumps back to 10000, and so does
        // 6000. A position of 8000 lies within the 3000 ms tolerance before the start, so it
        // reports 0 without seeking. A position of 15000 reports (15000 - 10000) / 10000 = 0.5.
        if (currentTime > loopEndTime) {
            // 超过循环范围，立即跳回起点
            seekTo(loopStartTime)
            playerListener?.onProgress(0f)
        } else if (currentTime < loopStartTime - 3000) {
            // 小于开始时间，立即跳回起点
            seekTo(loopStartTime)
            playerListener?.onProgress(0f)
        } else {
            playerListener?.let {
                rangePlayProgress =
                    if (currentTime > loopStartTime && loopEndTime > loopStartTime) {
                        (currentTime - loopStartTime) / (loopEndTime - loopStartTime).toFloat()
                    } else {
                        0f
                    }
                it.onProgress(rangePlayProgress)
            }
        }
    }
    @UiThread
    fun getCurrentPosition(): Int {
        return if (isPlayerReady()) exoPlayer!!.currentPosition.toInt() else 0
    }

    fun pausePlayback() {
        if (!isPlayerReady()) return
        // The state changes to PAUSED only if playback was requested, including while buffering.
        if (exoPlayer!!.playWhenReady) {
            exoPlayer?.pause()
            playerState = STATE_PAUSED
        }
    }

    private fun isPlayerReady(): Boolean {
        return exoPlayer != null && playerState != STATE_ERROR &&
                playerState != STATE_IDLE && playerState != STATE_PREPARING
    }

    fun startPlayback() {
        if (!isPlayerReady()) return
        exoPlayer?.playWhenReady = true
        // PLAYING must be set first, or startProgressTimer returns without scheduling.
        playerState = STATE_PLAYING
        startProgressTimer()
    }

    private var progressTimer: ScheduledFuture<*>? = null

    @Synchronized
    fun startProgressTimer() {
        if (progressTimer != null || playerState != STATE_PLAYING) {
            return
        }
        val player = this
        progressTimer = ExecutorUtils.scheduleAtFixedRate({
            if (player.playerState != STATE_PLAYING) {
                // The state is rechecked under the lock. This way, a startPlayback that raced this
                // tick, found the timer still set and scheduled none, keeps this timer running.
                synchronized(player) {
                    if (player.playerState != STATE_PLAYING) stopProgressTimer()
                }
            } else {
                try {
                    // checkLoopRange touches ExoPlayer, so it runs on the main thread, not on the
                    // executor.
                    MainThreadUtils.runOnMainThread {
                        checkLoopRange()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, 0L, 50L)
    }

    fun stopProgressTimer() {
        progressTimer?.cancel(true)
        progressTimer = null
    }


    override val duration: Int
        get() = exoPlayer?.duration?.toInt() ?: 0

    override fun playRangeTime(loopStartTime: Int, loopEndTime: Int, seek: Boolean) {
        this.loopStartTime = loopStartTime
        // Ranges shorter than 50 ms are widened: 1000 to 1020 becomes 1000 to 1050.
        this.loopEndTime = if (loopEndTime-loopStartTime< 50) {
            loopStartTime + 50
        } else {
            loopEndTime
        }
        // Only the first call starts playback. If the player is not ready yet, startPlayback does
        // nothing, but setting looping to true makes the READY handler start it later.
        if (!looping) {
            startPlayback()
            looping = true
        }
        if (seek) {
            seekTo(loopStartTime)
        }
    }

    override fun realease() {
        // stop runs first to pause and clear looping. State IDLE then turns later calls into
        // no-ops and makes the timer cancel itself.
        stop()
        exoPlayer?.let {
            it.release()
            exoPlayer = null
            playerState = STATE_IDLE
        }
        val am = AppContextHolder.instance.getAppContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.abandonAudioFocus(null)
    }

    override fun seekTo(timeMs: Int) {
        // If the player is not ready, the time is kept in pendingSeekTime for the READY handler.
        // Otherwise it seeks now and clears the pending value.
        var pendingTime = timeMs
        if (isPlayerReady()) {
            exoPlayer!!.seekTo(pendingTime.toLong())
            pendingTime = 0
        }
        pendingSeekTime = pendingTime
    }

    override fun setPlayerListener(playerListener: AudioRangeLooperPlayerListener?) {
        this.playerListener = playerListener
    }

    override fun stop() {
        if (looping) {
            pausePlayback()
            looping = false
        }
    }

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
        const val STATE_PLAYBACK_COMPLETED = 5

    }
}
