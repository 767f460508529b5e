/*
 * Plays a list of audio items and tracks which time-aligned subtitle frame is playing, enforcing
 * AB repeat, single-sentence loop, speed-loop, skip-space and only-collected modes. The controller
 * owns one MusicPlayer at a time. The shared playerListener's onTimeChange runs on each position
 * tick: it records listening time, keeps playback inside the AB range, finds the frame matching
 * the position, and then replays, skips ahead or advances to the next item. Frames from
 * setOriginLines go into originLines, and refreshSubTitleList filters them into listDatas, which
 * is the list that playIndex and all other indices refer to; both lists are guarded by
 * synchronizing on listDatas. Changes are announced as EventBus events, and play records and daily
 * statistics go to the database helpers; releasePlayer must be called once the controller is no
 * longer needed.
 */
package com.nordetro.util.player

import com.jallarix.common.model.PlayStatusNormal
import com.jallarix.common.model.PlayStatusSkip
import android.os.Looper
import androidx.annotation.UiThread
import app.util2.EventBusHelper as EventBus
import app.util2.Logger
import app.database.SubTitleFrameStore
import com.nordetro.db.PlayRecordDB
import com.nordetro.db.ResDailyPlayStatisticsDB
import com.nordetro.logic.AudioTotalTimeCounter
import com.nordetro.logic.PlayTimeCounter
import com.nordetro.logic.SubTitlePlayManager
import com.nordetro.logic.doAsyncSingleThread
import com.nordetro.model.AudioResInfo
import com.nordetro.model.EventAbRepeatMode
import com.nordetro.model.EventCollectedDatasNoIntersectionWithAbRepeat
import com.nordetro.model.EventGotMusicDuration
import com.nordetro.model.EventNoCollectedData
import com.nordetro.model.EventPlayError
import com.nordetro.model.EventPlayItemProgress
import com.nordetro.model.EventPlayLoadUri
import com.nordetro.model.EventPlayPrepared
import com.nordetro.model.EventPlayProgress
import com.nordetro.model.EventPlayRecycleModeChanged
import com.nordetro.model.EventPlaySpeed
import com.nordetro.model.EventPlayStarted
import com.nordetro.model.EventPlayStoped
import com.nordetro.model.EventPlayerListIndexChanged
import com.nordetro.model.EventPlayerSubtitleUpdated
import com.nordetro.model.EventSkipSpace
import com.nordetro.model.EventSpeedLoopMode
import com.nordetro.model.EventSubTitleListChanged
import com.nordetro.model.PlayInfo
import com.nordetro.model.PlayRecord
import com.nordetro.playContinuousGap
import com.nordetro.util.SpUtil
import com.jallarix.common.model.EventOnlyPlayCollected
import com.jallarix.common.model.LoopSpeed
import com.jallarix.common.model.PlayRecycleMode
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.TimeRange
import kotlin.math.abs
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * currentPlayListIndex selects the entry of playInfos to play, and the init block builds a player
 * for it straight away. It must therefore be a valid index, or getCurrentPlayInfo throws during
 * construction.
 */
class PlayController(val playInfos: List<PlayInfo>, var currentPlayListIndex: Int) {

    // 当前播放的时间
    val currentTime: Int get() = musicPlayer.getCurrentTime().toInt()

    // 音频总时长
    val duration: Int get() = musicPlayer.getDuration().toInt()

    // 字幕集合
    val listDatas = arrayListOf<SubTitleFrame>()

    // 原始字幕集合,不受设置影响
    private val originLines = arrayListOf<SubTitleFrame>()

    // 当前播放的word列表Index
    var playIndex = -1
        /**
         * Index into listDatas, not originLines; -1 (noMatchIndex) means no frame is matched yet.
         * It is moved by onTimeChange, seek, playNext/playPre and play with changePlayIndex, and
         * reset to -1 for each new item.
         */
        private set

    // 未匹配到播放行的索引
    private val noMatchIndex = -1

    // 当前播放的字幕行数据
    var currentSubtitlePlayData: SubTitleFrame? = null
        /**
         * refreshSubTitleList re-reads this from listDatas at playIndex after every filter change,
         * so it normally equals listDatas[playIndex].
         */
        private set

    // 当前播放完成度
    var itemProgress: Float = 0f
        /**
         * Fraction of the current frame already played, margin included, capped at 1 by
         * updateItemProgress.
         */
        private set

    /**
     * Assigned by initCurrentPlayer, which the init block calls, so it is always set once
     * construction finishes; it is replaced each time advanceOrRestart moves to another item.
     */
    private lateinit var musicPlayer: MusicPlayer

    // 循环播放模式，1 为单句循环
    @PlayRecycleMode
    var mPlayRecycleMode: Int = 0

    // 倍速循环模式
    private var speedLoopMode = false

    // 倍速循环模式开启前的倍速
    private var speedBeforeLoop: Float? = null

    // 当前倍速进度
    private var loopSpeedIndex: Int = 0

    // AB 循环
    private var abRepeatTime: TimeRange? = null

    // 是否跳过空白区域
    private var skipSpace: Boolean = false

    // 只播放收藏
    private var onlyPlayCollected: Boolean = false

    // 是否释放
    private var released: Boolean = false

    /**
     * Wall-clock millis of the last savePlayStatistics that actually wrote something. It starts at
     * 0, so the first tick already tries to save.
     */
    private var lastStatisticsTime = 0L
    /**
     * Collects listening time for the current item; savePlayStatistics flushes it and swaps in a
     * fresh counter.
     */
    private var playTimeCounter: PlayTimeCounter? = null

    /**
     * Builds a new player for the item at currentPlayListIndex and resets all per-frame state. It
     * does not destroy the previous player, so advanceOrRestart calls releaseCurrentPlayer first.
     */
    private fun initCurrentPlayer() {
        val curPlayInfo = getCurrentPlayInfo()
        // 重新创建一个 player
        musicPlayer = MusicPlayer(curPlayInfo.getPlayAudioUri(), playerListener)

        playTimeCounter = PlayTimeCounter(
            AudioResInfo(
                curPlayInfo.audioUri, curPlayInfo.name, curPlayInfo.coverUrl
            )
        )

        // Resetting to noMatchIndex makes the next onTimeChange run a full search instead of
        // comparing against a stale frame.
        playIndex = noMatchIndex
        currentSubtitlePlayData = null
        itemProgress = 0f
        loopSpeedIndex = 0
        // Subtitles of the previous item are dropped here; the new item's frames arrive later
        // through loadCurrentSubtitle/setOriginLines, and refreshSubTitleList then empties
        // listDatas as well.
        synchronized(listDatas) { originLines.clear() }
        refreshSubTitleList()
    }

    /**
     * Counts the filtered listDatas, so the result shrinks while only-collected is on.
     */
    fun getPlaySize(): Int {
        return listDatas.size
    }

    fun isStarted(): Boolean {
        return musicPlayer.isStarted()
    }

    /**
     * No speed is stored here; reads and writes go straight to the current musicPlayer.
     */
    var playSpeed: Float
        get() = musicPlayer.getPlaySpeed()
        set(speed) {
            musicPlayer.setPlaySpeed(speed)
        }

    /**
     * Throws if currentPlayListIndex is outside playInfos; most event posts go through this call.
     */
    fun getCurrentPlayInfo(): PlayInfo {
        return playInfos[currentPlayListIndex]
    }

    fun getMusicPlayer(): MusicPlayer {
        return musicPlayer
    }

    /**
     * Returns the live list, not a copy, so callers see every later refresh and removal.
     */
    fun getListDatas(): List<SubTitleFrame> {
        return listDatas
    }

    fun getOriginLines(): List<SubTitleFrame> {
        return originLines
    }

    fun getAbRepeatTime(): TimeRange? {
        return abRepeatTime
    }

    fun isOnlyPlayCollected(): Boolean {
        return onlyPlayCollected
    }

    fun isSkipSpace(): Boolean {
        return skipSpace
    }

    fun isSpeedLoopMode(): Boolean {
        return speedLoopMode
    }

    /**
     * Becomes true only through releasePlayer.
     */
    fun isReleased(): Boolean {
        return released
    }

    /**
     * One listener instance is shared by every MusicPlayer this controller creates, so its two
     * position fields carry over from one item to the next.
     */
    private val playerListener = object : PlayerListener {
        // Last position handled past the seeking check; used to ignore repeated ticks and to limit
        // progress events to one per whole second.
        private var lastPlayTime = 0L
        // Position at which a play record was last saved, not the last seek target.
        private var lastSeekTime = 0L

        // Main loop, in order: update counters and records, stop if seeking, post progress,
        // enforce AB repeat, then match the position to a frame and decide whether to keep
        // playing, replay, skip or resync.
        override fun onTimeChange(time: Long, duration: Long) {
            logInfo("PlayCtrl  onTimeChange  $time / $duration")
            val timeChanged = time != lastPlayTime
            val curPlayInfo = getCurrentPlayInfo()

            // 记录播放时间
            playTimeCounter?.audioTimeChanged(curPlayInfo.audioUri, time)
            // Flushes daily statistics at most every 3 minutes of wall-clock time while playback
            // ticks.
            if (System.currentTimeMillis() - lastStatisticsTime > 180000L/*3 * 60 * 1000 */) {
                savePlayStatistics()
            }

            AudioTotalTimeCounter.audioTimeChanged(time)

            // abs lets a jump backwards also trigger a save. Example: last save at 20000, tick at
            // 31000 gives a difference of 11000 >= 10000, so it saves and remembers 31000.
            if (abs(time - lastSeekTime) >= 10000) {
                saveCurrentPlayRecord()
                lastSeekTime = time
            }

            // Counters and records are already updated above; frame matching is skipped so
            // positions passed during a seek do not move playIndex.
            if (musicPlayer.isSeeking()) {
                logInfo("PlayCtrl  onTimeChange  musicPlayer.isSeeking")
                return
            }
            // A tick at or past duration is left to onPlayComplete, and a repeated time is
            // ignored.
            if (duration > time && timeChanged) {
                // Integer division posts at most once per second. Example: 1999 then 2000 is 1 vs
                // 2, so it posts; 2000 then 2100 is 2 vs 2, so it does not.
                if (time / 1000 != lastPlayTime / 1000) {
                    EventBus.post(EventPlayProgress(curPlayInfo, time.toInt(), duration.toInt()))
                }
                lastPlayTime = time

                // AB 循环
                if (abRepeatTime != null && !abRepeatTime!!.isInRange(time.toInt())) {
                    // Leaving the AB range always jumps back to A while single-sentence loop is
                    // on.
                    if (mPlayRecycleMode == 1) {
                        seek(abRepeatTime!!.startTime)
                        return
                    } else {
                        // In speed-loop mode a position past the range is tolerated only while the
                        // speed cycle is unfinished and the current frame still overlaps the
                        // range; otherwise it returns to A like plain mode.
                        if (speedLoopMode) {
                            // 速度循环未结束且 AB 循环与当前字幕有交集时继续处理，否则回到 A 点
                            if (isSpeedLoopFinish() || !abRepeatTime!!.isIntersect(
                                    TimeRange(
                                        currentSubtitlePlayData?.startTime ?: 0,
                                        currentSubtitlePlayData?.endTime ?: 0
                                    )
                                )
                            ) {
                                seek(abRepeatTime!!.startTime)
                                return
                            }
                        } else {
                            seek(abRepeatTime!!.startTime)
                            return
                        }
                    }
                }
                // An empty filtered list while only-collected is on means there are no collected
                // frames left, so playback stops and the filter is turned off.
                if (listDatas.isEmpty()) {
                    if (onlyPlayCollected) {
                        stop()
                        setOnlyPlayCollected(false)
                    }
                    return
                }

                // 0 makes a later syncToTime search from the top of the list unless a closer start
                // index is chosen below.
                var nextPlayIndex = 0
                var foundNextOrCurrentIndex = false
                // No usable previous frame, or the index is stale after the list shrank; fall
                // through to the full search with nextPlayIndex 0.
                if (playIndex == noMatchIndex || currentSubtitlePlayData == null || playIndex >= listDatas.size) {
                    // 首次播放定位
                } else {
                    // The current frame stopped being playable, for example after a filter change,
                    // so the search starts at the next index.
                    if (!currentSubtitlePlayData!!.isCanPlay(
                            onlyPlayCollected,
                            skipSpace
                        )
                    ) {
                        logInfo("PlayCtrl  当前索引无效，需要查找匹配")
                        nextPlayIndex = playIndex + 1
                    } else {

                        // Going by the log messages, a positive result means the time is past the
                        // frame (margin included), a negative one means before it, and 0 means
                        // inside it.
                        val compareTimeResult =
                            currentSubtitlePlayData!!.compareTime(
                                time.toInt(),
                                getTimeMargin()
                            )
                        when {
                            compareTimeResult > 0 -> {
                                logInfo(
                                    "PlayCtrl  $time 超出当前索引，需要往后查找匹配  " + currentSubtitlePlayData?.startTime + " / " + currentSubtitlePlayData?.endTime
                                )
                                nextPlayIndex = playIndex + 1
                            }

                            compareTimeResult < 0 -> {
                                logInfo(
                                    "PlayCtrl  $time 低于当前索引，需要往前查找匹配   " + currentSubtitlePlayData?.startTime + " / " + currentSubtitlePlayData?.endTime
                                )
                                // A small step back (under 5 s, not at index 0) resumes the search
                                // at the previous frame; a larger jump restarts at 0. Example:
                                // playIndex 7 and a time 1200 ms before its start gives 6.
                                nextPlayIndex =
                                    if (playIndex > 0 && abs(compareTimeResult) < 5 * 1000L) {
                                        playIndex - 1
                                    } else {
                                        0
                                    }
                            }

                            else -> {
                                logInfo("PlayCtrl  匹配")
                                foundNextOrCurrentIndex = true
                            }
                        }
                    }

                }

                // Full scan; only reached when the current frame no longer covers the time.
                if (!foundNextOrCurrentIndex) {
                    var curMatchIndex = noMatchIndex
                    var curMatchFrame: SubTitleFrame? = null
                    synchronized(listDatas) {
                        run search@{
                            // The scan stops at the first frame starting after time, so it assumes
                            // listDatas is in ascending start order; the matching uses no margin.
                            listDatas.forEachIndexed { index, data ->
                                if (data.getStartTime() <= time) {
                                    if (data.isMatchTime(time.toInt(), 0)) {
                                        curMatchIndex = index
                                        curMatchFrame = data
                                        return@search
                                    }
                                } else {
                                    return@search
                                }
                            }
                        }
                    }

                    // In loop modes a time just outside the current frame still counts as that
                    // frame, using 200 ms before its start up to 100 ms after its end. Example:
                    // frame 5000–8000 and time 8050 keeps playIndex, so the loop logic below can
                    // replay it.
                    if (curMatchIndex == noMatchIndex && currentSubtitlePlayData != null && (mPlayRecycleMode == 1
                                || speedLoopMode) && time > currentSubtitlePlayData!!.getStartTime(
                            0
                        ) - 200 && time < currentSubtitlePlayData!!.getEndTime(0) + 100
                    ) {
                        curMatchIndex = playIndex
                        curMatchFrame = currentSubtitlePlayData
                    }

                    logInfo("PlayCtrl  播放位置查找到的匹配位置 = $curMatchIndex")
                    // False when nothing matched, since curMatchFrame is then null.
                    val canPlayed = curMatchFrame?.isCanPlay(
                        onlyPlayCollected,
                        skipSpace
                    ) == true

                    // Handles a match that differs from the current frame or no match at all; the
                    // else branch only rechecks that the same frame is still playable.
                    if (curMatchIndex == noMatchIndex || playIndex != curMatchIndex) {
                        val playRecycleLoop = mPlayRecycleMode == 1
                        val speedLoop = speedLoopMode && !currentLoopSpeed().isFinished
                        // True when the time is within 5 s of the current frame, which separates
                        // natural overrun at a sentence end from a user jump elsewhere.
                        val nearCurrent = currentSubtitlePlayData != null && abs(
                            currentSubtitlePlayData?.compareTime(
                                time.toInt(),
                                getTimeMargin()
                            ) ?: 0
                        ) < 5 * 1000L
                        // Single-sentence loop.
                        if (playRecycleLoop) {
                            // 单句循环
                            if (nearCurrent) {
                                // The time is outside the frame, so play() finds it out of range
                                // and seeks back to its start minus the margin; that seek is what
                                // repeats the sentence.
                                play(currentSubtitlePlayData!!, false, false)
                                return
                            } else {
                                // A far jump: follow the new position instead of looping the old
                                // sentence.
                                if (curMatchIndex == noMatchIndex || playIndex == curMatchIndex) {
                                    syncToTime(time, nextPlayIndex)
                                    return
                                } else if (!canPlayed) {
                                    skipUnplayableSubtitle(curMatchIndex)
                                    return
                                } else {
                                    playIndex = curMatchIndex
                                    currentSubtitlePlayData = listDatas[playIndex]
                                }
                            }
                        } else if (speedLoop) {
                            if (nearCurrent) {
                                // Speed loop: the sentence ended, so move to the next speed
                                // (wrapping to the first after the last) and replay it.
                                playAtLoopSpeed(nextLoopSpeed(false), currentSubtitlePlayData)
                                return
                            } else {
                                if (curMatchIndex == noMatchIndex || playIndex == curMatchIndex) {
                                    syncToTime(time, nextPlayIndex)
                                } else if (canPlayed) {
                                    playIndex = curMatchIndex
                                    currentSubtitlePlayData = listDatas[playIndex]
                                    updateItemProgress(currentSubtitlePlayData, playIndex, time.toInt())
                                    // A new sentence in speed-loop mode restarts the speed cycle
                                    // at its first entry.
                                    playSpeed = nextLoopSpeed(true).speed
                                } else {
                                    skipUnplayableSubtitle(curMatchIndex)
                                }
                                return
                            }
                        } else {
                            if (curMatchIndex == noMatchIndex || playIndex == curMatchIndex) {
                                syncToTime(time, nextPlayIndex)
                                return
                            } else {
                                if (!canPlayed) {
                                    skipUnplayableSubtitle(curMatchIndex)
                                    return
                                } else {
                                    playIndex = curMatchIndex
                                    currentSubtitlePlayData = listDatas[playIndex]
                                    // Only acts if speed-loop mode is on with a finished cycle;
                                    // the new frame then starts again at the first speed.
                                    applyLoopSpeed()
                                }
                            }
                        }
                    } else {
                        // The matched frame is unchanged but no longer playable, so it is skipped
                        // at once.
                        if (!canPlayed) {
                            skipUnplayableSubtitle(curMatchIndex)
                            return
                        }
                    }
                }
                // Reached when the current or newly chosen frame stays in play; posts its
                // progress.
                updateItemProgress(currentSubtitlePlayData, playIndex, time.toInt())
            }

        }

        // At the end of the audio the current frame is treated as the last sentence if compareTime
        // against duration is within 5 s; loop modes then replay it, otherwise advanceOrRestart
        // decides.
        override fun onPlayComplete() {
            val duration = this@PlayController.duration

            val playRecycleLoop = mPlayRecycleMode == 1
            val speedLoop =
                speedLoopMode && !currentLoopSpeed().isFinished
            val atLastSentence =
                if (currentSubtitlePlayData != null && abs(
                        currentSubtitlePlayData?.compareTime(
                            duration, getTimeMargin()
                        ) ?: 0
                    ) < 5 * 1000L
                ) true else false
            if (playRecycleLoop && atLastSentence) {
                // forceReplay is needed because the position sits at the end, so play() must seek
                // even if it thinks the frame is in range.
                play(currentSubtitlePlayData!!, false, true)
            } else if (speedLoop && atLastSentence) {
                playAtLoopSpeed(nextLoopSpeed(false), currentSubtitlePlayData)
            } else {
                // 顺序播放 或 单个循环但是已经不是最后一句话了  或 速度循环但是不是最后一句话了
                advanceOrRestart()
            }
        }

        // Flushes counters and statistics before reporting, so time listened up to the error is
        // kept.
        override fun onError(error: String, exception: Exception?) {
            playTimeCounter?.audioPlayAbnormal()
            AudioTotalTimeCounter.audioPlayAbnormal("onError")
            savePlayStatistics()
            EventBus.post(EventPlayError(getCurrentPlayInfo(), error, exception))
        }

        // Duration becomes known only now, so the last-frame end adjustment that depends on it
        // runs here and again in setOriginLines.
        override fun onDuration(duration: Long) {
            EventBus.post(EventGotMusicDuration(getCurrentPlayInfo(), duration.toInt()))

            // 检测最后一句是否等于 5 秒
            adjustLastFrameEnd(duration)
        }

        override fun onStart() {
            EventBus.post(EventPlayStarted(getCurrentPlayInfo()))
        }

        // Saves position and statistics on every stop, not only on release.
        override fun onStop() {
            saveCurrentPlayRecord()

            playTimeCounter?.audioPlayAbnormal()
            AudioTotalTimeCounter.audioPlayAbnormal("onStop")
            savePlayStatistics()

            EventBus.post(EventPlayStoped(getCurrentPlayInfo()))
        }

        override fun onSetUri() {
            EventBus.post(EventPlayLoadUri(getCurrentPlayInfo()))
        }

        // Seek callbacks are not used; onTimeChange checks musicPlayer.isSeeking() instead.
        override fun onSeekStart(curTime: Long, destTime: Long) {
        }

        override fun onSeekComplete() {
        }

        override fun onPrepared() {
            EventBus.post(EventPlayPrepared(getCurrentPlayInfo()))
        }

        override fun onSpeedChanged(speed: Float) {
            EventBus.post(EventPlaySpeed(getCurrentPlayInfo(), speed))
        }

    }

    /**
     * Property initializers and init blocks run in declaration order, so playerListener, declared
     * above, is already set when initCurrentPlayer passes it to MusicPlayer; moving this block
     * above it would hand the player a null listener.
     */
    init {
        initCurrentPlayer()
    }


    /**
     * Out-of-range positions or an empty list do nothing.
     */
    fun play(position: Int = 0) {
        val data =
            if (position >= 0 && listDatas.isNotEmpty() && position < listDatas.size) listDatas[position] else null
        data?.run { play(this) }
    }

    /**
     * Returns silently when the frame is not playable under the current skip-space and
     * only-collected settings. It seeks only when forced or when the current time is outside the
     * frame, margin included, so a frame already playing keeps going without a jump.
     */
    fun play(frame: SubTitleFrame, changePlayIndex: Boolean = false, forceReplay: Boolean = false) {
        if (!frame.isCanPlay(onlyPlayCollected, skipSpace)) {
            return
        }

        val isInPlayTime =
            frame.isMatchTime(musicPlayer.getCurrentTime().toInt(), getTimeMargin())
        if (changePlayIndex) {
            run search@{
                listDatas.forEachIndexed { index, item ->
                    if (item.getStartTime() == frame.getStartTime()) {
                        playIndex = index
                        currentSubtitlePlayData = frame
                        return@search
                    }
                }
            }
        }
        if (forceReplay || !isInPlayTime) {
            // Seeks to the start minus the margin. Example: in a loop mode (margin 100) a frame
            // starting at 5000 seeks to 4900.
            musicPlayer.seek((frame.getStartTime() - getTimeMargin()).toLong())
        }
        musicPlayer.start()
        // The speed cycle restarts only when play() moved to a different frame.
        if (changePlayIndex && !isInPlayTime) {
            applyLoopSpeed()
        }

        // Registered only after start() so that registerActivePlayer can check isStarted.
        registerActivePlayer()
    }


    /**
     * True once the index reaches the last configured speed. Example: 3 speeds means finished at
     * index 2.
     */
    fun isSpeedLoopFinish(): Boolean {
        return loopSpeedIndex >= SpUtil.getLoopSpeeds().size - 1
    }

    fun resetLoopSpeedStart() {
        loopSpeedIndex = 0
    }

    /**
     * Marks the cycle as done, so onTimeChange and onPlayComplete stop cycling the current
     * sentence.
     */
    fun resetLoopSpeedFinish() {
        loopSpeedIndex = SpUtil.getLoopSpeeds().size - 1
    }

    /**
     * Synchronized on the controller because onTimeChange and UI calls both move loopSpeedIndex.
     * Example: speeds [a, b, c] at index 2: 2 + 1 = 3 > 2, so it wraps to 0 and returns a.
     */
    @Synchronized
    fun nextLoopSpeed(reset: Boolean): LoopSpeed {
        val speeds = SpUtil.getLoopSpeeds()
        if (reset) {
            resetLoopSpeedStart()
        } else {
            loopSpeedIndex += 1
            if (loopSpeedIndex > speeds.size - 1) {
                loopSpeedIndex = 0
            }
            logStatus()
        }
        return LoopSpeed(speeds[loopSpeedIndex], loopSpeedIndex, speeds.size)
    }

    @Synchronized
    fun currentLoopSpeed(): LoopSpeed {
        val speeds = SpUtil.getLoopSpeeds()
        // The speeds list is read from settings on every call, so an index beyond a shortened list
        // is clamped back to 0.
        if (loopSpeedIndex > speeds.size - 1) {
            loopSpeedIndex = 0
        }
        return LoopSpeed(speeds[loopSpeedIndex], loopSpeedIndex, speeds.size,)
    }

    /**
     * Replays the target frame from its start (forceReplay) at the given speed, or the first frame
     * if there is none. The speed is set even when play() returned early because the frame is not
     * playable.
     */
    fun playAtLoopSpeed(
        loopSpeed: LoopSpeed,
        targetPlayData: SubTitleFrame? = currentSubtitlePlayData
    ) {
        if (listDatas.isNotEmpty()) {
            play(targetPlayData ?: listDatas[0], false, true)
            playSpeed = loopSpeed.speed
        }
    }

    fun logInfo(info: String) {
    }


    /**
     * Returns the first playable index after curIndex, or -1. There is no wrap-around: reaching
     * the end of listDatas gives -1. Passing -1 starts the check at index 0.
     */
    private fun findNextPlayableIndex(curIndex: Int): Int {
        var nextPlayIndex = noMatchIndex
        if (listDatas.isNotEmpty()) {
            var frame: SubTitleFrame? = null
            nextPlayIndex = curIndex
            while (true) {
                nextPlayIndex++
                if (nextPlayIndex == curIndex) {
                    nextPlayIndex = noMatchIndex
                    break
                }
                if (nextPlayIndex < 0 || nextPlayIndex >= listDatas.size) {
                    nextPlayIndex = noMatchIndex
                    break
                }
                if (nextPlayIndex == noMatchIndex) continue
                frame = listDatas[nextPlayIndex]
                if (frame.isCanPlay(
                        onlyPlayCollected,
                        skipSpace
                    )
                ) break
            }
        }
        return nextPlayIndex
    }

    /**
     * Mirror of findNextPlayableIndex going backwards; returns -1 once it passes index 0.
     */
    private fun findPrevPlayableIndex(curIndex: Int): Int {
        var nextPlayIndex = noMatchIndex
        if (listDatas.isNotEmpty()) {
            var frame: SubTitleFrame? = null
            nextPlayIndex = curIndex
            while (true) {
                nextPlayIndex--
                if (nextPlayIndex == curIndex) {
                    nextPlayIndex = noMatchIndex
                    break
                }
                if (nextPlayIndex < 0) {
                    nextPlayIndex = noMatchIndex
                    break
                }
                if (nextPlayIndex == noMatchIndex) continue
                frame = listDatas[nextPlayIndex]
                if (frame.isCanPlay(
                        onlyPlayCollected,
                        skipSpace
                    )
                ) break
            }
        }
        return nextPlayIndex
    }

    /**
     * Loop modes widen each frame by 100 ms on both sides, so a repeated sentence starts slightly
     * early and is not judged finished at its exact end.
     */
    private fun getTimeMargin(): Int {
        return if (mPlayRecycleMode == 1 || speedLoopMode) {
            100
        } else 0
    }

    /**
     * Restarts the speed cycle at its first speed; does nothing outside speed-loop mode.
     */
    private fun applyLoopSpeed() {
        if (speedLoopMode) {
            playSpeed = nextLoopSpeed(true).speed
        }
    }

    @UiThread
    fun saveCurrentPlayRecord() {
        // Calls from other threads are silently ignored; the database write itself goes to a
        // single background thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            val currentTime = musicPlayer.getCurrentTime()
            val duration = musicPlayer.getDuration()
            // Skips position 0 and the last 3 s. Example: duration 60000 and time 58000 leaves
            // 2000 < 3000, so nothing is saved.
            if (currentTime > 0 && duration - currentTime > 3000) {
                val audioUri = getCurrentPlayInfo().audioUri
                doAsyncSingleThread {
                    PlayRecordDB.createOrUpdate(
                        PlayRecord(
                            audioUri,
                            currentTime,
                            duration
                        )
                    )
                }
            }
        }
    }

    /**
     * Passing startIndex - 1 makes startIndex itself the first candidate. Only the filtering modes
     * act here; in plain mode the audio just plays through gaps between frames.
     */
    private fun syncToTime(time: Long, startIndex: Int) {
        var nextPlayIndex = findNextPlayableIndex(startIndex - 1)
        if (nextPlayIndex != noMatchIndex) {
            val frame = listDatas[nextPlayIndex]
            if (skipSpace || onlyPlayCollected || speedLoopMode) {
                val distance = frame.compareTime(time.toInt(), 0)
                // The time is inside the next playable frame or at most playContinuousGap ms
                // before it, so playback is allowed to run into it without a jump; otherwise it
                // seeks there.
                if (distance >= -playContinuousGap && distance < 1) {
                    updateItemProgress(currentSubtitlePlayData, playIndex, time.toInt())
                } else {
                    playIndex = nextPlayIndex
                    currentSubtitlePlayData = frame
                    updateItemProgress(currentSubtitlePlayData, playIndex, time.toInt())

                    play(frame, false, false)
                    applyLoopSpeed()
                }
            }
        } else {
            // Nothing playable is left after this point in a filtering mode, so treat it as the
            // end of the item.
            if (skipSpace || onlyPlayCollected || speedLoopMode) {
                advanceOrRestart()
            }
        }
    }

    /**
     * Jumps to the next playable frame after matchIndex.
     */
    private fun skipUnplayableSubtitle(matchIndex: Int) {
        // 遍历到了一个不能播放的字幕，需要马上跳过
        logInfo("PlayCtrl  播放时间匹配到了一个不能播放的字幕，需要马上跳过")
        val nextPlayIndex = findNextPlayableIndex(matchIndex)
        if (nextPlayIndex == noMatchIndex) {
            if (skipSpace || onlyPlayCollected || speedLoopMode) {
                advanceOrRestart()
            } else {
                // Plain mode with nothing playable ahead: jump just past the unplayable frame.
                // Example: end 12000 seeks to 12001.
                seek(listDatas[matchIndex].getEndTime(0) + 1)
            }
        } else {
            playIndex = nextPlayIndex
            currentSubtitlePlayData = listDatas[playIndex]
            play(currentSubtitlePlayData!!, false, false)
        }
        // Runs in every branch, restarting the speed cycle whenever speed-loop mode is on.
        applyLoopSpeed()
    }

    private fun advanceOrRestart() {
        // 列表循环模式为 0 时顺序播放下一集
        if (SpUtil.getListPlayLoopMode() == 0 && !onlyPlayCollected) {
            if (currentPlayListIndex < playInfos.size - 1) {
                // 自动播放下一集
                // The old player must be released before initCurrentPlayer replaces musicPlayer.
                // Releasing also saves its record and statistics under the old index.
                releaseCurrentPlayer()
                currentPlayListIndex++
                Logger.info("播放下一集：" + getCurrentPlayInfo().name)
                initCurrentPlayer()
                // Playback starts before the new subtitles are loaded; until they arrive listDatas
                // is empty and onTimeChange returns early.
                start()
                EventBus.post(EventPlayerListIndexChanged(this))

                // Loaded on a background thread; setOriginLines drops the result if the current
                // item changed again in the meantime.
                doAsync {
                    // 重新加载新资源
                    loadCurrentSubtitle()
                }
                // Persists this controller's new item choice.
                SpUtil.saveCurrentPlayer(this)
                return
            }
        } else {// 循环播放当前集
            if (listDatas.isNotEmpty()) {
                // Loops the current item from its first frame rather than from 0.
                listDatas.firstOrNull()?.run {
                    seek(startTime)
                }
                return
            }
        }
        // Reached at the last item in sequential mode, where it restarts the same item, or when
        // looping an item with no frames.
        seek(0)
    }

    /**
     * Stretches a final subtitle frame of exactly 5000 ms to the real audio end when the first and
     * last frames touch their neighbours and the audio ends within 20 s of the last start.
     * Example: duration 183000 and last frame 170000–175000: 183000 - 170000 = 13000 < 20000, so
     * its end becomes 182999.
     */
    private fun adjustLastFrameEnd(duration: Long) {
        if (originLines.size > 1) {
            val first = originLines[0]
            val last = originLines[originLines.size - 1]
            if (duration > last.getEndTime()) {
                if (first.getEndTime() == originLines[1].getStartTime()
                    && originLines[originLines.size - 2].getEndTime() == last.getStartTime()
                    && last.duration == 5000
                    && duration - last.startTime < 20 * 1000L
                ) {
                    last.endTime = (duration - 1).toInt()
                    // Only frames with a positive id are written to SubTitleFrameStore; the
                    // in-memory change applies either way.
                    if (last.id > 0) {
                        SubTitleFrameStore.saveFrame(last, false)
                    }
                }
            }
        }
    }

    /**
     * Keeps a single active controller: once this one has started, any other controller registered
     * in SubTitlePlayManager is stopped and replaced.
     */
    private fun registerActivePlayer() {
        if (musicPlayer.isStarted()) {
            SubTitlePlayManager.player?.run {
                if (this@PlayController != this) {
                    stop()
                }
            }
            SubTitlePlayManager.player = this
            logInfo("播放资源：${getCurrentPlayInfo().name}")
        }
    }


    /**
     * 设置模式
     */
    fun setPlayRecycleMode(@PlayRecycleMode playRecycleMode: Int) {
        // The event is posted only when the mode actually changes.
        val change = playRecycleMode != this.mPlayRecycleMode
        this.mPlayRecycleMode = playRecycleMode
        if (change) {
            logStatus()
            EventBus.post(EventPlayRecycleModeChanged(getCurrentPlayInfo(), this.mPlayRecycleMode))
        }
    }

    fun setSkipSpace(value: Boolean) {
        val changed = skipSpace != value
        skipSpace = value
        if (changed) {
            logStatus()
            EventBus.post(EventSkipSpace(getCurrentPlayInfo(), value))
        }
    }

    /**
     * Turning on AB repeat while only-collected is on turns the filter off if no filtered frame
     * overlaps the range.
     */
    fun setAbRepeatTime(value: TimeRange?) {
        if (value != null && onlyPlayCollected) {
            if (listDatas.isNotEmpty()) {
                var intersect = false
                for (data in listDatas) {
                    if (value.isIntersect(data.getStartTime(), data.getEndTime())) {
                        intersect = true
                        break
                    }
                }
                if (!intersect) {
                    // AB循环和仅播放收藏没有交集
                    setOnlyPlayCollected(false)
                }
            }
        }
        // Equal objects with equal ends count as unchanged; null to null is unchanged too.
        val changed = !(abRepeatTime == value && abRepeatTime?.startTime == value?.startTime && abRepeatTime?.endTime == value?.endTime)
        abRepeatTime = value
        if (changed) {
            logStatus()
            val currentTime = musicPlayer.getCurrentTime().toInt()
            if (value != null) {
                // Inside the new range it jumps to A; otherwise it just starts playing and leaves
                // repositioning to the AB check in onTimeChange. Position 0 counts as outside.
                if (currentTime > 0 && value.isInRange(currentTime)) {
                    seek(value.startTime)
                } else {
                    start()
                }
            }
            EventBus.post(EventAbRepeatMode(getCurrentPlayInfo(), value))
        }
    }

    /**
     * 仅播放收藏
     */
    fun changeOnlyPlayCollected() {
        setOnlyPlayCollected(!onlyPlayCollected)
    }

    /**
     * 切换循环播放模式
     */
    fun changePlayRecycleMode() {
        // Single-sentence loop and speed loop are exclusive: enabling one here turns the other
        // off, and setSpeedLoopMode does the reverse.
        if (mPlayRecycleMode == 1) {
            setPlayRecycleMode(0)
        } else {
            if (speedLoopMode) {
                setSpeedLoopMode(false)
            }
            setPlayRecycleMode(1)
        }
    }

    fun setSpeedLoopMode(value: Boolean) {
        val changed = speedLoopMode != value
        speedLoopMode = value
        if (changed) {
            logStatus()
            if (speedLoopMode) {
                // The previous speed is restored when speed loop is turned off, or 1.0 if none was
                // saved.
                speedBeforeLoop = musicPlayer.getPlaySpeed() // 记住开启前的倍速
                if (mPlayRecycleMode == 1) {
                    setPlayRecycleMode(0)
                }
                // Starts the cycle at the first speed and replays the current frame from its
                // start.
                playAtLoopSpeed(nextLoopSpeed(true))
            } else {
                // 恢复开启前的倍速
                playSpeed = speedBeforeLoop ?: 1.0f
            }
            EventBus.post(EventSpeedLoopMode(getCurrentPlayInfo(), speedLoopMode))
        }
    }

    fun setOnlyPlayCollected(value: Boolean) {
        // Enabling is checked against originLines, because listDatas may already be filtered. It
        // is refused, with an event, when there is no collected frame or none overlaps the AB
        // range.
        if (value) {
            var hasCollectedOut = false
            var intersect = false
            run outer@{
                originLines.forEach { curItem ->
                    if (curItem.isCanPlayCollected) {
                        hasCollectedOut = true
                        // Without an AB range, the first collected frame ends the scan.
                        val range = abRepeatTime ?: return@outer
                        if (range.isIntersect(curItem.getStartTime(), curItem.getEndTime())) {
                            intersect = true
                            return@outer
                        } else if (curItem.getStartTime() > range.endTime) {
                            return@outer
                        }
                    }
                }
            }
            if (!hasCollectedOut) {
                EventBus.post(EventNoCollectedData(getCurrentPlayInfo()))
                return
            } else if (abRepeatTime != null && !intersect) {
                EventBus.post(EventCollectedDatasNoIntersectionWithAbRepeat(getCurrentPlayInfo()))
                return
            } else {
                if (mPlayRecycleMode == 1) {
                    // Single-sentence loop survives only if the sentence being looped is itself
                    // collected.
                    if (currentSubtitlePlayData?.isCollected != true) {
                        setPlayRecycleMode(0)
                    }
                }
            }
        }
        val changed = onlyPlayCollected != value
        onlyPlayCollected = value
        if (changed) {
            val curPlayData = currentSubtitlePlayData
            refreshSubTitleList()
            val curPlayInfo = getCurrentPlayInfo()
            if (curPlayData != null) {
                synchronized(listDatas) {
                    if (listDatas.isNotEmpty()) {
                        // The frame captured before the refresh is looked up in the new list so
                        // the highlighted sentence keeps its place; if it was filtered out,
                        // playIndex keeps its old value.
                        val newIndex = listDatas.indexOf(curPlayData)
                        if (newIndex >= 0) {
                            playIndex = newIndex
                            currentSubtitlePlayData = curPlayData
                            EventBus.post(
                                EventPlayItemProgress(
                                    curPlayInfo,
                                    newIndex,
                                    currentSubtitlePlayData,
                                    itemProgress
                                )
                            )
                        }
                    }
                }
            }
            EventBus.post(EventOnlyPlayCollected(onlyPlayCollected, curPlayInfo))
            logStatus()
        }
    }

    fun changeSkipSpace() {
        setSkipSpace(!skipSpace)
    }

    fun changeSpeedLoopMode() {
        setSpeedLoopMode(!speedLoopMode)
    }

    /**
     * 当前字幕列表的总时长
     */
    fun getListAllTime(): Int {
        var result = 0
        synchronized(listDatas) {
            listDatas.forEach {
                result += it.duration
            }
        }
        return result
    }

    fun logStatus() {
        Logger.info(
            "play status  isSkipSpace=$skipSpace  mPlayRecycleMode=$mPlayRecycleMode   isOnlyPlayCollected=$onlyPlayCollected" +
                    "    isSpeedLoopMode=$speedLoopMode  loopSpeedIndex=$loopSpeedIndex"
        )
    }

    /**
     * Called from a background thread by advanceOrRestart; loading goes through setOriginLines.
     */
    fun loadCurrentSubtitle() {
        val curPlayInfo = getCurrentPlayInfo()
        setOriginLines(
            curPlayInfo,
            curPlayInfo.loadSubTitleFrames()
        )
    }

    fun setOriginLines(playInfo: PlayInfo, frames: List<SubTitleFrame>) {
        // Drops frames loaded for an item that is no longer current.
        if (!playInfo.isSameData(getCurrentPlayInfo())) return
        // Records whether this is the first load for the item, which gates the automatic
        // skip-space below.
        var oldLinesEmpty = true
        if (originLines.isNotEmpty()) {
            oldLinesEmpty = false
        }
        synchronized(listDatas) {
            originLines.clear()
            originLines.addAll(frames)
        }
        // Calling the setter with the current value re-checks the collected filter against the new
        // frames. When the value is unchanged it does not refresh, hence the explicit
        // refreshSubTitleList next.
        setOnlyPlayCollected(onlyPlayCollected)
        refreshSubTitleList()
        EventBus.post(EventPlayerSubtitleUpdated(this))
        // Duration is 0 before the player reports it; onDuration covers that case later.
        if (musicPlayer.getDuration() > 0) {
            adjustLastFrameEnd(musicPlayer.getDuration())
        }
        if (!skipSpace && oldLinesEmpty) {
            // Skip-space is turned on automatically on a first load with frames, only while
            // getAndAddPlayerAutoSkipSpaceNum returns less than 3.
            if (frames.isNotEmpty() && SpUtil.getAndAddPlayerAutoSkipSpaceNum() < 3) {
                setSkipSpace(true)
            }
        }
    }


    /**
     * Rebuilds listDatas from originLines with the only-collected filter, then re-reads the
     * current frame at the unchanged playIndex.
     */
    private fun refreshSubTitleList() {
        synchronized(listDatas) {
            listDatas.clear()
            originLines.forEach {
                if (it.isCanAddToList(onlyPlayCollected)) {
                    listDatas.add(it)
                }
            }
            if (playIndex >= 0 && playIndex < listDatas.size) {
                currentSubtitlePlayData = listDatas[playIndex]
            }
        }
        val curPlayInfo = getCurrentPlayInfo()
        // Posts the live listDatas itself, outside the lock.
        EventBus.post(EventSubTitleListChanged(curPlayInfo, listDatas))
    }

    fun start() {
        musicPlayer.start()
        // Registers after starting so the other active controller is stopped.
        registerActivePlayer()
    }

    fun startOrStop() {
        musicPlayer.startOrStop()
        registerActivePlayer()
    }

    fun stop() {
        musicPlayer.stop()
    }


    /**
     * Bounds-checked read that returns null instead of throwing for -1 or a stale index.
     */
    val playFrame: SubTitleFrame?
        get() = if (playIndex >= 0 && listDatas.isNotEmpty() && playIndex < listDatas.size) {
            listDatas[playIndex]
        } else null


    fun loadPlayRecord(play: Boolean = true) {
        doAsync {
            val curPlayInfo = getCurrentPlayInfo()
            val record =
                PlayRecordDB.queryByAudioUri(curPlayInfo.audioUri ?: "")
            // Resumes only with more than 30 s left, although saving needs just 3 s. Example: a
            // record at 50000 of 70000 leaves 20000, which is saved but not resumed.
            if (record != null && record.currentTime > 0 && record.duration - record.currentTime > 30000) {
                // The seek runs back on the main thread, where seek and the events it posts are
                // handled.
                uiThread {
                    seek(record.currentTime.toInt(), play)
                }
            }
        }
    }

    @UiThread
    fun releasePlayer() {
        // Repeated calls are ignored through the released flag.
        if (!released) {
            releaseCurrentPlayer()
            released = true
        }
    }

    /**
     * Position and statistics are saved before destroy because they read from musicPlayer.
     */
    private fun releaseCurrentPlayer() {
        saveCurrentPlayRecord()
        playTimeCounter?.audioPlayAbnormal()
        AudioTotalTimeCounter.audioPlayAbnormal("releasePlayer")
        savePlayStatistics()

        musicPlayer.destroy()
    }

    fun savePlayStatistics() {
        val counter = playTimeCounter
        val curPlayInfo = getCurrentPlayInfo()
        // Nothing is written, and lastStatisticsTime is not updated, until time has been counted,
        // so onTimeChange keeps retrying every tick after 3 minutes.
        if (counter != null && counter.totalTime > 0) {
            // A fresh counter is swapped in before the write, and the old counter's own date
            // fields decide the day the time is added to.
            playTimeCounter = PlayTimeCounter(
                AudioResInfo(
                    curPlayInfo.audioUri,
                    curPlayInfo.name,
                    curPlayInfo.coverUrl
                )
            )

            ResDailyPlayStatisticsDB.addResTime(
                counter.totalTime,
                counter.audioResInfo,
                counter.year,
                counter.month,
                counter.day
            )
            lastStatisticsTime = System.currentTimeMillis()
        }
    }

    /**
     * Removes from the filtered list only; originLines keeps the frame, so the next
     * refreshSubTitleList brings it back.
     */
    fun removeItem(frame: SubTitleFrame) {
        synchronized(listDatas) {
            listDatas.remove(frame)
        }
    }

    fun seekForce(frame: SubTitleFrame): Int {
        // A frame hidden by the only-collected filter turns the filter off so it can be found.
        if (onlyPlayCollected && !listDatas.contains(frame)) {
            setOnlyPlayCollected(false)
        }
        val findIndex = listDatas.indexOf(frame)
        if (findIndex >= 0) {
            // A frame marked PlayStatusSkip is switched to PlayStatusNormal before playing.
            // Returns the frame's index in listDatas, or -1.
            if (frame.playStatus == PlayStatusSkip) {
                frame.playStatus = PlayStatusNormal
            }
            play(frame)
        }
        return findIndex
    }

    /**
     * Finds the frame covering time with no margin, and also remembers the last frame starting at
     * or before time. Both are scanned in start order and the scan stops at the first later start.
     */
    fun seek(time: Int, play: Boolean = true) {
        var matchIndex = noMatchIndex
        var matchData: SubTitleFrame? = null
        var lastIndex = noMatchIndex
        var lastData: SubTitleFrame? = null
        synchronized(listDatas) {
            run search@{
                listDatas.forEachIndexed { index, data ->
                    if (data.getStartTime() > time) {
                        return@search
                    } else if (data.isMatchTime(time, 0)) {
                        matchIndex = index
                        matchData = data
                    }
                    lastIndex = index
                    lastData = data
                }
            }
        }

        // The time is inside a frame: make it current, restart the speed cycle if the frame
        // changed, then seek.
        if (matchData != null) {
            if (matchIndex != playIndex) {
                currentSubtitlePlayData = matchData
                playIndex = matchIndex
                applyLoopSpeed()
            }

            musicPlayer.seek(time.toLong())
            if (play) {
                musicPlayer.start()
            }
            // Reapplies the cycle's current speed after the seek, which applyLoopSpeed may just
            // have reset to the first speed.
            if (speedLoopMode) {
                playSpeed = currentLoopSpeed().speed
            }
            EventBus.post(
                EventPlayProgress(
                    getCurrentPlayInfo(),
                    time,
                    musicPlayer.getDuration().toInt()
                )
            )
            registerActivePlayer()
        } else {
            // Seeking into a gap between frames leaves single-sentence loop and marks the speed
            // cycle finished, so no sentence keeps repeating.
            if (mPlayRecycleMode == 1) {
                setPlayRecycleMode(0)
            }
            if (speedLoopMode) {
                resetLoopSpeedFinish()
            }
            // In the gap, the last frame before time becomes current.
            if (lastIndex != noMatchIndex) {
                if (playIndex != lastIndex) {
                    playIndex = lastIndex
                    currentSubtitlePlayData = lastData
                    applyLoopSpeed()
                }
            }
            // Negative times are not passed to the player.
            if (time >= 0) {
                musicPlayer.seek(time.toLong())
                if (play) {
                    musicPlayer.start()
                }
                EventBus.post(
                    EventPlayProgress(
                        getCurrentPlayInfo(),
                        time,
                        musicPlayer.getDuration().toInt()
                    )
                )
            }
        }
    }

    fun playNext() {
        val currentTime = musicPlayer.getCurrentTime()
        val duration = musicPlayer.getDuration()
        // Acts only while the position is after 0 and before the end.
        if (currentTime > 0 && duration > currentTime) {
            // With 3 or fewer frames, stepping by frame is of little use, so it jumps 5 s instead.
            if (listDatas.size <= 3) {
                // 字幕较少时直接前进 5 秒
                seekForward5s(currentTime, duration, this@PlayController)
                return
            }
            // 下一个
            var nextIndex = noMatchIndex

            // Loop modes step by index from the current frame; otherwise the first playable frame
            // starting at or after the current time is used.
            nextIndex =
                if ((mPlayRecycleMode == 1 || speedLoopMode) && playIndex >= 0) {
                    findNextPlayableIndex(playIndex)
                } else {
                    findIndexAtTimeForward(this@PlayController, currentTime)
                }

            if (nextIndex != noMatchIndex) {
                currentSubtitlePlayData = listDatas[nextIndex]
                play(currentSubtitlePlayData!!, false, false)
                applyLoopSpeed()
                playIndex = nextIndex
            } else {
                // With no playable frame ahead, it falls back to a 5 s jump.
                seekForward5s(currentTime, duration, this@PlayController)
            }
        }
    }


    fun playPre() {
        val currentTime = musicPlayer.getCurrentTime()
        if (currentTime <= 0) return
        if (listDatas.size <= 3) {
            // 字幕较少时直接后退 5 秒
            seekBack5s(currentTime, this@PlayController)
            return
        }
        // 上一个
        var preIndex = noMatchIndex

        // Loop modes step back by index; otherwise the last playable frame that has fully ended
        // before the current time is used.
        preIndex = if ((mPlayRecycleMode == 1 || speedLoopMode) && playIndex >= 0) {
            findPrevPlayableIndex(playIndex)
        } else {
            findIndexAtTimeBackward(this@PlayController, currentTime)
        }

        if (preIndex != noMatchIndex) {
            currentSubtitlePlayData = listDatas[preIndex]
            play(currentSubtitlePlayData!!, false, false)
            applyLoopSpeed()
            playIndex = preIndex
        } else {
            seekBack5s(currentTime, this@PlayController)
        }
    }

    private fun updateItemProgress(curPlayData: SubTitleFrame?, curPlayIndex: Int, time: Int) {
        if (curPlayData != null) {
            // Example: frame 2000–4000, margin 100 and time 3000: played 3000 - 1900 = 1100, total
            // 4100 - 1900 = 2200, progress 0.5.
            val playedTime = time - (curPlayData.startTime - getTimeMargin())
            val playTotalTime = (curPlayData.endTime + getTimeMargin()) -
                    (curPlayData.startTime - getTimeMargin())
            var progress = playedTime.toFloat() / playTotalTime.toFloat()
            if (progress > 1f) {
                progress = 1f
            }
            itemProgress = progress
            EventBus.post(
                EventPlayItemProgress(
                    getCurrentPlayInfo(),
                    curPlayIndex,
                    curPlayData,
                    progress
                )
            )
        }
    }

    companion object {
        private fun seekBack5s(
            currentTime: Long, controller: PlayController
        ) {
            // Clamped at 0. Example: 3000 gives 0.
            var newPosition = currentTime - 5000
            if (newPosition < 0) newPosition = 0
            controller.seek(newPosition.toInt())
        }

        private fun seekForward5s(
            currentTime: Long,
            duration: Long,
            controller: PlayController
        ) {
            var newPosition = currentTime + 5000
            // Clamped to the duration only when it is known (>= 1). Example: 58000 with duration
            // 60000 gives 60000, not 63000.
            if (duration >= 1 && duration < newPosition) {
                // 保证不会超过播放范围
                newPosition = duration
            }
            controller.seek(newPosition.toInt())
        }

        /**
         * Returns the first playable frame whose start is at or after currentTime, or -1.
         */
        private fun findIndexAtTimeForward(
            controller: PlayController,
            currentTime: Long
        ): Int {
            var matchIndex = controller.noMatchIndex
            synchronized(controller.listDatas) {
                // 当前播放时间的后一个字幕
                run search@{
                    controller.listDatas.forEachIndexed { index, frame ->
                        if (frame.getStartTime() >= currentTime) {
                            if (frame.isCanPlay(controller.onlyPlayCollected, controller.skipSpace)) {
                                matchIndex = index
                                return@search
                            }
                        }
                    }
                }
            }
            return matchIndex
        }

        /**
         * Returns the last playable frame ending at or before currentTime, or -1. While inside
         * frame 10, frame 10 itself is skipped and 9 or earlier is returned.
         */
        private fun findIndexAtTimeBackward(
            controller: PlayController,
            currentTime: Long
        ): Int {
            var preIndex = controller.noMatchIndex
            synchronized(controller.listDatas) {
                // 当前播放时间的前一个字幕
                for (i in controller.listDatas.size - 1 downTo 0) {
                    val curItem = controller.listDatas[i]
                    if (curItem.getEndTime() <= currentTime) {
                        if (curItem.isCanPlay(controller.onlyPlayCollected, controller.skipSpace)) {
                            preIndex = i
                            break
                        }
                    }
                }
            }
            return preIndex
        }
    }
}
