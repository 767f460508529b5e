/*
 * Event carrying the PlayInfo whose collected data does not intersect the A-B repeat range.
 */
package com.nordetro.model

data class EventCollectedDatasNoIntersectionWithAbRepeat(
    val playInfo: PlayInfo,
)
