/*
 * Identifies the current process by name and checks or kills this app's processes. The name comes
 * from /proc/<pid>/cmdline first and otherwise from ActivityManager's running-process list; the
 * main process is the one whose name equals the package name, ignoring case.
 */
package com.nordetro.util

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

/**
 * to check whether a process is main process or sub process
 */
object ProcessUtil {
    /**
     * get the process's name
     */
    fun readProcessCmdline(): String? {
        var reader: BufferedReader? = null
        try {
            val file = File("/proc/" + Process.myPid() + "/cmdline")
            reader = BufferedReader(FileReader(file))
            // cmdline is NUL-separated with no newline, so readLine returns the whole buffer;
            // trimming chars <= ' ' strips the trailing NULs. An empty file yields "", which
            // getProcessName treats like a failure.
            return reader.readLine()?.trim { it <= ' ' }.orEmpty()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        } finally {
            // The finally block closes the reader on both the success and the failure path.
            reader?.close()
        }
        return null
    }

    /**
     * get the process's name
     */
    fun getProcessName(context: Context): String {
        var processName: String? = readProcessCmdline()
        if (processName.isNullOrEmpty()) {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // There is no break, so the last entry with a matching pid wins.
            for (info in manager.runningAppProcesses) {
                if (info.pid == Process.myPid()) {
                    processName = info.processName
                }
            }
        }
        // If both lookups fail, the result is "".
        return processName.orEmpty()
    }

    /**
     * 当前进程是否在主进程运行的判断方法
     */
    fun isMainProcess(context: Context): Boolean {
        return context.packageName.equals(getProcessName(context), ignoreCase = true)
    }

    /**
     * 主进程是否运行
     */
    fun isMainProcessRunning(context: Context): Boolean {
        return isProcessRunning(context, context.packageName)
    }

    /**
     * 指定进程是否运行
     *
     * @param context     上下文对象，不能为null
     * @param processName 所判断的进程名称，不能为null
     */
    fun isProcessRunning(context: Context, processName: String): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcessList = activityManager.runningAppProcesses
        if (null != appProcessList) {
            for (appInfo in appProcessList) {
                // An exact, case-sensitive match, unlike isMainProcess and isSameProcess.
                if (processName == appInfo.processName) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否是同一进程判断
     */
    fun isSameProcess(context: Context, processName: String?): Boolean {
        return getProcessName(context).equals(processName, ignoreCase = true)
    }

    /**
     * 结束当前进程
     */
    fun killProcess() {
        Process.killProcess(Process.myPid())
    }

    fun killProcess(context: Context, processName: String) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcessList = activityManager.runningAppProcesses
        if (null != appProcessList) {
            for (appInfo in appProcessList) {
                if (processName == appInfo.processName) {
                    // Only the first matching process is killed.
                    Process.killProcess(appInfo.pid)
                    return
                }
            }
        }
    }
}
