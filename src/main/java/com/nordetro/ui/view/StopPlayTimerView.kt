/*
 * Shows the stop-playback timer choices, "off" plus fixed minute durations, with each row tagged
 * by its minute value so it can be found again. Tapping a duration starts StopPlayTimer if exact
 * alarms can be scheduled; otherwise it sends the user to the exact-alarm setting. Tapping "off"
 * stops the timer. A click does not mark a row by itself. Marking comes from updateSelection, fed
 * by StopPlayTimer state on attach and by EventStopPlayTimerChanged events. updateSelection moves
 * the check icon and highlight colour to the chosen row and shows the remaining time on it.
 */
package com.nordetro.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.util2.DrawableUtils
import app.util2.EventBusHelper as EventBusUtil
import app.util2.TimeFormatter
import com.allen.library.SuperTextView
import com.nordetro.R
import com.nordetro.databinding.ViewStopPlayTimerBinding
import com.nordetro.model.EventStopPlayTimerChanged
import com.nordetro.util.AlarmUtil
import com.nordetro.util.StopPlayTimer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StopPlayTimerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var binding = ViewStopPlayTimerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * -1 means no row is marked yet, so updateSelection has no previous row to reset.
     */
    var selectedMinute = -1
    /**
     * The !! throws during construction if the tinted drawable comes back null.
     */
    var checkIcon: Drawable = DrawableUtils.getTintedDrawable(R.drawable.ic_check_white_24dp, R.color.app_yellow)!!
    val selectedColor = context.getColor(R.color.app_yellow)
    val normalColor = context.getColor(R.color.white)
    /**
     * The order matches rows stv0 to stv7, and the value 0 stands for the "off" row.
     */
    val minuteOptions = intArrayOf(0, 15, 30, 45, 60, 90, 120, 180)

    init {
        // Tags are the minute values as strings, and findTimerView looks rows up by them, so each
        // value must be unique within this view's tree.
        binding.stv0.tag = minuteOptions[0].toString()
        binding.stv1.tag = minuteOptions[1].toString()
        binding.stv2.tag = minuteOptions[2].toString()
        binding.stv3.tag = minuteOptions[3].toString()
        binding.stv4.tag = minuteOptions[4].toString()
        binding.stv5.tag = minuteOptions[5].toString()
        binding.stv6.tag = minuteOptions[6].toString()
        binding.stv7.tag = minuteOptions[7].toString()

        binding.stv0.setLeftString("off")
        binding.stv1.setLeftString("In ${minuteOptions[1]} Minutes")
        binding.stv2.setLeftString("In ${minuteOptions[2]} Minutes")
        binding.stv3.setLeftString("In ${minuteOptions[3]} Minutes")
        binding.stv4.setLeftString("In ${minuteOptions[4]} Minutes")
        binding.stv5.setLeftString("In ${minuteOptions[5]} Minutes")
        binding.stv6.setLeftString("In ${minuteOptions[6]} Minutes")
        binding.stv7.setLeftString("In ${minuteOptions[7]} Minutes")

        // Stopping needs no exact-alarm check.
        binding.stv0.setOnClickListener {
            StopPlayTimer.stopTimer()
        }

        binding.stv1.setOnClickListener {
            // Without the permission the timer is not started, so the user has to tap the row
            // again after granting it.
            if (AlarmUtil.isCanScheduleExactAlarms()) {
                StopPlayTimer.startTimer(minuteOptions[1])
            } else {
                AlarmUtil.gotoSetExactAlarm()
            }
        }
        binding.stv2.setOnClickListener {
            if (AlarmUtil.isCanScheduleExactAlarms()) {
                StopPlayTimer.startTimer(minuteOptions[2])
            } else {
                AlarmUtil.gotoSetExactAlarm()
            }
        }
        binding.stv3.setOnClickListener{
            if (AlarmUtil.isCanScheduleExactAlarms()) {
                StopPlayTimer.startTimer(minuteOptions[3])
            } else {
                AlarmUtil.gotoSetExactAlarm()
            }
        }
        binding.stv4.setOnClickListener{
            if (AlarmUtil.isCanScheduleExactAlarms()) {
                StopPlayTimer.startTimer(minuteOptions[4])
            } else {
                AlarmUtil.gotoSetExactAlarm()
            }
        }
        binding.stv5.setOnClickListener{
            if (AlarmUtil.isCanScheduleExactAlarms()) {
                StopPlayTimer.startTimer(minuteOptions[5])
            } else {
                AlarmUtil.gotoSetExactAlarm()
            }
        }
        binding.stv6.setOnClickListener{
            if (AlarmUtil.isCanScheduleExactAlarms()) {
                StopPlayTimer.startTimer(minuteOptions[6])
            } else {
                AlarmUtil.gotoSetExactAlarm()
            }
        }
        binding.stv7.setOnClickListener {
            if (AlarmUtil.isCanScheduleExactAlarms()) {
                StopPlayTimer.startTimer(minuteOptions[7])
            } else {
                AlarmUtil.gotoSetExactAlarm()
            }
        }
    }

    /**
     * selectMinute must be one of minuteOptions; otherwise findViewWithTag returns null and the
     * cast throws.
     */
    fun findTimerView(selectMinute: Int) : SuperTextView {
        return findViewWithTag<View>(selectMinute.toString()) as SuperTextView
    }

    fun updateSelection(selectMinute: Int, remindMs: Int) {
        findTimerView(selectMinute).let {
            // A remaining time of 0 restores the row's default label. For example, (30, 0) shows
            // "In 30 Minutes", and any other value shows TimeFormatter's short form.
            if (remindMs == 0) {
                if (selectMinute == 0) {
                    it.setLeftString("off")
                } else {
                    it.setLeftString("In $selectMinute Minutes")
                }
            } else {
                val sText = TimeFormatter.formatShort(remindMs)
                it.setLeftString(sText)
            }
            // On a change, the previous row loses its icon and colour and gets its default label
            // back, since it may still show a countdown. For example, going from 30 to an event
            // (60, 5000) resets row 30 and marks row 60.
            if (selectedMinute != selectMinute) {
                if (selectedMinute >= 0) {
                    findTimerView(selectedMinute).let { view ->
                        view.setLeftIcon(null)
                        view.setLeftTextColor(normalColor)
                        if (selectedMinute == 0) {
                            view.setLeftString("off")
                        } else {
                            view.setLeftString("In $selectedMinute Minutes")
                        }
                    }
                }
                it.setLeftIcon(checkIcon)
                it.setLeftTextColor(selectedColor)
            }
            // The value is stored even when it is unchanged, so repeated events for the same row
            // only refresh its text.
            selectedMinute = selectMinute
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The view registers before it reads the current state.
        EventBusUtil.register(this)
        // Inside apply, selectMinute and getRemindTime resolve against StopPlayTimer, not this
        // view.
        StopPlayTimer.apply {
            updateSelection(selectMinute, getRemindTime())
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: EventStopPlayTimerChanged) {
        updateSelection(e.selectMinute, e.remindMs)
    }
}
