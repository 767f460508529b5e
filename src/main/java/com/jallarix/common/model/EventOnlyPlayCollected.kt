/*
 * Pairs a boolean flag with an untyped, nullable playInfo that receivers must null-check and cast.
 */
package com.jallarix.common.model

data class EventOnlyPlayCollected(
    val isOnlyPlayCollected: Boolean,
    val playInfo: Any?
)
