package com.nordetro.model

import com.jallarix.common.model.EnttResource

/**
 * 单独的音视频/字幕信息被删除
 */
data class EventDBEnttResourceDeleted(val data: EnttResource)
