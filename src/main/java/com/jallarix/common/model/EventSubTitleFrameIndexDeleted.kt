/*
 * The uri may be null here, unlike the created event, so receivers must handle null.
 */
package com.jallarix.common.model

data class EventSubTitleFrameIndexDeleted(
    val uri: String?
)
