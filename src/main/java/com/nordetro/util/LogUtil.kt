/*
 * Logs through Anko's AnkoLogger under a changeable tag. Each level method also writes the same
 * message to today's log file while LogRecorder reports recording as on.
 */
package com.nordetro.util

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.debug
import org.jetbrains.anko.error
import org.jetbrains.anko.info
import org.jetbrains.anko.verbose
import org.jetbrains.anko.warn

import com.nordetro.FileConfiger

import java.io.File

/**
 * 日志工具，开启日志记录时同时追加到当天的日志文件
 */
object LogUtil  : AnkoLogger {
    /**
     * loggerTag reads this on every call, so changing tag affects all later messages.
     */
    var tag = "AudioApp"

    override val loggerTag: String
        get() = tag

    //Verbose
    fun v(msg: String) {
        verbose(msg)
        appendToLogFile(msg)
    }

    //Debug
    fun d(msg: String) {
        debug(msg)
        appendToLogFile(msg)
    }

    //Info
    fun i(msg: String) {
        info(msg)
        appendToLogFile(msg)
    }

    //Warn
    fun w(msg: String) {
        warn(msg)
        appendToLogFile(msg)
    }

    //error
    fun e(msg: String) {
        error(msg)
        appendToLogFile(msg)
    }

    /**
     * There is no level check here, so every message is appended while recording is on, on the
     * calling thread.
     */
    fun appendToLogFile(msg: String) {
        if (com.jallarix.common.util.LogRecorder.isRecordOn()) {
            FileUtil.appendLineToFile(File(FileConfiger.getTodayLogPath()), msg)
        }
    }

}
