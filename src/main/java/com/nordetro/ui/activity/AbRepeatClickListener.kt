/*
 * Opens the AB repeat dialog on click, or the VIP prompt when no range is set and function 11 is
 * unavailable. The activity adds the subtitle and time-range choices to a VerticalChoiceButtonView
 * and is told whether a range is missing. An existing range also gets a red exit button that
 * clears it. A cancel button comes last, then a pause event is posted.
 */
package com.nordetro.ui.activity

import android.view.View
import android.widget.ImageView
import app.util2.EventBusHelper as EventBus
import com.nordetro.R
import com.nordetro.logic.VipFuncManager
import com.nordetro.util.DialogUtil
import com.jallarix.common.model.EventPauseVideoBecauseCover
import com.jallarix.common.ui.view.VerticalChoiceButtonView

/**
 * 显示 AB 复读设置选项
 */
class AbRepeatClickListener(private val anchorView: View, private val playActivity: SubTitlePlayActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val mIvEye = anchorView as ImageView

        val abRepeatTime = playActivity.playController?.getAbRepeatTime()
        // An existing range skips this check, so the dialog and its exit button stay reachable
        // even without the function.
        if (abRepeatTime == null && !VipFuncManager.isCanUse(11)) {
            // 尚未设置时间，且没有功能权限
            DialogUtil.showNeedVip(mIvEye.context, 11)
        } else {

            val abRepeatTimeNull = abRepeatTime == null
            val context = mIvEye.context
            val builder = VerticalChoiceButtonView(context)
            var cancelRunnable: Runnable = NoOpRunnableSetup
            if (abRepeatTimeNull) {    // 显示提示信息
                builder.setTitle("AB复读时间设置")
                    .setMessage("请选择设置AB复读时间点的方式")
                playActivity.addABRepeatFromSubtitle(builder, abRepeatTimeNull)
                playActivity.addABRepeatFromTimeRange(builder, abRepeatTimeNull)
            } else {
                builder.setTitle("AB复读")
                playActivity.addABRepeatFromSubtitle(builder, abRepeatTimeNull)
                playActivity.addABRepeatFromTimeRange(builder, abRepeatTimeNull)
                builder.addButton("退出复读模式", R.color.md_red_400, ClearAbRepeatRunnable(playActivity))
                cancelRunnable = NoOpRunnableExit
            }
            builder.addButton("取消", R.color.app_blue, cancelRunnable)
                .createDialog()
            // Posted after the dialog is created, asking listeners to pause the video.
            EventBus.post(EventPauseVideoBecauseCover())
        }
    }
}
