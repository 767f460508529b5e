/*
 * Shows a full-screen donation dialog with a toolbar title and a back button, and replaces the
 * donation text with the stored app config's donateInfo when that value is not blank. The Alipay
 * entry passes the current top activity straight to DonateUtil. The Weixin entry first requests
 * external-storage write permission through XXPermissions, and calls DonateUtil only when every
 * requested permission is granted.
 */
package com.nordetro.ui.dialog

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.nordetro.R
import com.nordetro.donate.DonateUtil
import com.nordetro.ui.dialog.base.BaseFullScreenDialog
import com.nordetro.util.ActivityLifecycleListener
import com.nordetro.util.LogUtil
import com.nordetro.util.SpUtil
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import toast.ToastHelper as StyledToast

class DonateDialog(val activity: Activity) : BaseFullScreenDialog(activity) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setTitle and addTitleBackButton, because it assigns the toolbar
        // they act on; if either ran first, it would find toolbar null and do nothing.
        setContentViewWithToolbar(R.layout.dialog_donate)
        setTitle("自愿捐助")
        addTitleBackButton()

        val appConfig = SpUtil.getLeancloudConfig()
        if (appConfig != null) {
            // Comparing with true treats a null donateInfo like a blank one, so the layout's own
            // text stays unless the config holds real text.
            if (appConfig.donateInfo?.isNotBlank() == true) {
                findViewById<TextView>(R.id.tvDonate).text = appConfig.donateInfo
            }
        }

        val lyAlipay = findViewById<LinearLayout>(R.id.lyAlipay)
        lyAlipay.setOnClickListener {
            DonateUtil.donateAlipay(ActivityLifecycleListener.topActivity!!)
        }

        val lyWeixin = findViewById<LinearLayout>(R.id.lyWeixin)
        lyWeixin.setOnClickListener {
            requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun requestPermissions(vararg permissions: String) {
        XXPermissions.with(activity)
            .permission(*permissions)
            .request(object : OnPermission {

                override fun hasPermission(granted: List<String>?, all: Boolean) {
                    LogUtil.e("requestPermissions  授予权限：$granted")
                    // all is true only when every requested permission was granted; a partial
                    // grant is logged and nothing else happens.
                    if (all) {
                        DonateUtil.donateWeixin(ActivityLifecycleListener.topActivity!!)
                    }
                }

                // A denial shows a toast saying that saving the QR code to the album needs storage
                // permission.
                override fun noPermission(denied: List<String>?, quick: Boolean) {
                    LogUtil.e("requestPermissions  拒绝权限：$denied")
                    StyledToast.makeText(
                        activity,
                        "保存二维码到相册需要存储权限"
                    ).show()
                }
            })
    }
}
