/*
 * Bundles a PlayInfo, an error message and an optional exception, which may be null.
 */
package com.nordetro.model

data class EventPlayError(val playInfo: PlayInfo, val error: String, val exception: Exception?)
