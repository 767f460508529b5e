/*
 * Pairs a PlayInfo with an integer duration in one immutable value.
 */
package com.nordetro.model

data class EventGotMusicDuration(val playInfo: PlayInfo, val duration: Int)
