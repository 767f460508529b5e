/*
 * Builds named, non-daemon, normal-priority threads whose uncaught exceptions are printed to
 * standard error. Each factory instance takes the next pool number from a counter shared by all
 * instances. It then numbers its own threads from 1, giving names such as pool-1-thread-1 and
 * pool-1-thread-2.
 */
package com.nordetro.util

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class DefaultThreadFactory : ThreadFactory {
    private val group: ThreadGroup
    private val threadNumber = AtomicInteger(1) // 线程编号
    private val namePrefix: String

    init {
        val s = System.getSecurityManager()
        // The thread group comes from the security manager if one is installed, and otherwise from
        // the thread constructing the factory.
        group = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
        namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-"
    }

    override fun newThread(r: Runnable): Thread {
        // A stack size of 0 lets the runtime use its default.
        val t = Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0)
        // New threads inherit daemon status and priority from the creating thread, so both are
        // reset explicitly here.
        if (t.isDaemon) t.isDaemon = false //设置非守护进程
        if (t.priority != Thread.NORM_PRIORITY) t.priority = Thread.NORM_PRIORITY //优先级为默认
        //设置异常处理
        t.uncaughtExceptionHandler = object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(t: Thread, e: Throwable) {
                val errorMessage = "Running task appeared exception! Thread [" + t.name + "], because [" + e.message + "]"
                System.err.println(errorMessage)
                e.printStackTrace()
            }
        }
        return t
    }

    companion object {
        private val poolNumber = AtomicInteger(1) // POOL编号
    }
}
