/*
 * Takes an email address, checks it in three steps, and asks the LeanCloud user service to send a
 * password-reset email for it. A loading indicator covers the request, and a success dialog's
 * button closes the screen. An EventBus handler also closes the screen whenever an account-changed
 * event arrives while an account is logged in.
 */
package com.jallarix.ui.activity.account

import android.os.Bundle
import android.widget.Toast
import cn.leancloud.LCUser
import cn.leancloud.types.LCNull
import com.allen.library.SuperButton
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.logic.AccountManager
import com.jallarix.model.EventAccountChanged
import app.databinding.ForgetPasswordBinding
import app.translation.showStyledDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import toast.ToastHelper
import app.util2.StringUtils

class ForgetPasswordActivity : BaseActivity() {

    private lateinit var binding: ForgetPasswordBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ForgetPasswordBinding.inflate(this.layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "重置密码"
        val sendButton = binding.sendButton
        sendButton.setOnClickListener {
            val button = sendButton as SuperButton
            // The trimmed text is both what gets validated and what is sent to the reset request.
            val email = binding.emailInput.text?.trim().toString()
            // Blank input is checked before the format check so an empty field gets its own
            // message rather than an invalid-address one.
            if (email.isBlank()) {
                ToastHelper.makeText(getActivity(), "请输入邮箱", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            if (!StringUtils.isEmail(email)) {
                ToastHelper.makeText(getActivity(), "请输入正确的邮箱地址", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // Any address ending in ".con" is refused, even after it passed
            // StringUtils.isEmail.
            if(email.endsWith(".con")){
                ToastHelper.makeText(getActivity(), "邮箱格式错误", Toast.LENGTH_LONG).show()
                return@setOnClickListener

            }
            // The loading indicator stays up until a callback ends it: onError and onNext each
            // dismiss it, while onSubscribe and onComplete do nothing.
            showLoading("")
            LCUser.requestPasswordResetInBackground(email)
                .subscribe(object : Observer<LCNull> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onError(e: Throwable) {
                        // The service's error message is appended to the failure text, and the
                        // screen stays open so the user can correct the address and retry.
                        ToastHelper.makeText(getActivity(), "邮件发送失败:" + e.message, Toast.LENGTH_LONG).show()
                        dismissLoading()
                    }

                    override fun onComplete() {}
                    // Success first removes the loading indicator, then shows a dialog whose only
                    // button finishes the activity.
                    override fun onNext(t: LCNull) {
                        dismissLoading()
                        MaterialAlertDialogBuilder(button.context)
                            .setTitle("重置密码")
                            .setMessage("已向此邮箱发送重置密码的邮件，请点击邮箱中的链接重新设置密码")
                            .setPositiveButton("知道了") { dialog, which -> finish() }
                            .showStyledDialog(false)
                    }
                })
        }
    }

    // Close this screen once a user has logged in
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        // Only a non-null account closes the screen, so an account-changed event that leaves no
        // user logged in keeps it open.
        if (AccountManager.getAccount() != null) {
            finish()
        }
    }
}
