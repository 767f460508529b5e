/*
 * Callbacks through which a subtitle-driven player reports to its UI. They cover subtitle list
 * changes, playback and per-line progress, the line being played or shown, and mode switches such
 * as speed loop, collected-only, skipping silence, speech mode, A-B repeat, recycle mode and line
 * visibility. onHandlePlayNextEpisode is the only member that returns a value; false hands
 * switching to the next segment back to the caller.
 */
package com.jallarix.common.model

interface IPlayerControlor {
    fun onOriginSubTitlesChanges(originLines: List<SubTitleFrame>)
    fun onPlaySubTitlesChanges(playSubLines: List<SubTitleFrame>)
    fun onPlayProgress(time: Long, duration: Long)
    fun onItemProgress(curPlayIndex: Int, curPlayData: SubTitleFrame, progress: Float)
    fun onCurrentPlaySubTitleChanged(curPlayData: SubTitleFrame?)
    /**
     * 需要显示的字幕
     */
    fun onCurrentShowSubTitleChanged(curShowData: SubTitleFrame?)
    fun onSpeedLoopModeChanged(isSpeedLoopMode: Boolean)
    fun onOnlyPlayCollectedChanged(isOnlyPlayCollected: Boolean)
    fun onNoCollectedData()
    /**
     * 静音跳读模式
     */
    fun onSkipSpaceChanged(isSkipSpace: Boolean)
    fun onSingleLoopRepeatNum(num: Int)
    fun onSingleLoopFollowProgress(progress: Int)
    fun onSpeechModeProgress(progress: Float)
    fun onSpeechModeChanged(isSpeechMode: Boolean)
    fun onAutoSegmentChanged(videoAutoSegmentInfo: VideoAutoSegmentInfo?)
    fun onSpeechModeStatusChanged(@SpeechModeStatus speechModeStatus: Int)
    fun onAbRepeatModeChanged(abRepeatTime: TimeRange?)
    fun onPlayRecycleModeChanged(@PlayRecycleMode playRecycleMode: Int)
    fun onLineVisibleChanged(@LineVisible lineVisible: Int)
    /**
     * 处理切换下一段
     * @return 返回true则已消费该消息，若返回false，则需要外部合适地切换下一段
     */
    fun onHandlePlayNextEpisode(): Boolean
}
