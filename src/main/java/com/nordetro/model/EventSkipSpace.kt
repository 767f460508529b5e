/*
 * Pairs PlayInfo with the skip-space flag; data class equality compares both fields.
 */
package com.nordetro.model

data class EventSkipSpace(
        val playInfo: PlayInfo,
        val isSkipSpace: Boolean
)
