/*
 * Tracks the app's activities through lifecycle callbacks that are registered once on the
 * Application. Activities are held in creation order as weak references, so tracking alone never
 * keeps a destroyed activity in memory. TrackerCallbacks appends an entry on create and prunes
 * entries on destroy. A started counter turns the first start into a foreground notification and
 * the last stop into a background one, both forwarded to the listener. Query methods walk the
 * shared list under its own lock, newest first for the top lookups. register has to run before
 * activities are created, or the list and counter miss them.
 */
package app.util2

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import com.solratra.common.ui.activity.base.BaseMvpActivity
import java.lang.ref.WeakReference
import java.util.LinkedList

object ActivityTracker {
    /**
     * Creation-ordered weak references; every read and write locks on this list. Entries whose
     * activity was garbage collected stay until the next destroy callback prunes them.
     */
    private val activities = ArrayList<WeakReference<Activity>>()
    private val activitiesByKey = HashMap<String, LinkedList<WeakReference<Activity>>>()
    /**
     * Number of activities between onActivityStarted and onActivityStopped; its moves from 0 to 1
     * and from 1 to 0 drive the foreground notifications.
     */
    private var startedCount = 0
    private var lastCount = 0
    private var foreground = false
    private var listener: LifecycleListener? = null
    private var callbacks: ActivityLifecycleCallbacks? = null
    private fun onStateChanged() {
    }

    private fun recordCount() {
        lastCount = countAliveActivities()
    }

    /**
     * Collects the live activities under the lock, then calls finish outside it. Entries are not
     * removed here; each one goes later, when its destroy callback arrives.
     */
    fun finishAll() {
        val list = LinkedList<Activity>()
        synchronized(activities) {
            for (act in activities) {
                val activity: Activity = act.get() ?: continue
                list.add(activity)
            }
        }
        for (activity4 in list) {
            activity4.finish()
        }
    }

    /**
     * Counts references whose activity has not been collected, which can include activities that
     * are finishing but not yet destroyed.
     */
    fun countAliveActivities(): Int {
        synchronized(activities) {
            if (activities.isEmpty()) {
                return 0
            }
            var counter = 0
            for (nxt in activities) {
                val a: Activity? = nxt.get()
                if (a != null) {
                    counter++
                }
            }
            return counter
        }
    }

    /**
     * Scans from the newest entry backwards. For example, with [A, B, C] where C is finishing, B
     * is returned; null comes back if no entry qualifies.
     */
    fun getTopActivity(): Activity? {
        synchronized(activities) {
            val count: Int = activities.size
            if (count > 0) {
                var index = count - 1
                while (-1 < index) {
                    val activity: Activity? = activities[index].get()
                    if (activity != null && !activity.isFinishing) {
                        return activity
                    }
                    index--
                }
            }
        }
        return null
    }

    /**
     * Same backward scan, but it also skips activities that are not BaseMvpActivity, so the result
     * can sit below a newer non-MVP activity.
     */
    fun getTopMvpActivity(): BaseMvpActivity<*, *>? {
        synchronized(activities) {
            val count: Int = activities.size
            if (count > 0) {
                var index = count - 1
                while (-1 < index) {
                    val activity: Activity? = activities[index].get()
                    if (activity != null && !activity.isFinishing && activity is BaseMvpActivity<*, *>) {
                        return activity
                    }
                    index--
                }
            }
        }
        return null
    }

    /**
     * Only the first call creates and registers the callbacks, which forward to the listener given
     * in that call; later calls only replace the stored listener field.
     */
    fun register(app: Application, lifecycleListener: LifecycleListener?) {
        listener = lifecycleListener
        if (callbacks == null) {
            val trackerCallbacks = TrackerCallbacks(lifecycleListener)
            callbacks = trackerCallbacks
            app.registerActivityLifecycleCallbacks(trackerCallbacks)
        }
    }

    private class TrackerCallbacks(private val lifecycleListener: LifecycleListener?) : ActivityLifecycleCallbacks {
        private val handler = MainThreadUtils.newLooperHandler()

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            handler.removeCallbacksAndMessages(null)
            // Appended at the end, so the last entry is the most recently created activity.
            synchronized(activities) { activities.add(WeakReference(activity)) }
            recordCount()
            lifecycleListener?.onActivityCreated(activity)
        }

        /**
         * One pass removes both the destroyed activity and any entries whose activity was already
         * collected, then the count is recorded again.
         */
        override fun onActivityDestroyed(activity: Activity) {
            synchronized(activities) {
                val iterator = activities.iterator()
                while (iterator.hasNext()) {
                    val nxt: Activity? = iterator.next().get()
                    if (nxt == null || nxt === activity) iterator.remove()
                }
            }
            recordCount()
            onStateChanged()
            lifecycleListener?.onActivityDestroyed(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            lifecycleListener?.onActivityPaused(activity)
        }

        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityResumed(activity: Activity) {
            lifecycleListener?.onActivityResumed(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        /**
         * A start while no activity is started reports foreground before the counter is
         * incremented.
         */
        override fun onActivityStarted(activity: Activity) {
            handler.removeCallbacksAndMessages(null)
            if (startedCount == 0) {
                foreground = true
                lifecycleListener?.onForegroundChanged(true)
                Logger.info("程序回到前台")
            }
            startedCount++
            lifecycleListener?.onActivityStarted(activity)
        }

        /**
         * When the count drops back to zero, no activity is started, so background is reported.
         * When A opens B, B starts (count 2) before A stops (count 1), so no background event
         * fires.
         */
        override fun onActivityStopped(activity: Activity) {
            startedCount--
            if (startedCount == 0) {
                Logger.info("程序后台运行")
                foreground = false
                lifecycleListener?.onForegroundChanged(false)
            }
            lifecycleListener?.onActivityStopped(activity)
        }
    }

    /**
     * Receives the forwarded lifecycle events plus foreground and background changes.
     */
    interface LifecycleListener {
        fun onForegroundChanged(isForeground: Boolean)
        fun onActivityCreated(activity: Activity)
        fun onActivityStarted(activity: Activity)
        fun onActivityResumed(activity: Activity)
        fun onActivityPaused(activity: Activity)
        fun onActivityStopped(activity: Activity)
        fun onActivityDestroyed(activity: Activity)
    }
}
