/*
 * A foreground service that keeps the playback notification in step with the shared subtitle
 * player and turns start intents into player actions. Each command intent from getStartIntent
 * carries a command code and a creation timestamp. onStartCommand passes these to handleCommand,
 * which drops intents that are not newer than the last one and gates every action behind
 * VipFuncManager.isCanUse(10). EventBus playback events and commands call updateNotification,
 * which fetches cover bitmaps in the background with Glide and caches them by URL. If no player
 * exists, updateNotification stops the service.
 */
package com.nordetro.service

import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.IBinder
import app.util2.ActivityNavigator
import app.util2.AppContextHolder
import app.util2.EventBusHelper
import app.util2.MainThreadUtils
import com.bumptech.glide.Glide
import com.nordetro.logic.SubTitlePlayManager
import com.nordetro.logic.VipFuncManager
import com.nordetro.model.EventPlayItemProgress
import com.nordetro.model.EventPlayProgress
import com.nordetro.model.EventPlayStarted
import com.nordetro.model.EventPlayStoped
import com.nordetro.model.PlayServiceCommand
import com.nordetro.ui.activity.BuyVipActivity
import com.nordetro.util.HeadsetCtrlUtil
import com.nordetro.util.NotificationUtil
import com.nordetro.util.player.PlayController
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.WeakHashMap

class PlayerService : Service() {

    private var headsetCtrl: HeadsetCtrlUtil? = null
    /**
     * Creation time of the last accepted command intent, so a redelivered or duplicate intent runs
     * only once.
     */
    private var lastCommandTime = 0L
    /**
     * Progress time of the last refresh, compared in whole seconds. It is reset to 0 on track
     * skips.
     */
    private var lastCurTime = 0
    /**
     * -1 means no item has been seen yet, so the next item event always refreshes.
     */
    private var lastItemPosition = -1
    /**
     * Entries can disappear once nothing else holds the URL key, and the cover is then downloaded
     * again.
     */
    private val coverCache = WeakHashMap<String, Bitmap?>()
    /**
     * Set in onDestroy so that delayed and async callbacks stop touching the notification.
     */
    private var destroyed = false

    companion object {

        const val ExtraCommand = "Command"
        const val ExtraCommandTime = "CommandTime"
        const val ShowProTipsInNotificationDuration = 3000L

        /**
         * Lives in the companion object, so the tip window is shared process-wide rather than per
         * instance.
         */
        var showProTipsInNotificationTime = 0L
            set(value) {
                field = value
            }

        fun getStartIntent(
            @PlayServiceCommand
            command: Int = 0
        ): Intent {
            return Intent(AppContextHolder.getAppContext(), PlayerService::class.java).apply {
                putExtra(ExtraCommand, command)
                // The timestamp lets handleCommand tell a fresh request from a replayed one.
                putExtra(ExtraCommandTime, System.currentTimeMillis())
            }
        }

        fun isNeedShowProTipsInNotification(): Boolean {
            // If the time was set at 10000 and it is now 12500, the gap is 2500, which is under
            // 3000, so this is true. At 13000 it is false.
            return System.currentTimeMillis() - showProTipsInNotificationTime <
                ShowProTipsInNotificationDuration
        }

        @Suppress("DEPRECATION")
        fun start(
            @PlayServiceCommand
            command: Int = 0
        ) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Since API 26, a service started in the background must be started this way
                    // and must then call startForeground, which updateNotification does.
                    AppContextHolder.getAppContext().startForegroundService(getStartIntent(command))
                } else {
                    AppContextHolder.getAppContext().startService(getStartIntent(command))
                }
            } catch (e: Exception) {
                // A failed start is printed and swallowed, so the caller gets no signal.
                e.printStackTrace()
            }
        }

        fun stop() {
            AppContextHolder.getAppContext().apply {
                val intent = Intent(this, PlayerService::class.java)
                stopService(intent)
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        headsetCtrl = HeadsetCtrlUtil(this, "HeadsetCtrl").apply {
            registerHeadsetReceiver()
        }

        EventBusHelper.register(this)
        // Promotes the service to the foreground as soon as it is created.
        updateNotification()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        headsetCtrl?.unregisterHeadsetReceiver()
        headsetCtrl = null
        EventBusHelper.unregister(this)
        coverCache.clear()
        // 1 is the same notification id that startForeground uses.
        NotificationUtil.cancel(1)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent runs no command but still refreshes the notification.
        intent?.also {
            handleCommand(
                command = it.getIntExtra(ExtraCommand, 0),
                commandTime = it.getLongExtra(ExtraCommandTime, 0L)
            )
        }
        updateNotification()
        return super.onStartCommand(intent, flags, startId)
    }

    // 1 = start/stop, 2 = previous, 3 = next
    private fun handleCommand(@PlayServiceCommand command: Int, commandTime: Long) {
        // If the last accepted time is 5000, an intent stamped 5000 is dropped.
        if (commandTime <= lastCommandTime) {
            return
        }

        lastCommandTime = commandTime

        when (command) {
            3 -> {
                // When the feature is unavailable, the purchase screen opens and a pro tip shows
                // in the notification.
                if (VipFuncManager.isCanUse(10)) {
                    SubTitlePlayManager.player?.playNext()
                    // Resetting these makes the next progress or item event refresh the
                    // notification right away.
                    lastCurTime = 0
                    lastItemPosition = -1
                } else {
                    ActivityNavigator.instance.startActivityOf(this, BuyVipActivity::class.java)
                    showProTipsIfNeeded()
                }
            }
            2 -> {
                if (VipFuncManager.isCanUse(10)) {
                    SubTitlePlayManager.player?.playPre()
                    lastCurTime = 0
                    lastItemPosition = -1
                } else {
                    ActivityNavigator.instance.startActivityOf(this, BuyVipActivity::class.java)
                    showProTipsIfNeeded()
                }
            }
            1 -> {
                if (VipFuncManager.isCanUse(10)) {
                    SubTitlePlayManager.player?.startOrStop()
                } else {
                    ActivityNavigator.instance.startActivityOf(this, BuyVipActivity::class.java)
                    showProTipsIfNeeded()
                }
            }
        }
    }

    private fun showProTipsIfNeeded() {
        // While a tip is already showing, repeated taps do nothing, so the 3-second window is not
        // extended.
        if (!isNeedShowProTipsInNotification()) {
            showProTipsInNotificationTime = System.currentTimeMillis()
            updateNotification()

            // Refreshes again once the window ends so the tip goes away.
            MainThreadUtils.postDelayedOnMainThread({
                if (!destroyed) updateNotification()
            }, ShowProTipsInNotificationDuration)
        }
    }

    private fun updateNotification() {
        SubTitlePlayManager.player?.also { player: PlayController ->
            var cover: Bitmap? = null
            val url = player.getCurrentPlayInfo().coverUrl
            if (!url.isNullOrBlank()) {
                cover = coverCache[url]
            }

            //下载封面图片
            if (cover == null && !url.isNullOrBlank()) {
                // On a cache miss, a notification without a cover is posted first so the service
                // is in the foreground before the download finishes.
                val nf = NotificationUtil.getAudioPlayNotification(player, null)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(1, nf, 2)
                } else {
                    startForeground(1, nf)
                }

                doAsync {
                    // get() blocks this background thread until Glide returns the bitmap.
                    cover = Glide.with(this@PlayerService).asBitmap().load(url).submit().get()

                    uiThread {
                        // The service may have been destroyed while the download ran.
                        if (destroyed) {
                            return@uiThread
                        }
                        // Only a loaded bitmap is cached, so a missing cover is fetched again on
                        // the next refresh.
                        cover?.also { c ->
                            coverCache[url] = c
                        }
                        val nf = NotificationUtil.getAudioPlayNotification(player, cover)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            startForeground(1, nf, 2)
                        } else {
                            startForeground(1, nf)
                        }
                    }
                }
            } else {
                val nf = NotificationUtil.getAudioPlayNotification(player, cover)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    startForeground(1, nf, 2)
                } else {
                    startForeground(1, nf)
                }
            }
        } ?: run {
            // With no player there is nothing to show, so the service stops itself.
            stopSelf()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayItemProgress) {
        // Refreshes only when the playing item index changes.
        if (event.position != lastItemPosition) {
            lastItemPosition = event.position
            updateNotification()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayProgress) {
        // With a last time of 4200 and a current time of 5100, the seconds are 4 and 5, so it
        // refreshes. At 4900 the seconds are 4 and 4, so it skips.
        if (Math.abs(event.curTime / 1000 - lastCurTime / 1000) >= 1) {
            lastCurTime = event.curTime
            updateNotification()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayStarted) {
        // Start and stop events always refresh so the notification shows the current play state.
        updateNotification()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayStoped) {
        updateNotification()
    }
}
