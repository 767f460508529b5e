/*
 * Opens the speed dialog on click, unless speed loop mode is on; if function 1 is unavailable, the
 * VIP prompt shows instead. The dialog's text and seek bar start from the controller's current
 * speed. The seek bar listener and the slow and fast buttons each turn progress back into a speed
 * through the activity and write it to the controller. The OK button only dismisses, so changes
 * take effect as they are made.
 */
package com.nordetro.ui.activity

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import app.translation.showStyledDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.nordetro.R
import com.nordetro.logic.VipFuncManager
import com.nordetro.util.DialogUtil

/**
 * 打开语速调整窗口
 */
class SpeedDialogClickListener(private val anchorView: View, private val playActivity: SubTitlePlayActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val mTvSpeed = anchorView as TextView
        // 语速循环模式下，不允许调整语速
        if (playActivity.playController?.isSpeedLoopMode() != true) {
            if (!VipFuncManager.isCanUse(1)) {
                DialogUtil.showNeedVip(playActivity, 1)
            } else {
                // With a null controller the outer check still passes, but nothing is shown here.
                playActivity.playController?.let { controller ->
                    val playSpeed = controller.playSpeed
                    val view = playActivity.layoutInflater.inflate(R.layout.dialog_play_speed, null, false)
                    // 语速文字
                    val speedTextView = view.findViewById<TextView>(R.id.tvSpeed)
                    speedTextView.text = playSpeed.toString()

                    // 拖动条
                    val bar = view.findViewById<SeekBar>(R.id.sbSpeed)
                    // speedToProgress and the activity's progressToSpeed are the conversions that
                    // every control in this dialog relies on.
                    bar.progress = playActivity.speedToProgress(playSpeed)
                    val step = 0.2f  // 最低语速
                    val maxSpeed = 2.5f
                    // The listener starts with progress 2, which is 10 times the 0.2 step
                    // truncated to Int.
                    bar.setOnSeekBarChangeListener(
                        SpeedSeekBarListener((10 * step).toInt(), speedTextView, playActivity, bar)
                    )
                    // 减速按钮
                    view.findViewById<View>(R.id.btnSlow).setOnClickListener(
                        SpeedDecreaseClickListener(
                            bar,
                            step,
                            playActivity
                        )
                    )
                    // 加速按钮
                    view.findViewById<View>(R.id.btnFast).setOnClickListener(
                        SpeedIncreaseClickListener(
                            bar,
                            maxSpeed,
                            playActivity
                        )
                    )
                    MaterialAlertDialogBuilder(playActivity.getActivity())
                        .setTitle("语速调整")
                        .setView(view)
                        .setPositiveButton("确定", SpeedDialogDismissListener)
                        .showStyledDialog()

                }
            }
        }
    }

}
