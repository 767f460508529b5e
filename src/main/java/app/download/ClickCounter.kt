package app.download

import android.view.ViewConfiguration
import app.util2.ExecutorUtils
import java.util.concurrent.ScheduledFuture

/**
 * 连续点击检测器
 *
 * 通用的连击计数工具类，检测用户在一定时间内的连续点击次数。
 *
 */
abstract class ClickCounter {
    @JvmField
    var clickCount = 0

    @JvmField
    var resetTask: ScheduledFuture<*>? = null

    /**
     * 处理点击事件
     *
     * 每次调用增加点击计数，并重置重置定时器。
     */
    fun onClick() {
        // Each click pushes the callback back by the double-tap timeout, so it fires once per
        // burst with that burst's total.
        synchronized(this) { clickCount++ }

        // 取消之前的重置任务
        cancelPendingReset()

        // 设置新的重置任务
        resetTask =
            ExecutorUtils.schedule({ dispatchContinuousClick() }, ViewConfiguration.getDoubleTapTimeout().toLong())
    }

    /**
     * 取消待执行的重置任务
     */
    fun cancelPendingReset() {
        resetTask?.let {
            ExecutorUtils.cancelFuture(it, true)
            resetTask = null
        }
    }

    /**
     * 分发连续点击事件
     *
     * 当点击间隔超过超时时间时调用，重置计数器后触发回调。
     */
    private fun dispatchContinuousClick() {
        // The count is taken and reset before the callback, so taps made while it runs count
        // toward the next burst, which starts again from one.
        val count = synchronized(this) {
            val c = clickCount
            clickCount = 0
            c
        }
        try {
            onContinuousClickTriggered(count)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 连续点击回调
     *
     * @param num 连续点击的总次数
     */
    abstract fun onContinuousClickTriggered(num: Int)
}
