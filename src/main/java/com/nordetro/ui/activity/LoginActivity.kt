/*
 * Handles email-and-password sign-in against the LeanCloud user service and closes itself once an
 * account is in place. The login button checks the email, then the password, then calls
 * LCUser.logIn. On success it builds an Account, tags the remote user with client and device info,
 * and hands the account to AccountManager. Two event-bus handlers react to account changes and
 * registration results: one closes the screen, the other fills in the form.
 */
package com.nordetro.ui.activity

import cn.leancloud.LCObject
import cn.leancloud.LCUser
import toast.ToastHelper
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.allen.library.SuperButton
import com.nordetro.R
import com.nordetro.logic.AccountManager
import com.nordetro.model.Account
import com.nordetro.model.EventAccountChanged
import com.nordetro.model.EventAccountRegistWaitCheck
import com.nordetro.ui.activity.base.BaseActivity
import com.nordetro.util.RegexpUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(R.layout.activity_login)
        addTitleBackButton()
        title = "登录"
        // Assigning flags replaces the paint's whole flag set, so these two links end up with
        // exactly underline and anti-aliasing and nothing else.
        findViewById<TextView>(R.id.tvForget).paint.flags = Paint.UNDERLINE_TEXT_FLAG  or Paint.ANTI_ALIAS_FLAG
        findViewById<TextView>(R.id.tvNewAccount).paint.flags = Paint.UNDERLINE_TEXT_FLAG  or Paint.ANTI_ALIAS_FLAG
        findViewById<TextView>(R.id.tvForget).setOnClickListener {
            launchActivity(ForgetPasswordActivity::class.java)
        }
        findViewById<TextView>(R.id.tvNewAccount).setOnClickListener {
            launchActivity(AccountRegistActivity::class.java)
        }
        findViewById<SuperButton>(R.id.btnLogin).setOnClickListener {
            // Checks run in order, blank first and then format, so an empty field gets its own
            // prompt instead of the bad-format one; only a passing email leads on to reading the
            // password.
            val email = findViewById<EditText>(R.id.etEmail).text.trim().toString()
            when {
                email.isBlank() -> ToastHelper.makeText(activity, "请输入邮箱").show()
                !RegexpUtil.isEmail(email) -> ToastHelper.makeText(activity, "请输入正确的邮箱地址").show()
                else -> {
                    // Trimming also strips leading and trailing spaces from the password itself,
                    // so such a password is sent without them.
                    val password = findViewById<EditText>(R.id.etPassword).text.trim().toString()
                    when {
                        password.isBlank() -> ToastHelper.makeText(activity, "请输入密码").show()
                        else -> {
                            // The loading indicator is dismissed in onNext and in onError;
                            // onComplete does nothing.
                            showLoading("")
                            LCUser.logIn(email, password)
                                    .subscribe(object : Observer<LCUser> {
                                        override fun onComplete() {}
                                        override fun onSubscribe(d: Disposable) {}
                                        override fun onNext(user: LCUser) {
                                            dismissLoading()
                                            val account = Account.fromAVUser(user)
                                            // A user that cannot be mapped to a valid Account is
                                            // treated as a failed login, and the screen stays
                                            // open.
                                            if (account == null || !account.isValid()) {
                                                ToastHelper.makeText(activity, "登录失败").show()
                                            } else {
                                                // Record the client type and device on the user; the save result is ignored
                                                user.put("clientType", "android")
                                                user.put("device", "${Build.MANUFACTURER}-${Build.MODEL}")
                                                user.saveInBackground().subscribe(object : Observer<LCObject> {
                                                    override fun onComplete() {}
                                                    override fun onSubscribe(d: Disposable) {}
                                                    override fun onNext(t: LCObject) {}
                                                    override fun onError(e: Throwable) {}
                                                })
                                                // The account is handed over and the screen closed
                                                // right away, without waiting for the background
                                                // save above to finish.
                                                AccountManager.login(account)
                                                finish()
                                            }
                                        }
                                        override fun onError(e: Throwable) {
                                            dismissLoading()
                                            ToastHelper.makeText(activity, "登录失败:${e.message}").show()
                                        }
                                    })
                        }
                    }
                }
            }

        }
    }

    /**
     * Closes the screen when an account-changed event arrives and an account is now set, so an
     * account change with no account leaves it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        if (AccountManager.getAccount() != null) {
            finish()
        }
    }

    /**
     * After a registration that is waiting for review, the email and password fields are filled in
     * from the event; the user still has to tap login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountRegistWaitCheck) {
        findViewById<EditText>(R.id.etEmail).setText(event.email)
        findViewById<EditText>(R.id.etPassword).setText(event.password)
    }
}
