/*
 * Creates non-daemon, normal-priority threads named "pool-N-thread-M". N is taken once per factory
 * from a shared counter, and M counts threads within that factory. Uncaught exceptions are printed
 * to standard error with the thread name.
 */
package app.util2

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory : ThreadFactory {
    private val threadNumber = AtomicInteger(1)
    private val group: ThreadGroup
    private val namePrefix: String
    init {
        val s = System.getSecurityManager()
        // Uses the security manager's thread group when one is installed, otherwise the creating
        // thread's group.
        group = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
        namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-"
    }

    private fun logUncaught(thread: Thread, e: Throwable) {
        val threadName = thread.name
        val message = e.message
        val sb = StringBuilder().append("Running task appeared exception! Thread [").append(threadName)
            .append("], ")
            .append("because [").append(message).append("]")
        System.err.println(sb.toString())
        e.printStackTrace()
    }

    override fun newThread(r: Runnable): Thread {
        // Stack size 0 leaves the VM default. Daemon status and priority are reset because a new
        // thread inherits them from the thread that creates it.
        val t = Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0)
        if (t.isDaemon) {
            t.isDaemon = false
        }
        if (t.priority != Thread.NORM_PRIORITY) {
            t.priority = Thread.NORM_PRIORITY
        }
        t.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { t1, e -> logUncaught(t1, e) }
        return t
    }

    companion object {
        private val poolNumber = AtomicInteger(1)
    }
}
