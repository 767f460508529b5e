/*
 * Stores the start and end times the user picks as the AB repeat range; with no play controller,
 * nothing is set.
 */
package com.nordetro.ui.activity

import com.nordetro.ui.dialog.AbRepeatTimeListener
import com.jallarix.common.model.TimeRange

/**
 * 设置 AB 重复播放时间范围
 */
class AbRepeatTimeSelectListener(private val activity: SubTitlePlayActivity) : AbRepeatTimeListener {
    override fun onSelectTime(startTime: Int, endTime: Int) {
        activity.playController?.let {
            it.setAbRepeatTime(TimeRange(startTime, endTime))
        }
    }
}
