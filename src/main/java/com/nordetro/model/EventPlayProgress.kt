/*
 * Pairs a PlayInfo with current and total times as plain integers.
 */
package com.nordetro.model

data class EventPlayProgress(val playInfo: PlayInfo, val curTime: Int, val totalTime: Int)
