/*
 * Shows feedback contact rows built from the contactMap in the app config. The rows are rebuilt
 * whenever an EventJallarixAppConfigChanged arrives on the main thread. Each recognised key
 * becomes a TextAndButton row. Its button either copies the value to the clipboard and shows a
 * toast, or opens an email with a fixed subject.
 */
package com.nordetro.ui.activity

import android.os.Bundle
import android.view.View
import app.net.AppConfigManager
import com.nordetro.databinding.ActivityFeedbackBinding
import com.nordetro.ui.activity.base.NordetroBaseActivity
import com.nordetro.ui.view.TextAndButton
import com.jallarix.model.EventJallarixAppConfigChanged
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import toast.ToastHelper
import app.util2.ActivityNavigator as AppLauncher
import app.util2.ClipboardUtils

/**
 * 意见反馈页面
 */
class FeedbackActivity : NordetroBaseActivity() {
    private lateinit var viewBinding: ActivityFeedbackBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityFeedbackBinding.inflate(layoutInflater)
        setContentViewWithToolbar(viewBinding.root)
        addTitleBackButton()
        setTitle("意见反馈")
        // The cached config fills the list at once. loadAppConfig then requests a fresh copy, and
        // its EventJallarixAppConfigChanged event rebuilds the list.
        populateContacts()
        AppConfigManager.instance.loadAppConfig()
    }

    /**
     * MAIN thread mode is required because the handler rebuilds views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventJallarixAppConfigChanged) {
        populateContacts()
    }

    private fun populateContacts() {
        // Clearing first lets repeated config events rebuild the list without duplicating rows.
        viewBinding.llContacts.removeAllViews()
        // The single default entry is used only when the config, androidAppConfig or contactMap is
        // null; a non-null empty map produces no rows.
        val contacts = AppConfigManager.instance.getAppConfig()?.androidAppConfig?.contactMap?: mapOf(Pair("email", "feedback@contact.example"))
        // Rows appear in the map's own iteration order.
        for ((type, value) in contacts) {
            viewBinding.llContacts.addView(
                when (type) {
                    "wechatOfficial" -> {
                        TextAndButton(this)
                            .setLeftText("微信公众号：${value}")
                            .setRightButtonText("复制")
                            .setRightButtonClickListener { copyWechatOfficialClick(value, it) }
                    }

                    "email" -> {
                        TextAndButton(this)
                            .setLeftText("邮箱：${value}")
                            .setRightButtonText("发邮件")
                            .setRightButtonClickListener { sendEmailClick(value, it) }
                    }

                    "wechat" -> {
                        TextAndButton(this)
                            .setLeftText("微信：${value}")
                            .setRightButtonText("复制")
                            .setRightButtonClickListener { copyWechatClick(value, it) }
                    }

                    else -> {
                        // Continue leaves the when before addView runs, so an unknown key such as
                        // "phone" adds no row.
                        continue
                    }
                }
            )
        }
    }

    private fun sendEmailClick(email: String, view: View) {
        // The subject is fixed and the body is empty.
        AppLauncher.sendEmail(email, "英语听听意见反馈", "")
    }

    private fun copyWechatClick(contact: String, view: View) {
        // Any failure while copying or showing the toast is printed and swallowed, so the user
        // then sees no toast.
        try {
            ClipboardUtils.copyText(contact)
            ToastHelper.makeText(this, "已复制到剪切板了").show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same behaviour as copyWechatClick, used for the official-account entry.
     */
    private fun copyWechatOfficialClick(contact: String, view: View) {
        try {
            ClipboardUtils.copyText(contact)
            ToastHelper.makeText(this, "已复制到剪切板了").show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
