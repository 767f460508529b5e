// Stand-in for the WeChat half of an Android donation helper library (JitPack only, not served):
// a package check and opening WeChat's QR scanner.
package com.nordetro.donate

import android.app.Activity
import app.util2.ActivityNavigator
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent

object WeiXinDonate {
    private const val WEIXIN_PACKAGE = "com.tencent.mm"

    fun hasInstalledWeiXinClient(context: Context): Boolean = ActivityNavigator.isAppInstalled(WEIXIN_PACKAGE)

    /** Starts WeChat on its scanner; false when WeChat cannot be started. */
    fun gotoWeChatQrScan(activity: Activity): Boolean = try {
        activity.startActivity(Intent(Intent.ACTION_VIEW)
            .setComponent(ComponentName(WEIXIN_PACKAGE, "$WEIXIN_PACKAGE.ui.LauncherUI"))
            .putExtra("LauncherUI.From.Scaner.Shortcut", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
