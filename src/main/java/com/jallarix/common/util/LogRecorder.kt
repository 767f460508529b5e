/*
 * Appends timestamped entries to one text file per local day under the log directory, and deletes
 * files there that have not been modified for five days. A stored preference, on unless set, gates
 * recordException and recordAsync, while record and writeLog write whatever they are given.
 */
package com.jallarix.common.util

import app.settings.StoragePaths
import app.util2.ClientInfo
import app.util2.DateFormatUtil as DateUtils
import app.util2.FileHelper
import app.util2.PrefsUtils
import org.jetbrains.anko.doAsync
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.util.TimeZone

object LogRecorder {
    val logDir = StoragePaths.logDir

    annotation class LogType

    fun setRecordOn(isRecordOn: Boolean):Boolean {
        // Returns whatever PrefsUtils reports for the write.
        return PrefsUtils.putBoolean("isLogRecordOn", isRecordOn)
    }

    fun cleanOldLogs() {
        doAsync {
            // Runs off the calling thread. listFiles gives null for a missing directory, and then
            // nothing is deleted.
            val files = File(logDir).listFiles()
            // Logs older than five days are deleted
            val expire = System.currentTimeMillis() - 432000000L
            files?.forEach {
                if (it.lastModified() < expire) {
                    it.delete()
                }
            }
        }
    }

    /**
     * The zone passed is the device default, so the file name follows the local day, in
     * year_month_day.txt form.
     */
    fun getLogFilePath() = logDir + File.separator + DateUtils.formatUtcTime(System.currentTimeMillis(), "yyyy_MM_dd", TimeZone.getDefault(), "") + ".txt"

    fun isRecordOn() = PrefsUtils.getBoolean("isLogRecordOn", true)

    fun record(@LogType logType: String, info: String) {
        writeLog(getLogFilePath(), logType, info)
    }

    fun recordException(throwable: Throwable) {
        if (isRecordOn()) {
            // The entry holds a version-build line followed by the full stack trace text.
            val stringBuilder = StringBuilder()
            stringBuilder.append("${ClientInfo.getVersionName()}-${ClientInfo.getBuildId()}\n")
            val byteArrayOutputStream = ByteArrayOutputStream()
            try {
                val printStream = PrintStream(byteArrayOutputStream)
                throwable.printStackTrace(printStream)
            } finally {
                byteArrayOutputStream.close()
            }
            stringBuilder.append(byteArrayOutputStream.toString())
            record("Exception", stringBuilder.toString())
        }
    }

    fun writeLog(
        filePath: String,
        @LogType logType: String,
        info: String
    ) {
        // Each entry is the local timestamp to the millisecond, a dashed separator, the type, a
        // colon and the info, followed by a blank line.
        val str = DateUtils.formatUtcTime(System.currentTimeMillis(), "yyyy-MM-dd  HH:mm:ss.SSS", TimeZone.getDefault(), "") +
                "  ------  " + logType + " : "
        FileHelper.appendToFile(File(filePath), str + info + "\n\n")
    }

    fun recordAsync(@LogType logType: String, info: String) {
        doAsync {
            // The preference is read on the background thread, just before writing.
            if (isRecordOn()) {
                record(logType, info)
            }
        }
    }

}
