package com.nordetro.model

import com.jallarix.common.model.NewWord

/**
 * 生词添加通知
 */
data class EventNewWordAdded(val data: NewWord)
