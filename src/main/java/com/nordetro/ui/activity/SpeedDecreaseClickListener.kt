/*
 * Steps the speed bar down by one and applies the converted speed to the play controller.
 */
package com.nordetro.ui.activity

import android.view.View
import android.widget.SeekBar

/**
 * 调整语速减速按钮点击事件
 */
class SpeedDecreaseClickListener(
    private val speedBar: SeekBar,
    private val speedStep: Float,
    private val activity: SubTitlePlayActivity
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // With the dialog's step of 0.2 the bound is 2, so a click from 3 gives 2 and a click at 2
        // does nothing.
        if (speedBar.progress > speedStep * 10) {
            speedBar.progress -= 1
            activity.playController?.playSpeed = activity.progressToSpeed(speedBar.progress)
        }
    }
}
