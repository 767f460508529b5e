/*
 * Groups a PlayInfo with a position, a nullable subtitle frame and a subtitle progress fraction.
 */
package com.nordetro.model

import com.jallarix.common.model.SubTitleFrame

data class EventPlayItemProgress(
        val playInfo: PlayInfo,
        val position: Int,

        /**
         * 烧录了字幕信息的模版
         */
        val frame: SubTitleFrame?,
        /**
         * 字幕的position比例（0-1）
         */
        val positionProgress: Float)
