/*
 * Data class carrying only a PlayInfo, equal whenever the PlayInfo is equal.
 */
package com.nordetro.model

data class EventNoCollectedData(val playInfo: PlayInfo)
