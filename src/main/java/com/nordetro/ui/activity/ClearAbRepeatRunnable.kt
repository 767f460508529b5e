/*
 * Clears the AB repeat range by setting null on the play controller, if there is one.
 */
package com.nordetro.ui.activity

/**
 * 清空 AB 复读时间段
 */
class ClearAbRepeatRunnable(private val activity: SubTitlePlayActivity) : Runnable {
    override fun run() {
        activity.playController?.setAbRepeatTime(null)
    }
}
