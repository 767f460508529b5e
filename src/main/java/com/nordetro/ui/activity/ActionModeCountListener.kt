/*
 * Adds one to the activity's actionModeCount on show and subtracts one on hide, so unpaired calls
 * leave it off.
 */
package com.nordetro.ui.activity

import app.ui.VisibilityListener

/**
 * 跟踪操作模式计数
 */
class ActionModeCountListener(private val activity: SubTitlePlayActivity) : VisibilityListener {
    override fun change(isShow: Boolean) {
        if (isShow) {
            activity.actionModeCount++
        } else {
            activity.actionModeCount--
        }
    }
}
