/*
 * Tracks seek bar moves in the speed dialog: each change updates the shown speed text, and the
 * speed is written to the play controller only when a drag ends.
 */
package com.nordetro.ui.activity

import android.widget.SeekBar
import android.widget.TextView

class SpeedSeekBarListener(
    private var progress: Int,
    private val speedText: TextView,
    private val activity: SubTitlePlayActivity,
    private val speedBar: SeekBar
) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // 记录调整后结果
        this.progress = progress
        // 显示当前调整的语速
        speedText.text = activity.progressToSpeed(progress).toString()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // 应用语速调整结果
        activity.playController?.playSpeed = activity.progressToSpeed(speedBar.progress)
    }

}
