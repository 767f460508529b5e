/*
 * Event that pairs a PlayInfo with its A-B repeat range, or null.
 */
package com.nordetro.model

import com.jallarix.common.model.TimeRange

data class EventAbRepeatMode(
    val playInfo: PlayInfo,
    val abRepeatTime: TimeRange?,
)
