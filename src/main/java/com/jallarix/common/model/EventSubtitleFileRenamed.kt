/*
 * Event carrying a subtitle file's old and new URI after a rename.
 */
package com.jallarix.common.model

class EventSubtitleFileRenamed(val oldUri: String, val newUri: String)
