/*
 * Plays one audio uri on an ExoPlayer and reports its state through a PlayerListener. The
 * constructor parses the uri and prepares the player at once. start, stop, seek and setPlaySpeed
 * record the wanted state in fields; they apply it straight away once the player is ready, and
 * otherwise it is replayed from the first STATE_READY callback. While started, an executor task
 * ticks every 25 ms and posts progress updates to the main thread, which cache the position in
 * lastKnownTime for callers on other threads. destroy releases the player and cancels that task.
 */
package com.nordetro.util.player

import android.net.Uri
import android.os.Looper
import androidx.annotation.UiThread
import app.util2.ExecutorUtils
import app.util2.Logger
import app.util2.MainThreadUtils
import app.util2.UriUtil
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.nordetro.logic.createExoPlayer
import com.nordetro.logic.getExoDuration
import com.jallarix.common.util.LogRecorder
import java.util.concurrent.ScheduledFuture
import kotlin.math.abs
import ext.orFalse
import ext.orZero

/**
 * @param uri             音源uri
 * @param playerListener  播放器状态监听器
 */
class MusicPlayer(
    val uri: String,
    val playerListener: PlayerListener
) {
    /**
     * Null before setup, after a failed prepare and after release, so every use is a null-safe
     * call.
     */
    private var exoPlayer: ExoPlayer? = null

    /**
     * Set on the first STATE_READY and cleared on release; until it is set, seeks are deferred,
     * speed is not applied and position reads return lastKnownTime.
     */
    @Volatile
    private var prepared = false

    /**
     * True from a seek until the next STATE_READY or error, each of which sends onSeekComplete.
     */
    @Volatile
    private var seeking = false

    /**
     * The wanted play state; it is also read on the executor thread in tickProgress.
     */
    @Volatile
    private var started = false
    /**
     * Stays 0 until a positive duration is found; updateDuration stops querying once it is at
     * least 1.
     */
    private var duration: Long = 0
    /**
     * Limits position-driven duration queries to one per 500 ms.
     */
    private var lastDurationQueryTime: Long = 0
    private var progressTask: ScheduledFuture<*>? = null
    private var lastReportedTime: Long = 0
    private var lastKnownTime: Long = 0
    private var playSpeed = 1.0f
    /**
     * Holds a seek requested before preparation, to be replayed on the first STATE_READY;
     * PENDING_SEEK_NONE (-1) means there is none.
     */
    private var pendingSeekTime: Long = PENDING_SEEK_NONE
    private val mediaPlayerListener: Player.Listener = object : Player.Listener {
        // STATE_READY arrives after preparation and again after each seek buffers, so it both ends
        // a pending seek and triggers the one-time setup.
        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            when (playbackState) {
                Player.STATE_ENDED -> {
                    playerListener.onPlayComplete()
                }

                Player.STATE_READY -> {
                    // Captured before prepared is set, so the setup below runs only on the first
                    // READY.
                    val shouldNotifyPrepared = !prepared
                    prepared = true
                    if (seeking) {
                        seeking = false
                        playerListener.onSeekComplete()
                        playerListener.onTimeChange(getCurrentTime(), duration)
                    }
                    if (shouldNotifyPrepared) {
                        playerListener.onPrepared()
                        exoPlayer?.also {
                            updateDuration()
                            applyPlaybackSpeed(playSpeed, it)
                            if (pendingSeekTime >= 0) {
                                // prepared is already true here, so seek goes to the player
                                // instead of being stored again.
                                seek(pendingSeekTime)
                                pendingSeekTime = -1
                            }
                        }
                    }
                }
            }
        }


        // Drops any pending seek and closes an open seek so listeners are not left waiting. It
        // then reports the error and pauses playback, but the player itself is kept.
        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            Logger.info(
                "MediaPlayer onError  " + error.errorCodeName + "：" + error.cause?.message.orEmpty() + "（" + error.errorCode + "）"
            )
            LogRecorder.recordAsync(
                TAG,
                "MediaPlayer onError  errorCode=${error.errorCode}  errorCodeName=${error.errorCodeName}"
            )
            pendingSeekTime = -1
            if (seeking) {
                seeking = false
                playerListener.onSeekComplete()
                playerListener.onTimeChange(getCurrentTime(), duration)
            }
            playerListener.onError(
                error.errorCodeName + "：" + error.cause?.message.orEmpty() + "（" + error.errorCode + "）",
                error
            )
            stop()
        }
    }

    init {
        setUpPlayer()
    }

    /**
     * The field is cleared before stop and release, so no other method can reach a half-released
     * player. A failure there is logged, and the state reset below still runs.
     */
    @UiThread
    private fun releasePlayer() {
        val playerInstance = exoPlayer
        exoPlayer = null
        try {
            playerInstance?.stop()
            playerInstance?.release()
        } catch (e: Exception) {
            e.printStackTrace()
            LogRecorder.recordException(e)
        }
        prepared = false
        duration = 0
        pendingSeekTime = PENDING_SEEK_NONE
    }

    private fun applyPlayState() {
        exoPlayer?.playWhenReady = started
        val actionText = if (started) "start" else "stop"
        Logger.info("MusicPlayer $actionText")
    }

    /**
     * With false (at preparation) it asks getExoDuration with the uri; with true (from the
     * progress loop) it reads the player's duration at most once per 500 ms. A non-positive result
     * leaves duration at 0 so a later call retries. A result of 180000 is stored and sent once
     * through onDuration, and later calls then do nothing.
     */
    private fun updateDuration(onlyExoDuration: Boolean = false) {
        val currentTimeMillis = System.currentTimeMillis()
        if (duration < 1 && (!onlyExoDuration || currentTimeMillis - lastDurationQueryTime >= 500)) {
            lastDurationQueryTime = currentTimeMillis
            val nextDuration = if (onlyExoDuration) {
                exoPlayer?.duration
            } else {
                exoPlayer?.getExoDuration(uri)
            }
            if (nextDuration.orZero() > 0) {
                duration = nextDuration.orZero()
                playerListener.onDuration(duration)
            }
        }
    }

    /**
     * On failure the new player is released, playback is paused, onError is sent and null is
     * returned.
     */
    @UiThread
    private fun preparePlayer(uriData: Uri): ExoPlayer? {
        var player: ExoPlayer? = createExoPlayer()
        player?.addListener(mediaPlayerListener)
        try {
            val mediaItem = MediaItem.fromUri(uriData)
            player?.setMediaItem(mediaItem)
            player?.prepare()
        } catch (ex: Exception) {
            ex.printStackTrace()
            LogRecorder.recordException(ex)
            player?.release()
            player = null
            stop()
            playerListener.onError("播放数据异常", ex)
        }
        return player
    }

    /**
     * started is false when init runs, so this first call ends in stop, which only logs. An
     * unparseable uri sends onError and leaves exoPlayer null.
     */
    private fun setUpPlayer() {
        if (exoPlayer == null) {
            UriUtil.parseUri(uri)?.let {
                exoPlayer = preparePlayer(it)
                if (exoPlayer != null) {
                    playerListener.onSetUri()
                }
                if (started) {
                    start()
                } else {
                    stop()
                }
            } ?: playerListener.onError("uri解析失败", null)
        }
    }

    @UiThread
    private fun updateProgress() {
        val currentTime: Long = getCurrentTime()
        lastKnownTime = currentTime
        // With 1000 last reported, a position of 1008 only updates lastKnownTime, while 1020 sends
        // onTimeChange.
        if (abs(currentTime - lastReportedTime) > 10L) {
            playerListener.onTimeChange(currentTime, duration)
            lastReportedTime = currentTime
            updateDuration(true)
        }
    }

    private fun applyPlaybackSpeed(speed: Float, player: ExoPlayer) {
        player.setPlaybackSpeed(speed)
        applyPlayState()
    }

    private fun startProgressTask() {
        // Keeps at most one task, and only while started; the first tick runs at once and then
        // every 25 ms.
        if (progressTask == null && started) {
            progressTask = ExecutorUtils.scheduleAtFixedRate(
                { tickProgress(this) }, 0, 25
            )
        }
    }

    private fun stopProgressTask() {
        // Clearing the reference lets startProgressTask schedule a fresh task later.
        progressTask?.cancel(true)
        progressTask = null
    }

    @UiThread
    fun destroy() {
        releasePlayer()
        started = false
        this.stopProgressTask()
    }

    /**
     * 获取当前播放进度
     *
     * @return 当前播放进度，单位ms
     */
    @Suppress("KotlinConstantConditions")
    @UiThread
    fun getCurrentTime(): Long {
        // Off the main thread or before preparation, it returns the position cached by the last
        // progress tick instead of touching the player.
        if (exoPlayer == null || !prepared || Looper.getMainLooper() != Looper.myLooper()) {
            return lastKnownTime
        }
        return exoPlayer?.currentPosition.orZero()
    }

    fun getDuration(): Long = duration

    fun getPlaySpeed(): Float = playSpeed

    @UiThread
    fun isSeeking(): Boolean = seeking

    fun isStarted(): Boolean = started

    /**
     * 获取当前是否正在播放
     */
    fun isPlaying(): Boolean {
        if (exoPlayer == null || !prepared) {
            return false
        }
        // An exception from the player is logged and reported as not playing.
        return try {
            exoPlayer?.isPlaying.orFalse()
        } catch (t: Throwable) {
            t.printStackTrace()
            LogRecorder.recordException(t)
            false
        }
    }

    fun seek(time: Long) {
        if (prepared) {
            pendingSeekTime = PENDING_SEEK_NONE
            val currentTime: Long = getCurrentTime()
            // Seeking to the current position does nothing. Otherwise listeners get onSeekStart
            // and the target time at once, and onSeekComplete follows on the next READY.
            if (currentTime != time) {
                seeking = true
                exoPlayer?.seekTo(time)
                playerListener.onSeekStart(currentTime, time)
                playerListener.onTimeChange(time, duration)
            }
        } else {
            // 播放器未就绪时记录待执行 seek，待初始化完成后再回放执行
            pendingSeekTime = time
        }
        Logger.debug("PlayCtrl musicPlayer.seek  $time")
    }

    /**
     * 设置播放速度
     */
    fun setPlaySpeed(speed: Float) {
        // An equal speed is ignored. Before preparation the new speed is only stored, and the
        // first READY applies it.
        if (playSpeed != speed) {
            playSpeed = speed
            exoPlayer?.also {
                if (prepared) {
                    applyPlaybackSpeed(playSpeed, it)
                }
            }
            playerListener.onSpeedChanged(playSpeed)
        }
    }

    /**
     * 开始播放音频
     */
    fun start() {
        if (!started) {
            started = true
            exoPlayer?.also {
                // A player that has reached the end is rewound to 0, so playback starts again from
                // the beginning.
                if (it.playbackState == Player.STATE_ENDED) {
                    seek(0)
                }
                it.playWhenReady = started
                Logger.info("MusicPlayer start")
            }
            this.startProgressTask()
            playerListener.onStart()
        }
    }

    /**
     * 开始/暂停
     */
    fun startOrStop() {
        if (started) {
            stop()
        } else {
            start()
        }
    }

    /**
     * 暂停播放
     */
    fun stop() {
        val logger: Logger = Logger
        logger.info("MusicPlayer request stop  isStarted=${started}")
        if (started) {
            started = false
            exoPlayer?.also {
                it.playWhenReady = started
            }
            logger.info("MusicPlayer stop")
            this.stopProgressTask()
            playerListener.onStop()
        }
    }

    companion object {
        private const val PENDING_SEEK_NONE = -1L
        private const val TAG = "Common"

        @UiThread
        private fun updateProgressOnMain(player: MusicPlayer) {
            player.updateProgress()
        }

        private fun tickProgress(player: MusicPlayer) {
            // Runs on the executor thread. When stopped, it posts a check and cancels the task
            // only if playback is still stopped on the main thread, so a quick restart keeps the
            // running task.
            if (!player.started) {
                MainThreadUtils.runOnMainThread {
                    if (!player.started) {
                        player.stopProgressTask()
                    }
                }
                return
            }
            MainThreadUtils.runOnMainThread { updateProgressOnMain(player) }
        }
    }
}
