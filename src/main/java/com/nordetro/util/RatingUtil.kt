/*
 * Decides when to ask the user to rate the app, and shows a three-button dialog for it. The check
 * reads the time of the last prompt, plus the play-time and use-day totals saved at that prompt,
 * so each threshold counts only what has built up since then. checkAndShowRatingGuide runs the
 * check off the main thread. Back on the UI thread it writes fresh snapshots and shows the dialog.
 * The in-memory guideShown flag limits the prompt to once per process.
 */
package com.nordetro.util

import android.app.Activity
import app.util2.ActivityNavigator
import app.util2.ClientInfo
import app.util2.PrefsUtils
import com.nordetro.R
import com.nordetro.logic.AudioTotalTimeCounter
import com.nordetro.ui.activity.FeedbackActivity
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.logic.AccountManager
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

object RatingUtil {

    private const val ratingGuideTimeKey = "RatingGuideTime"
    private const val lastShowTotalPlayTimeKey = "LastShowTotalPlayTime"
    private const val lastShowTotalUseDaysKey = "LastShowTotalUseDays"

    fun saveRatingGuideTime(t: Long) = PrefsUtils.putLong(ratingGuideTimeKey, t)
    private fun getRatingGuideTime() = PrefsUtils.getLong(ratingGuideTimeKey, 0)

    private fun getLastShowTotalPlayTime() = PrefsUtils.getLong(lastShowTotalPlayTimeKey, 0)
    private fun getLastShowTotalUseDays() = PrefsUtils.getInt(lastShowTotalUseDaysKey, 0)

    /**
     * 1000.toLong() is evaluated first, so the product becomes Long: 2,592,000 × 1000 =
     * 2,592,000,000. That value would overflow Int.
     */
    private val minIntervalMillis = 30 * 24 * 60 * 60 * 1000.toLong()
    /**
     * 10×60×60×1000 = 36,000,000, and minSessionTime works out to 1,200,000; both still fit in
     * Int.
     */
    private val minPlayTimeThreshold = 10 * 60 * 60 * 1000
    private val minUseDays = 7
    private val minSessionTime = 20 * 60 * 1000

    private fun shouldShowRatingGuide(): Boolean {
        // Without an account the prompt is never shown.
        if (AccountManager.getAccount() == null) return false
        val checkTime = System.currentTimeMillis() - getRatingGuideTime()
        // When no prompt was ever saved, the stored time is 0, so the difference is the full
        // current time and this check passes.
        if (checkTime < minIntervalMillis) return false

        val totalPlayTime = SpUtil.getAudioTotalPlayTime()
        val lastTime = getLastShowTotalPlayTime()
        val overTimeThreshold = (totalPlayTime - lastTime) > minPlayTimeThreshold

        val totalUseDays = SpUtil.getTotalUseDays()
        val lastUseDays = getLastShowTotalUseDays()

        val overSessionTime = AudioTotalTimeCounter.totalTimeThisLaunch > minSessionTime

        // All three conditions must hold, and each comparison is strict. For example, 8 new use
        // days pass, while exactly 7 do not.
        return overTimeThreshold && (totalUseDays - lastUseDays) > minUseDays && overSessionTime
    }

    fun saveLastShowTotalPlayTime(t: Long) = PrefsUtils.putLong(lastShowTotalPlayTimeKey, t)
    fun saveLastShowTotalUseDays(t: Int) = PrefsUtils.putInt(lastShowTotalUseDaysKey, t)

    private var guideShown = false

    fun checkAndShowRatingGuide(act: Activity) {
        // guideShown is checked both here and again on the UI thread. Two calls can both pass this
        // first check before either one sets the flag.
        if (guideShown) return
        doAsync {
            val result = shouldShowRatingGuide()
            uiThread {
                if (result && !guideShown) {
                    guideShown = true
                    // The snapshots are saved before the dialog appears, so even the "下次再说" choice
                    // restarts the 30-day window and the totals.
                    saveRatingGuideTime(System.currentTimeMillis())
                    saveLastShowTotalPlayTime(SpUtil.getAudioTotalPlayTime())
                    saveLastShowTotalUseDays(SpUtil.getTotalUseDays())
                    VerticalChoiceButtonView(act)
                        .setTitle("${ClientInfo.getAppName()}对您的学习有帮助吗？")
                        .setMessage("程序员日夜苦干，动动您的小手，给我们一个爱的鼓励❤")
                        .addButton("帮助很大，去好评", R.color.app_yellow) { ActivityNavigator.openAppMarket(act) }
                        .addButton("没啥帮助，去反馈", R.color.app_yellow) { ActivityNavigator.startActivityOf(act, FeedbackActivity::class.java) }
                        .addButton("下次再说", R.color.app_blue) { }
                        .createDialog()
                }
            }
        }
    }
}
