package com.nordetro.model

/**
 * 生词添加通知
 */
data class EventNewWordAdded(val data: NewWord)
