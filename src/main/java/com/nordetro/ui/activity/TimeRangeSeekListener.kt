/*
 * Copies user drags on an AB range seek bar into two shared Ref.FloatRef holders, so anything
 * holding the same refs sees the new ends, and then refreshes the range text from them.
 */
package com.nordetro.ui.activity

import android.widget.TextView
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import kotlin.jvm.internal.Ref

/**
 * 设置 AB 重复播放范围的进度滑动
 */
class TimeRangeSeekListener(
    private val lowValue: Ref.FloatRef,
    private val highValue: Ref.FloatRef,
    private val rangeText: TextView
) : OnRangeChangedListener {
    override fun onRangeChanged(view: RangeSeekBar?, lv: Float, rv: Float, isFromUser: Boolean) {
        // Changes not made by the user leave the holders and the text untouched.
        if (isFromUser) {
            lowValue.element = lv
            highValue.element = rv
            SubTitlePlayActivity.showTimeRangeText(rangeText, lowValue.element, highValue.element)
        }
    }

    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
    }

    override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
    }
}
