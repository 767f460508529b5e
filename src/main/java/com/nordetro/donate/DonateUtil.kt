/*
 * Starts a donation through Alipay or WeChat. Alipay opens its client directly when it is
 * installed. WeChat first shows a dialog explaining the steps. Only on confirm does it export the
 * bundled QR image to media storage and open the WeChat scanner, so the user can pick that image
 * from the album. Either path shows a toast when the client is missing.
 */
package com.nordetro.donate

import com.afollestad.materialdialogs.MaterialDialog
import android.app.Activity
import android.widget.Toast
import com.nordetro.R
import com.nordetro.util.MediaDataUtil
import com.nordetro.util.RawUtil

object DonateUtil {

    private fun gotoWeixin(activity: Activity) {
        // The timestamp in the file name keeps each export from clashing with earlier ones.
        val path = MediaDataUtil.exportJpgReturnPath(
                activity,
                RawUtil.getUri(R.raw.donate_weixin),
                "nordetro_donate_weixin_${System.currentTimeMillis()}.jpg"
        )
        // The scanner opens only when the export returned a path, so the user is not sent to pick
        // an image that was never saved.
        if (path != null) {
            WeiXinDonate.gotoWeChatQrScan(activity)
        }
    }

    fun donateAlipay(activity: Activity) {
        if (AlipayDonate.hasInstalledAlipayClient(activity)) {
            AlipayDonate.startAlipayClient(activity, "ALIPAY_QR_CODE_PLACEHOLDER")
        } else {
            Toast.makeText(activity, "未安装支付宝客户端", Toast.LENGTH_SHORT).show()
        }
    }

    fun donateWeixin(activity: Activity) {
        if (!WeiXinDonate.hasInstalledWeiXinClient(activity)) {
            Toast.makeText(activity, "未安装微信客户端", Toast.LENGTH_SHORT).show()
            return
        }

        val dialog = MaterialDialog(activity)
        dialog.title(null, "微信捐赠操作步骤")
        dialog.message(null, "\n点击确定按钮后会跳转微信二维码扫描界面：\n\n1. 点击“从相册选取二维码按钮”\n\n2. 选择刚保存的微信二维码图片即可\n", null)
        // The export and the jump to WeChat wait for this button, so cancelling saves nothing.
        dialog.positiveButton(null, "确定") {
            gotoWeixin(activity)
        }
        dialog.negativeButton(null, "取消") {
            dialog.dismiss()
        }
        dialog.show()
    }

}
