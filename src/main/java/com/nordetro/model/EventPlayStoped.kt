/*
 * Immutable value holding the PlayInfo of stopped playback; equality compares playInfo.
 */
package com.nordetro.model

data class EventPlayStoped(
        val playInfo: PlayInfo
)
