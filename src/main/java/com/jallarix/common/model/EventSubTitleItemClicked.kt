/*
 * Pairs a non-null subtitle uri string with a non-null SubTitleFrame, compared by value.
 */
package com.jallarix.common.model

data class EventSubTitleItemClicked(
    val subtitleUri: String,
    val frame: SubTitleFrame
)
