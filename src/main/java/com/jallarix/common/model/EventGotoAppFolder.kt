/*
 * Immutable pair of a folder path and a list of new-file strings, compared by value.
 */
package com.jallarix.common.model

data class EventGotoAppFolder(val folderPath: String,
                              val newFiles: List<String>)
