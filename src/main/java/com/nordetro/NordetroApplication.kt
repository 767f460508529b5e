package com.nordetro

import android.app.Application
import android.os.Process
import app.database.DatabaseManager
import app.network.ApiConfig
import app.util2.ActivityTracker
import app.util2.AppContextHolder
import cn.leancloud.cache.InMemorySetting
import cn.leancloud.core.AppConfiguration
import cn.leancloud.core.LeanCloud
import com.nordetro.logic.BoxStoreManager
import com.nordetro.util.ActivityLifecycleListener
import com.nordetro.util.ContextHolder
import com.nordetro.util.EventUtil
import com.nordetro.util.UncaughtExceptionHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

/**
 * The app's entry: sets the context holders, opens the two ObjectBox stores, tracks activities,
 * installs the EventBus and the crash handler, and initialises LeanCloud with the server URL of
 * ApiConfig (from the setting nordetro.server), so the app can be pointed at a local server.
 */
class NordetroApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        ContextHolder.init(this)
        AppContextHolder.appContext = this
        val dbDir = File(filesDir, "objectbox").absolutePath
        BoxStoreManager.init(dbDir, "nordetro")
        DatabaseManager.openStore(dbDir, "jallarix")
        ActivityTracker.register(this, null)
        ActivityLifecycleListener.register(this)
        EventUtil.init()
        Thread.setDefaultUncaughtExceptionHandler(UncaughtExceptionHandler)
        com.jallarix.common.ui.activity.subtitle.SubtitleEditListActivity.setPlayerFactory { uri, _ -> com.nordetro.util.AudioRangeLoopPlayer(this, uri) }
        // WelcomeActivity queries LeanCloud before the consent, so its storage SDK starts here.
        initThirdSdks()
    }

    companion object {
        lateinit var instance: NordetroApplication
        private var sdksReady = false

        /** Initialises LeanCloud storage once, caching under the app's own folders. */
        fun initThirdSdks() {
            if (sdksReady) return
            sdksReady = true
            val cache = instance.cacheDir.absolutePath
            AppConfiguration.configCacheSettings(instance.filesDir.absolutePath, instance.getDir("PaaS", 0).absolutePath,
                "$cache/avfile/", "$cache/PaasKeyValueCache", "$cache/CommandCache", "$cache/Analysis", InMemorySetting())
            AppConfiguration.setApplicationPackageName(instance.packageName)
            AppConfiguration.config(true) { AndroidSchedulers.mainThread() }
            // An app id of the "-MdYXbMMI" form takes its server from the URL given, with no router look-up.
            val appId = System.getProperty("nordetro.lc.appId", "nordetro-MdYXbMMI")
            val appKey = System.getProperty("nordetro.lc.appKey", "nordetro-key")
            ApiConfig.leanCloudServerUrl?.let { LeanCloud.initialize(appId, appKey, it) } ?: LeanCloud.initialize(appId, appKey)
        }

        /** Finishes every activity and ends the process (the consent was declined). */
        fun existApp() {
            ActivityTracker.finishAll()
            Process.killProcess(Process.myPid())
        }
    }
}
