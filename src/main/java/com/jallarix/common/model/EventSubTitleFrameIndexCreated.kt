/*
 * Carries a non-null uri string, unlike the nullable uri in EventSubTitleFrameIndexDeleted.
 */
package com.jallarix.common.model

data class EventSubTitleFrameIndexCreated(
    val uri: String
)
