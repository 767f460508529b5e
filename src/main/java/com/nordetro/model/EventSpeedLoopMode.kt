/*
 * Pairs PlayInfo with the speed-loop flag; data class equality compares both fields.
 */
package com.nordetro.model

data class EventSpeedLoopMode(
        val playInfo: PlayInfo,
        val isSpeedLoopMode: Boolean
)
