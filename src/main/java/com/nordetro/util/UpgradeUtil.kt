/*
 * Fetches the remote app config and, when it names a newer version, prompts the user to upgrade.
 * queryUpgradeInfo caches the Android config in upgradeInfo, posts EventAppConfigChanged and
 * passes the config to the callback. checkUpgrade compares upgradeVersion with the installed
 * version. When ChannelUtil allows in-app upgrades, a choice dialog offers the app market, a
 * direct APK download if a URL is set, and cancel or exit. Otherwise only a forced upgrade shows a
 * dialog, and that dialog points to the market. With forceUpgrade, declining, cancelling or a
 * failed download ends in ActivityTracker.finishAll.
 */
package com.nordetro.util

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.content.DialogInterface
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import app.download.FileDownloader
import app.net.AppConfigManager
import app.translation.showStyledDialog
import app.util2.ActivityNavigator
import app.util2.ActivityTracker
import app.util2.ClientInfo
import app.util2.EventBusHelper as EventBus
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.nordetro.FileConfiger
import com.nordetro.R
import com.nordetro.model.EventAppConfigChanged
import com.jallarix.common.model.HttpResult
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.model.AndroidAppConfig
import com.jallarix.model.JallarixAppConfig
import toast.ToastHelper
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

object UpgradeUtil {
    private fun downloadUpgrade(
        activity: Activity,
        appConfig: AndroidAppConfig,
        forceUpgrade: Boolean
    ) {
        // The !! holds because this is reached only from the download button, which is added only
        // when canDownload found a non-empty URL.
        val url = appConfig.upgradeApkDownloadUrl!!
        val upgradeVersion = appConfig.upgradeVersion
        downloadApk(
            activity,
            url,
            forceUpgrade,
            upgradeVersion ?: ""
        )
    }

    private fun goToAppMarket(
        activity: Activity,
        forceUpgrade: Boolean
    ) {
        ActivityNavigator.openAppMarket(activity)
        if (forceUpgrade) {
            ActivityTracker.finishAll()
        }
    }

    private fun exitIfForced(
        forceUpgrade: Boolean
    ) {
        if (forceUpgrade) {
            ActivityTracker.finishAll()
        }
    }

    /**
     * The dialogs using these handlers are non-cancelable, so back presses and outside taps don't
     * reach them. If a dialog is cancelled another way, a forced upgrade still closes all tracked
     * activities.
     */
    private fun onChoiceCancel(forceUpgrade: Boolean, dialog: DialogInterface) {
        if (forceUpgrade) {
            ActivityTracker.finishAll()
        }
    }

    private fun onForcedCancel(forceUpgrade: Boolean, dialog: DialogInterface?) {
        if (forceUpgrade) {
            ActivityTracker.finishAll()
        }
    }

    /**
     * Closes every tracked activity whatever the force flag; it is wired only to the
     * forced-upgrade dialog's button.
     */
    private fun goToMarketThenExit(
        activity: Activity,
        dialog: DialogInterface,
        which: Int
    ) {
        ActivityNavigator.openAppMarket(activity)
        dialog.dismiss()
        ActivityTracker.finishAll()
    }

    private fun onDownloadCancel(forceUpgrade: Boolean, dialog: DialogInterface) {
        if (forceUpgrade) {
            ActivityTracker.finishAll()
        }
    }

    private fun downloadApk(
        activity: Activity,
        url: String,
        forceUpgrade: Boolean,
        upgradeVersion: String
    ) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade, null)
        val pbDownload = view.findViewById<ProgressBar>(R.id.pbDownload)
        // Declared before doAsync so that the uiThread block can dismiss the progress dialog,
        // which is assigned further down once it is shown.
        var dialog: Dialog? = null
        doAsync {
            //在后台运行
            val apk = File(
                FileConfiger.getApkCacheFolder(),
                ClientInfo.getAppName() + "-v" + upgradeVersion + ".apk"
            )
            val result = FileDownloader.download(
                url, apk,
                object : FileDownloader.ProgressListener2 {
                    // Returning false lets the download run to its end, since the progress dialog
                    // offers no way to cancel.
                    override fun isCanceled(): Boolean {
                        return false
                    }

                    override fun onProgress(curBytes: Int, totalByte: Int) {
                        // E.g. 512 of 2048 bytes gives 25F, and the bar shows 25. The value is
                        // posted because this callback runs on the download thread, not the UI
                        // thread.
                        val value = curBytes * 100F / totalByte
                        pbDownload.post { pbDownload.progress = value.toInt() }
                    }
                }
            )
            uiThread {
                //在ui线程运行
                dialog?.dismiss()
                // On success the bar is set to 100 and the installer opens for the saved file. On
                // failure a toast asks the user to restart the upgrade, and a forced upgrade
                // closes the app.
                if (result) {
                    pbDownload.post { pbDownload.progress = 100 }
                    ActivityNavigator.installApk(activity, apk.absolutePath)
                } else {
                    ToastHelper.makeToast(activity, "升级失败，请重新启动升级", Toast.LENGTH_LONG)
                        .show()
                    if (forceUpgrade) {
                        ActivityTracker.finishAll()
                    }
                }
            }
        }
        // Non-cancelable, so the user must wait for the download to finish or fail.
        dialog = MaterialAlertDialogBuilder(activity)
            .setTitle("升级中")
            .setView(view)
            .setCancelable(false)
            .setOnCancelListener {
                onDownloadCancel(forceUpgrade, it)
            }.showStyledDialog()
    }

    /**
     * Last Android config fetched successfully; it keeps its old value when a fetch fails or
     * returns no Android config.
     */
    var upgradeInfo: AndroidAppConfig? = null
    fun queryUpgradeInfo(callback: ((AndroidAppConfig?) -> Unit)?) {
        AppConfigManager.fetchAppConfig(object : HttpResult<JallarixAppConfig?> {
            override fun onSuccess(result: JallarixAppConfig?) {
                val androidAppConfig = result?.androidAppConfig
                Log.e("XXXXXXXXX", "AppConfig  ${androidAppConfig}")
                if (androidAppConfig != null) {
                    upgradeInfo = androidAppConfig
                    EventBus.post(EventAppConfigChanged(androidAppConfig))
                }
                // The callback gets null both on failure and when the result has no Android
                // config.
                callback?.invoke(androidAppConfig)
            }

            override fun onFail(error: String?, e: Exception?) {
                callback?.invoke(null)
            }
        })
    }

    fun checkUpgrade(
        appConfig:AndroidAppConfig,
        activity: Activity
    ) {
        // Skips the prompt for an activity that is already finishing, so no dialog is attached to
        // it.
        if (activity.isFinishing) {
            return
        }
        val config = appConfig
        val newVersionName = config.upgradeVersion
        //发现新版本，需要升级
        if (ClientInfo.isVersionNewerThan(newVersionName ?: "")) {
            val forceUpgrade = config.forceUpgrade
            // Kotlin string concatenation writes a null upgradeInfo as "null".
            val message = "检测到有新版本V" + config.upgradeVersion + "：\n" +
                    "" + config.upgradeInfo + "\n\n"
            if (ChannelUtil.canUpgradeInside()) {
                val canDownload =
                    (config.upgradeApkDownloadUrl != null
                            && !TextUtils.isEmpty(config.upgradeApkDownloadUrl))
                // Shadows the outer message and appends a note that the upgrade is required before
                // the app can be used.
                val message = when (forceUpgrade) {
                    true -> message + "需要升级才能使用"
                    else -> message
                }
                // 弹出是否升级对话框
                val dialog: Dialog = VerticalChoiceButtonView(activity)
                    .setTitle("升级提醒")
                    .setMessage(message)
                    .apply {
                        // Left-aligns the multi-line message; ?.run skips this if the view has no
                        // tvMessage1.
                        findViewById<TextView>(R.id.tvMessage1)?.run {
                            gravity = Gravity.LEFT
                        }
                    }
                    .addButton("去应用市场升级", R.color.app_yellow) {
                        //去应用市场升级
                        goToAppMarket(activity, forceUpgrade)
                    }
                    .apply {
                        // This guard is what makes the !! in downloadUpgrade hold.
                        if (canDownload) {
                            addButton("下载升级", R.color.app_yellow) {
                                //下载升级
                                downloadUpgrade(
                                    activity, config, forceUpgrade
                                )
                            }
                        }
                    }
                    .addButton(
                        if (forceUpgrade) "退出" else "取消",
                        R.color.app_blue
                    ) {
                        // For a forced upgrade this button reads "退出" (exit) and closes every
                        // activity; otherwise it reads "取消" (cancel) and does nothing beyond the
                        // dialog's own handling.
                        exitIfForced(
                            forceUpgrade
                        )
                    }
                    .createDialog()
                // 不能手动取消，只能按按钮选择
                dialog.setCancelable(false)
                dialog.setOnCancelListener({
                    onChoiceCancel(forceUpgrade, it)
                })
            } else {
                // Without in-app upgrade and without force, no dialog is shown at all.
                if (forceUpgrade) {
                    val dialog = MaterialAlertDialogBuilder(activity)
                        .setTitle("升级提醒")
                        .setMessage(
                            "${message}需要升级才能使用，请立刻升级！"
                        )
                        .setCancelable(false)
                        .setOnCancelListener {
                            onForcedCancel(forceUpgrade, it)
                        }
                        .setPositiveButton("升级") { dialog, which ->
                            goToMarketThenExit(
                                activity, dialog, which
                            )
                        }
                    // The forced dialog has a single button, which opens the market and closes the
                    // app.
                    dialog.showStyledDialog()
                }
            }
        }
    }

}
