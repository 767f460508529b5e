package com.nordetro.model

/**
 * 加载uri成功
 */
data class EventPlayLoadUri(val playInfo: PlayInfo)
