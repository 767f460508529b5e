package com.jallarix.common.model

/**
 * 跳转到指定字幕行的事件
 */
class EventGoToPlayLine(
    /**
     * 要跳转到的字幕帧
     */
    val data: SubTitleFrame
)
