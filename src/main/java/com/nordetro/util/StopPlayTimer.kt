/*
 * Counts down to a chosen stop time. When the time passes, it stops the subtitle player, or posts
 * EventStopTimerReached if there is no player. startTimer stores the deadline, posts a first
 * EventStopPlayTimerChanged and starts a repeating tick task. It also sets an AlarmManager alarm
 * at the deadline when exact alarms are allowed. Ticks and the alarm both end in onRepeatAlarm,
 * which posts the remaining time on each call. A selectMinute of 0 marks the timer as stopped, and
 * stopTimer cancels both sources before zeroing the state.
 */
package com.nordetro.util

import com.nordetro.Time1minute_ms
import android.app.AlarmManager
import app.util2.EventBusHelper as EventBus
import app.util2.ExecutorUtils
import app.util2.Logger
import app.util2.MainThreadUtils
import com.nordetro.logic.SubTitlePlayManager
import com.nordetro.model.EventStopPlayTimerChanged
import com.nordetro.model.EventStopTimerReached
import java.util.concurrent.ScheduledFuture

object StopPlayTimer {
    // ─── 定时器状态 ─────────────────────────────────────────────────────
    var selectMinute = 0
    /**
     * Wall-clock deadline in ms; 0 means no timer, and getRemindTime then returns 0.
     */
    var endTimeMillis: Long = 0
    var tickTask: ScheduledFuture<*>? = null

    // ─── 倒计时 ─────────────────────────────────────────────────────
    private val tickTimerRunnable = Runnable { onRepeatAlarm() }
    private val alarmListener = AlarmManager.OnAlarmListener {
        Logger.debug("StopPlayTimer OnAlarmListener.onAlarm()")
        // 闹钟触发后，延迟 500ms 在主线程检查一次
        MainThreadUtils.postDelayedOnMainThread({
            onRepeatAlarm()
        }, 500)
    }

    /**
     * Shares the object lock with startTimer and stopTimer, since ticks come from the executor's
     * thread and the alarm path from the main thread.
     */
    @Synchronized
    private fun onRepeatAlarm() {
        //定时器已停止
        if (selectMinute == 0)
            return
        val remindMs = getRemindTime()
        Logger.debug("StopPlayTimer repeatAlarmed  ${System.currentTimeMillis()}  remindMs=$remindMs")
        // 时间到，停止定时并停止播放
        if (remindMs <= 0) {
            // stopTimer(true) already posts a changed event with (0, 0), so the post below sends a
            // second one with the same values.
            stopTimer(true)
            val player = SubTitlePlayManager.player
            if (player != null) {
                // Stopping is posted to the main thread because this can run on the tick task's
                // thread.
                MainThreadUtils.runOnMainThread { player.stop() }
                Logger.debug("StopPlayTimer  PlayerController${player}  stop")
            } else {
                //在这里发送事件
                EventBus.post(EventStopTimerReached())
            }
        }
        EventBus.post(EventStopPlayTimerChanged(selectMinute, remindMs))
    }

    private fun startTickTask() {
        cancelTickTask()
        tickTask = ExecutorUtils.scheduleAtFixedRate(tickTimerRunnable, 1000, 1000)
    }

    private fun cancelTickTask() {
        tickTask?.cancel(true)
        tickTask = null
    }

    //剩余时间
    fun getRemindTime(): Int {
        // 未设置
        if (endTimeMillis == 0L)
            return 0

        // E.g. a deadline 90,000 ms ahead gives 90000; once it has passed, the negative difference
        // is clamped to 0.
        val millis = (endTimeMillis - System.currentTimeMillis()).toInt()
        return if (millis > 0) millis else 0
    }

    // ───── 启动/停止定时器 ───────────────────────────────────────────────
    @Synchronized
    fun startTimer(minute: Int) {
        Logger.debug("StopPlayTimer startTimer Minute=$minute")
        // Clears any running timer without a cancel event, so listeners see only the new start.
        stopTimer(false)
        selectMinute = minute
        endTimeMillis =
            System.currentTimeMillis() + (minute * Time1minute_ms)
        // 发送首次事件
        EventBus.post(EventStopPlayTimerChanged(selectMinute, getRemindTime()))
        startTickTask()
        if (AlarmUtil.isCanScheduleExactAlarms())
            AlarmUtil.startAlarm(endTimeMillis, alarmListener)
        else
            AlarmUtil.gotoSetExactAlarm()
    }

    @Synchronized
    fun stopTimer(notify: Boolean = true) {
        Logger.debug("StopPlayTimer stopTimer ")
        cancelTickTask()
        AlarmUtil.cancelAlarm(alarmListener)
        selectMinute = 0
        endTimeMillis = 0
        if (notify) {
            // 发送取消事件
            EventBus.post(EventStopPlayTimerChanged(selectMinute, getRemindTime()))
        }
    }
}
