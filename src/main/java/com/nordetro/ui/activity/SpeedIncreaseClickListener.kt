/*
 * Steps the speed bar up by one and applies the converted speed to the play controller.
 */
package com.nordetro.ui.activity

import android.view.View
import android.widget.SeekBar

/**
 * 加速按钮点击
 */
class SpeedIncreaseClickListener(
    private val speedBar: SeekBar,
    private val speedStep: Float,
    private val activity: SubTitlePlayActivity
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog passes 2.5, so the bound is 25: a click at 24 gives 25, and a click at 25
        // does nothing.
        if (speedBar.progress < speedStep * 10) {
            speedBar.progress += 1
            activity.playController?.playSpeed = activity.progressToSpeed(speedBar.progress)
        }
    }
}
