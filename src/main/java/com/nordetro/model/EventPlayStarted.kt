/*
 * Immutable value holding the PlayInfo of started playback; equality compares playInfo.
 */
package com.nordetro.model

data class EventPlayStarted(
        val playInfo: PlayInfo
)
