package com.nordetro.model

/**
 * 播放速度
 */
data class EventPlaySpeed(val playInfo: PlayInfo, val speed: Float)
