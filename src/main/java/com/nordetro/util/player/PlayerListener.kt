package com.nordetro.util.player

/**
 * Times are in ms. onTimeChange may pass duration 0 until it is known, and onError gets a null
 * exception when the uri cannot be parsed.
 */
interface PlayerListener {

    /**
     * 通知播发器初始化成功
     */
    fun onPrepared()

    /**
     * 通知音源uri设置成功
     */
    fun onSetUri()

    /**
     * 播放时长
     *
     * @param duration 时长，单位ms
     */
    fun onDuration(duration: Long)

    /** 通知开始播放  */
    fun onStart()

    /** 通知停止播放  */
    fun onStop()

    /**
     * 通知播放速度更改，没有更改不通知
     *
     * @param speed 新的播放速度，如"1.0"
     */
    fun onSpeedChanged(speed: Float)

    /** 通知seek开始，没有进度更改不通知  */
    fun onSeekStart(curTime: Long, destTime: Long)

    /** 通知seek结束  */
    fun onSeekComplete()

    /** 通知播放结束  */
    fun onPlayComplete()

    /** 通知播放时间更新  */
    fun onTimeChange(time: Long, duration: Long)

    /** 通知播放错误 */
    fun onError(error: String, exception: Exception?)
}
