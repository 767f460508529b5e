/*
 * Runs the email sign-up screen. The consent URLs arrive as intent extras and drive the checkbox
 * whose text carries clickable links to each policy. The same URLs and the checkbox state are
 * forwarded when the user switches to password or phone login. Registration checks the inputs,
 * asks the user to type the email a second time, then hands off to doSignUp. doSignUp creates the
 * user in the background, logs the account in and closes the screen. The screen also closes
 * whenever an account-changed event arrives while an account is logged in.
 */
package com.jallarix.ui.activity.account

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.view.View
import android.widget.Toast
import app.databinding.AccountRegistBinding
import app.download.InputDialogs
import ext.isTrue
import app.net.VipApi
import app.net.putClientInfo
import app.network.ApiConfig
import toast.ToastHelper
import app.translation.showStyledDialog
import app.util2.ActivityNavigator as AppLauncher
import app.util2.StringUtils
import cn.leancloud.LCUser
import com.allen.library.SuperButton
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.R
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account
import com.jallarix.model.EventAccountChanged
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountRegistActivity : BaseActivity() {
    private lateinit var binding: AccountRegistBinding

    /**
     * Read once, on first access, from the launching intent; an empty string comes back when the
     * extra is absent.
     */
    private val userServiceUrl by lazy {
        getIntentString("EXTRA_USER_SERVICE_URL", "")
    }

    private val privacyUrl by lazy {
        getIntentString("EXTRA_PRIVACY_URL", "")
    }

    private val childrenPrivacyUrl by lazy {
        getIntentString("EXTRA_CHILDREN_PRIVACY_URL", "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AccountRegistBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "注册"

        // The checkbox is hidden unless both the user-service and privacy URLs are present; the
        // children's policy URL is optional.
        if (userServiceUrl.isNullOrEmpty() || privacyUrl.isNullOrEmpty()) {
            binding.protocolCheckBox.visibility = View.GONE
        } else {
            binding.protocolCheckBox.visibility = View.VISIBLE
            binding.protocolCheckBox.isChecked = getIntentBoolean("EXTRA_PROTOCOL_SWITCH", false)

            // Span offsets below are hard-coded against these literals: "我已同意" is 4 chars, so the
            // service link covers 4..12; "以及" moves privacy to 14..20; "和" moves the children's
            // link to 21..29. Editing any wording means recomputing the offsets.
            val spannableString = buildString {
                append("我已同意")
                append("《用户服务协议》")
                append("以及")
                append("《隐私政策》")
                if (!childrenPrivacyUrl.isNullOrEmpty()) {
                    append("和")
                    append("《儿童隐私政策》")
                }
            }

            val ss = SpannableString(spannableString)
            // Non-empty here, because the branch above already rejected empty values.
            userServiceUrl?.let {
                ss.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebviewActivity.open(widget.context, it, null, 0, false)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.BLUE // 设置链接颜色为蓝色
                        ds.isUnderlineText = true // 显示下划线
                    }
                }, 4, 4 + "《用户服务协议》".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            privacyUrl?.let {
                ss.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebviewActivity.open(widget.context, it, null, 0, false)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.BLUE // 设置链接颜色为蓝色
                        ds.isUnderlineText = true // 显示下划线
                    }
                }, 14, 14 + "《隐私政策》".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // the children's policy text is only present when its url is not empty
            childrenPrivacyUrl?.takeIf { it.isNotEmpty() }?.let {
                ss.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebviewActivity.open(widget.context, it, null, 0, false)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.BLUE // 设置链接颜色为蓝色
                        ds.isUnderlineText = true // 显示下划线
                    }
                }, 21, 21 + "《儿童隐私政策》".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            binding.protocolCheckBox.setAutoLinkMask(Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.MAP_ADDRESSES)
            // Without LinkMovementMethod the ClickableSpan onClick handlers never receive taps.
            binding.protocolCheckBox.movementMethod = LinkMovementMethod.getInstance()
            binding.protocolCheckBox.text = ss
        }

        // Forwards the current checkbox state so the login screen can keep the user's consent
        // choice.
        binding.toLoginText.setOnClickListener {
            LoginActivity.start(
                this,
                userServiceUrl,
                privacyUrl,
                childrenPrivacyUrl,
                binding.protocolCheckBox.isChecked
            )
        }

        // Phone login is offered only when ApiConfig.enabled is set.
        if (ApiConfig.enabled) {
            binding.phoneLoginText.visibility = View.VISIBLE
        } else {
            binding.phoneLoginText.visibility = View.GONE
        }

        binding.phoneLoginText.setOnClickListener {
            PhoneLoginActivity.start(
                this,
                userServiceUrl,
                privacyUrl,
                childrenPrivacyUrl,
                binding.protocolCheckBox.isChecked
            )
        }

        // Checks run in order and stop at the first failure. Only that failure's message is
        // toasted. When every check passes, msg stays null and the confirmation dialog takes over.
        binding.registButton.setOnClickListener {
            val btn = binding.registButton
            var msg: String? = null
            if (binding.protocolCheckBox.isChecked) {
                // Both the email and the password are trimmed before validation, so surrounding
                // spaces are never part of the submitted values.
                val email = binding.emailInput.text?.trim().toString()
                if (email.isBlank()) {
                    msg = "请输入邮箱"
                } else if (!StringUtils.isEmail(email)) {
                    msg = "请输入正确的邮箱地址"
                } else if (email.endsWith(".con")) {
                    msg = "邮箱格式错误"
                } else {
                    val pwd = binding.passwordInput.text?.trim().toString()
                    if (pwd.isBlank()) {
                        msg = "请输入密码"
                    } else if (pwd.length < 6) {
                        msg = "请至少输入6位密码"
                    } else {
                        val pwdConfirm = binding.passwordConfirmInput.text?.trim().toString()
                        if (pwd != pwdConfirm) {
                            msg = "2次输入的密码不一致"
                        } else {
                            // The email is confirmed by typing it again. Sign-up starts only when
                            // the text matches the validated email exactly. A mismatch shows an
                            // alert instead. The input dialog is dismissed in both cases.
                            InputDialogs.createInputDialog(
                                this,
                                R.style.Widget_App_MyMaterialAlertDialog,
                                "邮箱确认",
                                null,
                                "请再次输入您的邮箱地址",
                                null,
                                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                                "完成",
                                { dlg, text ->
                                    if (text == email) {
                                        doSignUp(email, pwd, this@AccountRegistActivity, btn)
                                    } else {
                                        MaterialAlertDialogBuilder(btn.context)
                                            .setTitle("提示")
                                            .setMessage("两次输入的邮箱地址不一致")
                                            .setNegativeButton("好的") { dialog2, _ ->
                                                dialog2.dismiss()
                                            }.showStyledDialog()
                                    }
                                    dlg.dismiss()
                                },
                                "取消",
                                { dlg -> dlg.dismiss() }
                            )
                        }
                    }
                }
            } else {
                msg = "请先阅读并同意隐私政策"
            }
            if (msg != null) {
                ToastHelper.makeText(getActivity(), msg, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Handles EventAccountChanged on the main thread. The screen closes only if AccountManager now
     * holds an account, for example after the user logged in from a screen opened here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        val account = AccountManager.account
        if (account != null) {
            finish()
        }
    }

    /**
     * setIntent lets getIntentBoolean see the new extras, so the checkbox follows the new protocol
     * switch. The lazily read URLs keep the values from the first intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        binding.protocolCheckBox.isChecked = getIntentBoolean("EXTRA_PROTOCOL_SWITCH", false)
    }

    companion object {
        /**
         * The extra keys written here must match the ones read by the lazy fields and by
         * getIntentBoolean. The launch goes through AppLauncher.startIntentSafely.
         */
        fun start(
            context: Context,
            userServiceUrl: String?,
            privacyUrl: String?,
            childrenPrivacyUrl: String? = null,
            protocolSwitch: Boolean = false
        ) {
            val intent = Intent(context, AccountRegistActivity::class.java)
            intent.putExtra("EXTRA_USER_SERVICE_URL", userServiceUrl)
            intent.putExtra("EXTRA_PRIVACY_URL", privacyUrl)
            intent.putExtra("EXTRA_CHILDREN_PRIVACY_URL", childrenPrivacyUrl)
            intent.putExtra("EXTRA_PROTOCOL_SWITCH", protocolSwitch)
            AppLauncher.startIntentSafely(context, intent)
        }

        /**
         * Takes the activity explicitly because it lives in the companion object. btn supplies the
         * context for the verification dialog.
         */
        private fun doSignUp(
            email: String,
            pwd: String,
            self: AccountRegistActivity,
            btn: SuperButton
        ) {
            val user = LCUser() // 新建 用户对象实例
            // The email serves as both the username and the email address of the new user.
            user.username = email
            user.password = pwd
            user.email = email
            user.putClientInfo()
            // The loading indicator is dismissed in onNext and in onError.
            self.showLoading("")
            user.signUpInBackground().subscribe(object : Observer<LCUser> {
                override fun onSubscribe(d: Disposable) {

                }

                // Turns the returned user into an Account and branches on it. An invalid account
                // reports "注册失败". A deleted account reports permanent removal. Otherwise the user
                // is logged in, either at once or after the verification dialog.
                override fun onNext(user: LCUser) {
                    self.dismissLoading()
                    var error: String? = null
                    val account = Account.fromAVUser(user)
                    if (account.isValid) {
                        if (!account.isDeleted) {
                            // When the email is not yet verified, login is deferred until the user
                            // confirms the verification dialog. Dismissing the dialog without
                            // pressing the button leaves the user logged out and the screen open.
                            if (!account.emailVerified.isTrue()) {
                                val dialog = MaterialAlertDialogBuilder(btn.context)
                                    .setTitle("验证邮箱")
                                    .setMessage("账户创建成功，请登录你的邮箱" + email + "进行邮箱验证")
                                    .setPositiveButton("好的") { dialog2: DialogInterface?, _: Int ->
                                        dialog2?.dismiss()
                                        // Sets the LeanCloud current user, records the account in
                                        // AccountManager, registers the device with VipApi, then
                                        // closes the screen. The verified branch below repeats
                                        // this same sequence.
                                        LCUser.changeCurrentUser(user, true)
                                        AccountManager.login(account)
                                        VipApi.addDevice()
                                        self.finish()
                                    }
                                dialog.showStyledDialog()

                            } else {
                                LCUser.changeCurrentUser(user, true)
                                AccountManager.login(account)
                                VipApi.addDevice()
                                self.finish()
                            }
                        } else {
                            error = "该账号已被永久移除"
                        }
                    } else {
                        error = "注册失败"
                    }
                    if (error != null) {
                        // Shown only for the invalid or deleted outcomes; successful branches
                        // leave error null.
                        ToastHelper.makeText(self.getActivity(), error, Toast.LENGTH_LONG).show()
                    }
                }

                override fun onError(t: Throwable) {
                    self.dismissLoading()
                    // The server's message is appended after the prefix. If the throwable has no
                    // message, the text reads "注册失败:null".
                    ToastHelper.makeText(self.getActivity(), "注册失败:" + t.message, Toast.LENGTH_LONG).show()
                }

                override fun onComplete() {

                }
            })
        }
    }
}
