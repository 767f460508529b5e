package com.nordetro.model

/**
 * 停止计时间改变通知
 */
data class EventStopPlayTimerChanged(
        val selectMinute: Int,
        val remindMs: Int
)
