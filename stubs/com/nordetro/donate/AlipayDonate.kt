// Stand-in for the Alipay half of an Android donation helper library (JitPack only, not served):
// a package check and the Alipay client's open-a-QR-code link.
package com.nordetro.donate

import android.app.Activity
import app.util2.ActivityNavigator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object AlipayDonate {
    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"

    fun hasInstalledAlipayClient(context: Context): Boolean = ActivityNavigator.isAppInstalled(ALIPAY_PACKAGE)

    /** Opens the Alipay client on the payee's QR code; false when no app takes the link. */
    fun startAlipayClient(activity: Activity, payCode: String): Boolean = try {
        val qr = Uri.encode("https://qr.alipay.com/$payCode")
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("alipayqr://platformapi/startapp?saId=10000007&qrcode=$qr")))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
