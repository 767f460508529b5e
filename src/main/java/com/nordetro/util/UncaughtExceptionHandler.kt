/*
 * Handles uncaught exceptions for the threads it is installed on. It logs the stack trace filtered
 * by the app's package and records the exception. When a player exists, it saves the player's play
 * statistics.
 */
package com.nordetro.util

import app.util2.AppContextHolder
import app.util2.Logger
import app.util2.StackTraceUtil
import com.nordetro.logic.SubTitlePlayManager
import com.jallarix.common.util.LogRecorder

object UncaughtExceptionHandler : Thread.UncaughtExceptionHandler {


    override fun uncaughtException(t: Thread, e: Throwable) {
        val packageName = AppContextHolder.appContext.packageName
        Logger.error(StackTraceUtil.instance.getStackTraceForPackage(e, packageName))
        LogRecorder.recordException(e)
        val playerController = SubTitlePlayManager.player ?: return
        // 遇到意外退出app，保存播放统计
        playerController.savePlayStatistics()
    }


}
