package com.nordetro.util

import android.app.AlarmManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.util2.ActivityNavigator
import app.util2.AppContextHolder

/** Exact alarms for the sleep timer (Android 12+ asks the user to allow them). */
object AlarmUtil {
    private val alarmManager: AlarmManager
        get() = AppContextHolder.appContext.getSystemService(AlarmManager::class.java)!!

    fun isCanScheduleExactAlarms(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()

    fun gotoSetExactAlarm() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        val ctx = AppContextHolder.appContext
        ActivityNavigator.startIntentSafely(ctx, Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + ctx.packageName)))
    }

    /** Calls the listener on the main thread at the wall-clock time given. */
    fun startAlarm(triggerAtMillis: Long, listener: AlarmManager.OnAlarmListener) {
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, "StopPlayTimer", listener, null)
    }

    fun cancelAlarm(listener: AlarmManager.OnAlarmListener) {
        alarmManager.cancel(listener)
    }
}
