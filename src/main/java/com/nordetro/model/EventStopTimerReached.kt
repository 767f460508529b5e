package com.nordetro.model

/**
 * 停止计时
 */
class EventStopTimerReached
