/*
 * Same fields as EventGotoAppFolder, a folder path plus new-file strings, under a separate type.
 */
package com.jallarix.common.model

data class EventSubTitleDownloaded(
    val folderPath: String,
    val newFiles: List<String>
)
