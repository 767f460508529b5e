/*
 * Groups stateless helpers that read the app context's configuration (locale, screen size, night
 * mode) and route links from the current top activity. openWebLink picks a handler by prefix:
 * WeChat mini program links go to openWxmini, web addresses go to an in-app webview or an external
 * browser, and anything else goes to an ACTION_VIEW intent. isFoldable differs from the rest
 * because it reports asynchronously, through a callback tied to the activity's lifecycle.
 */
package com.nordetro.util

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.window.layout.WindowInfoTracker
import app.util2.ActivityTracker
import app.util2.AppContextHolder
import app.util2.ActivityNavigator as AppLauncher
import app.util2.UrlUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jallarix.common.ui.activity.webview.WebviewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import toast.ToastHelper

object AppUtilExt {
    fun isFoldable(activity: FragmentActivity, callback: (Boolean) -> Unit) {
        // The window layout flow is collected for as long as lifecycleScope lives. The callback
        // may therefore fire again on every layout change, always on the main thread, and it
        // reports true whenever any display feature such as a fold or hinge is present.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val wit = WindowInfoTracker.getOrCreate(activity)
            wit.windowLayoutInfo(activity).collect { layoutInfo ->
                withContext(Dispatchers.Main) {
                    callback.invoke(layoutInfo.displayFeatures.isNotEmpty())
                }
            }
        }
    }

    fun isChineseLanguage(): Boolean {
        val current = AppContextHolder.instance.getAppContext().resources.configuration.locales[0]
        val language = current.language.lowercase()

        // Matches any language code containing zh, so every Chinese locale counts whatever its
        // region or script.
        return language.contains("zh")
    }

    val isPad: Boolean
        get() = AppContextHolder.instance.getAppContext().resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK >=
                Configuration.SCREENLAYOUT_SIZE_LARGE

    fun isSystemDarkTheme(): Boolean {
        val currentNightMode =
            AppContextHolder.instance.getAppContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        when (currentNightMode) {
            Configuration.UI_MODE_NIGHT_NO -> {
                return false
            }  // Night mode is not active, we're using the light theme
            Configuration.UI_MODE_NIGHT_YES -> {
                return true
            }  // Night mode is active, we're using dark theme
            else -> {
                return false
            }
        }
    }

    fun openWebLink(webLink: String?, thirdWebApp: Boolean = false): Boolean {
        val activity = ActivityTracker.getTopActivity()
        // Returns false when no activity is on top or the link is null or blank. It also returns
        // false for a wxmini link without a non-blank sourceId, which falls through without
        // opening anything.
        if (activity != null && webLink != null && !webLink.isBlank()) {
            if (webLink.startsWith("wxmini://")) {
                val infoMap = UrlUtils.parseUrl(webLink)
                val sourceId = infoMap["sourceId"]
                val path = infoMap["path"]
                if (sourceId != null && !sourceId.isBlank()) {
                    AppUtilExt.openWxmini(activity, sourceId, path)
                    return true
                }
            } else if (webLink.startsWith("http") || webLink.startsWith("www.")) {
                if (thirdWebApp) {
                    AppLauncher.instance.openWebUrl(activity, webLink)
                } else {
                    WebviewActivity.open(activity, webLink)
                }
                return true
            } else {
                // Any other scheme is handed to the system, and true is returned without knowing
                // whether an app handled it.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(webLink))
                AppLauncher.instance.startIntentSafely(activity, intent)
                return true
            }
        }
        return false
    }

    fun openWxmini(mActivity: Activity, userName: String, userPath: String?) {
        val msgApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID")
        // When WeChat is not installed, no request is sent and the user is asked to install it
        // instead.
        if (msgApi.isWXAppInstalled) {
            val req = WXLaunchMiniProgram.Req()
            req.userName = userName // 填小程序原始id
            if (!TextUtils.isEmpty(userPath)) {
                req.path = userPath // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
            }
            req.miniprogramType = 0 // 可选0正式版 1开发版 2体验版
            msgApi.sendReq(req)
        } else {
            ToastHelper.makeText(mActivity, "请先安装“微信”app").show()
        }
    }
}
