/*
 * Lets a user request a password reset email. Clicking send trims the email field, requires it to
 * be non-blank and to pass RegexpUtil.isEmail, then calls LeanCloud's
 * requestPasswordResetInBackground behind a loading overlay. On success a dialog appears, and
 * dismissing it closes the screen; on error a toast shows the exception message. Separately, an
 * EventBus subscriber closes the activity when an account change leaves a logged-in account.
 */
package com.nordetro.ui.activity

import cn.leancloud.LCUser
import cn.leancloud.types.LCNull
import com.afollestad.materialdialogs.MaterialDialog
import toast.ToastHelper

import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.nordetro.R
import com.nordetro.logic.AccountManager
import com.nordetro.model.EventAccountChanged
import com.nordetro.ui.activity.base.BaseActivity
import com.nordetro.util.RegexpUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ForgetPasswordActivity : BaseActivity() {
    private val btnSend by lazy { findViewById<View>(R.id.btnSend) }
    private val etEmail by lazy { findViewById<EditText>(R.id.etEmail) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(R.layout.activity_forget_password)
        addTitleBackButton()
        setTitle("重置密码")

        btnSend.setOnClickListener {
            val email = etEmail.text.toString().trim()
            if (email.isNotBlank()) {
                if (RegexpUtil.isEmail(email)) {
                    // The overlay is dismissed in onNext and in onError; onComplete leaves it
                    // alone.
                    showLoading("")
                    LCUser.requestPasswordResetInBackground(email)
                        .subscribe(object : Observer<LCNull> {
                                   override fun onComplete() {

                               }

                               override fun onSubscribe(d: Disposable) {

                               }

                               override fun onNext(t: LCNull) {
                                   dismissLoading()

                                   // Here it refers to the clicked button, so the dialog uses that
                                   // view's context. Any dismissal, including the positive button,
                                   // finishes the activity.
                                   MaterialDialog(it.context).apply {
                                       title(null, "重置密码")
                                       message(null, "已向此邮箱发送重置密码的邮件，请点击邮箱中的链接重新设置密码", null)
                                       positiveButton(null, "知道了", null)
                                       setOnDismissListener {
                                           finish()
                                       }
                                   }.show()
                               }

                               override fun onError(e: Throwable) {
                                   ToastHelper.makeText(this@ForgetPasswordActivity.activity, "邮件发送失败:${e.message}").show()
                                   dismissLoading()
                               }
                           })
                } else {
                    ToastHelper.makeText(activity, "请输入正确的邮箱地址").show()
                }
            } else {
                ToastHelper.makeText(activity, "请输入邮箱").show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        // Only closes when an account exists after the change; an event that leaves no account
        // keeps the screen open.
        if (AccountManager.getAccount() != null) {
            finish()
        }
    }
}
