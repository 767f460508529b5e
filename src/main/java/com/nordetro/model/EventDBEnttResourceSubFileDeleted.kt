package com.nordetro.model

import com.jallarix.common.model.EnttResourceSubFile

/**
 * 单独的音视频/字幕信息被删除
 */
data class EventDBEnttResourceSubFileDeleted(val data: EnttResourceSubFile)
