package com.jallarix.common.model

/**
 * 字幕文件内容发生变更
 */
class EventSubtitleFileModified(val uris: String, val nordetroSrtxObjectId: String?)
