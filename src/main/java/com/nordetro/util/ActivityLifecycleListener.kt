package com.nordetro.util

import org.jetbrains.anko.internals.AnkoInternals
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.nordetro.ui.activity.MainActivity
import com.nordetro.ui.activity.base.BaseMvpActivity
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.LinkedList

/**
 * Tracks every created Activity through weak references, in creation order, so the stack can be
 * queried without keeping destroyed screens alive. All list access goes through
 * synchronized(createdActivities).
 */
object ActivityLifecycleListener {
    init {
        HashMap<Activity?, Pair<Runnable?, Runnable?>?>()
    }

    /**
     * Oldest first, newest last. Entries leave the list in onActivityDestroyed, which also drops
     * references already cleared by GC.
     */
    private val createdActivities = ArrayList<WeakReference<Activity>>()
    private var previousActivityNum = 0
    /**
     * Stores the current live count as previousActivityNum.
     */
    fun updateActivityNum() {
        val num = activityNum
        if (previousActivityNum != 0 || num <= 0) {
            previousActivityNum
            previousActivityNum = num
        } else {
            previousActivityNum = num
        }
    }

    fun notifyActivityDestroyed() {}
    fun closeAllActivitys() {
        // Live activities are copied out under the lock so finish() runs without holding it.
        val list: MutableList<Activity?> = LinkedList()
        synchronized(createdActivities) {
            for (reference in createdActivities) {
                val activity = reference.get()
                if (activity != null) {
                    list.add(activity)
                }
            }
        }
        for (activity in list) {
            activity!!.finish()
        }
    }

    /**
     * Finishes only the oldest matching instance and reports whether one was found. The class must
     * match exactly, so subclasses do not count.
     */
    fun finishActivity(cls: Class<*>): Boolean {
        synchronized(createdActivities) {
            if (!createdActivities.isEmpty()) {
                for (reference in createdActivities) {
                    val activity = reference.get()
                    if (activity != null && activity.javaClass == cls) {
                        activity.finish()
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Counts only references not yet cleared, so activities collected before their destroy
     * callback are not included.
     */
    val activityNum: Int
        get() {
            var count = 0
            synchronized(createdActivities) {
                if (!createdActivities.isEmpty()) {
                    for (reference in createdActivities) {
                        if (reference.get() != null) {
                            count++
                        }
                    }
                }
            }
            return count
        }
    /**
     * Starts at the second-newest entry and walks down, skipping cleared or finishing activities.
     * With fewer than two entries it returns null.
     */
    val preActivity: Activity?
        get() {
            synchronized(createdActivities) {
                if (createdActivities.size > 1) {
                    for (i in createdActivities.size - 2 downTo 0) {
                        val reference = createdActivities[i]
                        val activity = reference.get()
                        if (activity == null || activity!!.isFinishing) {
                            continue
                        }
                        return activity
                    }
                }
            }
            return null
        }
    /**
     * Newest activity that is neither collected nor finishing, or null when there is none.
     */
    val topActivity: Activity?
        get() {
            synchronized(createdActivities) {
                for (i in createdActivities.size - 1 downTo 0) {
                    val reference = createdActivities[i]
                    val activity: Activity? = reference.get()
                    if (activity != null) {
                        if (!activity!!.isFinishing) {
                            return activity
                        }
                    }
                }
            }
            return null
        }
    /**
     * Same walk as topActivity, but skips newer activities that are not BaseMvpActivity.
     */
    val topBaseActivity: BaseMvpActivity<*, *>?
        get() {
            synchronized(createdActivities) {
                for (i in createdActivities.size - 1 downTo 0) {
                    val reference = createdActivities[i]
                    val activity = reference.get()
                    if (activity != null) {
                        if (!activity.isFinishing) {
                            if (activity is BaseMvpActivity<*, *>) {
                                return activity as BaseMvpActivity<*, *>?
                            }
                        }
                    }
                }
            }
            return null
        }

    /**
     * Compares class names rather than Class objects, so two classes with the same name from
     * different loaders still match.
     */
    fun isActivityLaunched(activityClass: Class<*>): Boolean {
        synchronized(createdActivities) {
            if (!createdActivities.isEmpty()) {
                for (reference in createdActivities) {
                    val activity = reference.get()
                    if (activity != null && activity.javaClass.name == activityClass.name) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun isForeground(): Boolean {
        return foreground
    }

    fun isHaveActivity(): Boolean {
        return activityNum > 0
    }

    /**
     * Identity comparison; an equal but different instance does not count.
     */
    fun isInAliveActivitys(activity: Activity): Boolean {
        synchronized(createdActivities) {
            if (!createdActivities.isEmpty()) {
                for (reference in createdActivities) {
                    if (reference.get() === activity) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Acts only when the last started and last tracked activity is finishing and is not
     * MainActivity. The closing animation is turned off, then MainActivity is passed to
     * AnkoInternals.internalStartActivity.
     */
    fun isLaunchMainActivity(activity: Activity, isFinishing: Boolean) {
        if (isFinishing && activityOnStartedAmount == 1 && activityNum == 1 && activity !is MainActivity) {
            activity.overridePendingTransition(0, 0)
            AnkoInternals.internalStartActivity(activity, MainActivity::class.java, arrayOf())
        }
    }

    val isMainActivityLaunched: Boolean
        get() = isActivityLaunched(MainActivity::class.java)
    private var activityOnStartedAmount = 0
    private var foreground = false
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null


    /**
     * Installs the callbacks once. Repeated calls do nothing until unRegister clears
     * lifecycleCallbacks.
     */
    fun register(app: Application) {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
                val handler = HandlerUtil.newHandler()
                override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // Created and started events remove everything pending on this handler.
                    handler.removeCallbacksAndMessages(null)
                    synchronized(createdActivities) { createdActivities.add(WeakReference(activity)) }
                    updateActivityNum()
                }

                override fun onActivityStarted(activity: Activity) {
                    handler.removeCallbacksAndMessages(null)
                    // activityOnStartedAmount counts started but not yet stopped activities. Going
                    // from 0 to 1 marks the foreground; dropping back to 0 in onActivityStopped
                    // marks the background.
                    if (activityOnStartedAmount == 0) {
                        foreground = true
                        LogUtil.e("程序回到前台")
                    }
                    activityOnStartedAmount++
                }

                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {
                    // The app's own screens (either BaseMvpActivity) are excluded from the MainActivity check:
                    // WelcomeActivity pauses finishing before the MainActivity it started is created.
                    if (activity !is BaseMvpActivity<*, *> && activity !is com.solratra.common.ui.activity.base.BaseMvpActivity<*, *>) {
                        isLaunchMainActivity(activity, activity.isFinishing())
                    }
                }

                override fun onActivityStopped(activity: Activity) {
                    activityOnStartedAmount--
                    if (activityOnStartedAmount == 0) {
                        LogUtil.e("程序后台运行")
                        foreground = false
                    }
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {
                    synchronized(createdActivities) {
                        val iterator: MutableIterator<WeakReference<Activity>> =
                            createdActivities.iterator()
                        while (iterator.hasNext()) {
                            val a = iterator.next().get()
                            // Cleared references are removed along with the destroyed activity, so
                            // dead entries do not pile up.
                            if (a == null || a == activity) {
                                iterator.remove()
                            }
                        }
                    }
                    updateActivityNum()
                    notifyActivityDestroyed()
                }
            }
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    /**
     * Does nothing if register never ran. Clearing the field lets a later register install
     * callbacks again.
     */
    fun unRegister(app: Application) {
        lifecycleCallbacks?.run {
            app.unregisterActivityLifecycleCallbacks(this)
            lifecycleCallbacks = null
        }
    }
}
