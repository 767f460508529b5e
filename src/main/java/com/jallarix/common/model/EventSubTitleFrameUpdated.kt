/*
 * Wraps one SubTitleFrame, so value equality relies on that frame's own equals.
 */
package com.jallarix.common.model

data class EventSubTitleFrameUpdated(
    val frame: SubTitleFrame
)
