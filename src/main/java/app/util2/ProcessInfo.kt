/*
 * Finds the current process name, first from /proc/<pid>/cmdline and otherwise from
 * ActivityManager's running-process list. It then compares that name with the package name to
 * decide whether this is the main process.
 */
package app.util2

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object ProcessInfo {
    private fun readProcessName(): String? {
        var processName: String? = null
        var bufferedReader: BufferedReader? = null
        try {
            val file = File("/proc/" + Process.myPid() + "/" + "cmdline")
            bufferedReader = BufferedReader(FileReader(file))
            val sb: CharSequence? = bufferedReader!!.readLine()
            if (sb != null) {
                var first = 0
                var rear = sb!!.length - 1
                var readingBlankarea = false
                // first moves past leading blanks; once a visible char is found, the loop switches
                // to pulling rear inward. An all-blank line ends with an empty substring.
                while (first <= rear) {
                    val c = sb!![if (readingBlankarea) rear else first]
                    if (readingBlankarea) {
                        if (c <= ' ') rear-- else break
                    } else {
                        if (c <= ' ') first++ else readingBlankarea = true
                    }
                }
                processName = sb!!.substring(first, rear + 1)
            } else {
                processName = ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            bufferedReader?.close()
        }
        // Returns null after an exception and "" for an empty file; both make getProcessName use
        // the ActivityManager fallback.
        return processName
    }

    fun getProcessName(context: Context): String {
        var processName = ProcessInfo.readProcessName()
        if (processName == null || processName.isEmpty()) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Scans every running process, so the last entry with a matching pid wins; no match
            // leaves the name empty.
            for (process in am.runningAppProcesses) {
                if (process.pid == Process.myPid()) {
                    processName = process.processName
                }
            }
        }
        return processName ?: ""
    }

    /**
     * 判断当前进程是否为主进程
     */
    fun isMainProcess(context: Context): Boolean {
        val packageName = context.packageName
        // The match ignores case and needs the whole name, so a secondary process named
        // "package:suffix" is not the main process.
        return packageName.equals(ProcessInfo.getProcessName(context), ignoreCase = true)
    }

    /**
     * 杀掉进程
     */
    fun killCurrentProcess() {
        Process.killProcess(Process.myPid())
    }
}
