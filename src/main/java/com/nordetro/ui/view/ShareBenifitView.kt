/*
 * Shows a tappable banner that opens a share-benefit link, read from the remote app config, in a
 * web view. It hides itself when no link is configured, when the user has closed it, or when the
 * user's VIP status is valid but its end time is not far enough in the past. updateVisible
 * recomputes visibility on attach and whenever VIP-info or account-change events arrive on the
 * main thread. The view stays registered on the event bus from attach until detach.
 */
package com.nordetro.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.net.AppConfigManager
import app.util2.EventBusHelper as EventBusUtil
import com.nordetro.R
import com.jallarix.common.model.EventVipInfoChanged
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.logic.VipManager
import com.jallarix.model.EventAccountChanged
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util2.StringUtils
import ext.BooleanHelper
import ext.BooleanHelper as LongHelper

class ShareBenifitView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_share_benifit, this, true)
        setBackgroundColor(0xCC181C26.toInt())
        setOnClickListener {
            val appConfig = AppConfigManager.getAppConfig()
            // A tap does nothing when the config, its commConfig or the link is missing or empty.
            appConfig?.commConfig?.let {
                val link = it.optString("shareBenifitLink_nordetro")
                if (!StringUtils.isEmpty(link)) {
                    WebviewActivity.open(context, link, "")
                }
            }
        }
        findViewById<View>(R.id.ivCloseBenifit).setOnClickListener {
            // The flag lives in the companion object, so closing one banner hides every instance
            // the next time it runs updateVisible.
            dismissed = true
            updateVisible()
        }
    }

    companion object {
        @JvmField
        var dismissed: Boolean = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: EventVipInfoChanged) {
        updateVisible()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: EventAccountChanged) {
        updateVisible()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The view refreshes before it registers, because events sent while it was detached never
        // reached it.
        updateVisible()
        EventBusUtil.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusUtil.unregister(this)
    }

    fun updateVisible() {
        if (!dismissed) {
            val link = AppConfigManager.getAppConfig()?.commConfig?.optString("shareBenifitLink_nordetro")
            if (link != null && !StringUtils.isEmpty(link)) {
                // Users who do not hold a valid VIP status see the banner whenever a link exists.
                if (!BooleanHelper.isTrue(VipManager.getVipInfo()?.isVipValid())) {
                    setVisibility(View.VISIBLE)
                    return
                }
                // Valid VIP users only see it when the end time lies far enough behind the current time
                if (LongHelper.orZero(VipManager.getVipInfo()?.endTime) - System.currentTimeMillis() < -1702967296L) {
                    setVisibility(View.VISIBLE)
                    return
                }
            }
        }
        // This is reached on dismissal, on a missing link, or for a valid VIP whose end time fails
        // the threshold check above.
        setVisibility(View.GONE)
    }
}
