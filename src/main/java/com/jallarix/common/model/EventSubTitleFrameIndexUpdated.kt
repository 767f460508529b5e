/*
 * Carries the whole SubTitleFrameIndex object rather than only a uri.
 */
package com.jallarix.common.model

data class EventSubTitleFrameIndexUpdated(
    val index: SubTitleFrameIndex
)
