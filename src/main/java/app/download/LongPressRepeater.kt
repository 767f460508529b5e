/*
 * Drives repeated callbacks for a held key: onPressDown schedules the first call after the
 * long-press timeout, and each run of repeat schedules the next one. count and task are shared
 * with the executor thread, so every change to them holds the object's lock.
 */
package app.download

import android.view.ViewConfiguration
import app.util2.ExecutorUtils
import java.util.concurrent.ScheduledFuture

/**
 * Held-key repeater: once a press lasts the long-press timeout, onContinuousPressTriggered is called
 * with 1, 2, 3 ... every REPEAT_MS until the key is released.
 */
abstract class LongPressRepeater {
    private var count = 0
    private var task: ScheduledFuture<*>? = null

    fun onPressDown() {
        synchronized(this) {
            cancel()
            count = 0
            task = ExecutorUtils.schedule({ repeat() }, ViewConfiguration.getLongPressTimeout().toLong())
        }
    }

    fun onPressUp() = cancel()

    private fun repeat() {
        val current = synchronized(this) { ++count }
        try {
            onContinuousPressTriggered(current)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        synchronized(this) {
            // A release during the callback nulls task, which ends the chain here. A new press
            // resets count, so the old chain's current no longer matches and it stops
            // rescheduling.
            if (task != null && count == current) {
                task = ExecutorUtils.schedule({ repeat() }, REPEAT_MS)
            }
        }
    }

    private fun cancel() {
        synchronized(this) {
            task?.let { ExecutorUtils.cancelFuture(it, true) }
            task = null
        }
    }

    abstract fun onContinuousPressTriggered(num: Int)

    companion object {
        const val REPEAT_MS = 200L
    }
}
