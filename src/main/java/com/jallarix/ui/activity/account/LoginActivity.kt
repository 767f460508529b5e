/*
 * Shows an email-and-password login screen backed by LeanCloud's LCUser, with an optional consent
 * checkbox whose text holds clickable links to agreement pages. onCreate reads the agreement URLs
 * from the launching intent, builds the spanned consent text, and wires the text links and the
 * login button to nested listeners that keep a reference to the activity. The login listener
 * checks consent, network and input, then hands the RxJava login result to LoginObserver, which
 * either records the account through AccountManager and closes the screen or shows why login
 * failed. The screen also closes when an EventAccountChanged arrives while an account is present.
 */
package com.jallarix.ui.activity.account

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.view.View
import android.widget.Toast
import app.net.VipApi
import app.net.putClientInfo
import cn.leancloud.LCException
import cn.leancloud.LCObject
import cn.leancloud.LCUser
import com.allen.library.SuperButton
import com.solratra.common.ui.activity.base.BaseActivity
import com.solratra.common.util.NetworkUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.common.util.LogRecorder
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account
import com.jallarix.model.EventAccountChanged
import app.network.ApiConfig
import app.databinding.LoginBinding
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import toast.ToastHelper
import app.translation.showStyledDialog
import app.util2.ActivityNavigator as AppLauncher
import app.util2.StackTraceUtil
import app.util2.StringUtils

class LoginActivity : BaseActivity() {
    /**
     * Set in onCreate; the nested listeners and LoginObserver reach views through this field, so
     * they must not run before onCreate.
     */
    lateinit var binding: LoginBinding

    /**
     * Each URL is read from the intent once, on first access, with "" as the default; because of
     * lazy, a later intent passed to onNewIntent does not change them.
     */
    private val userServiceUrl by lazy { getIntentString("EXTRA_USER_SERVICE_URL", "") }
    private val privacyUrl by lazy { getIntentString("EXTRA_PRIVACY_URL", "") }
    private val childrenPrivacyUrl by lazy { getIntentString("EXTRA_CHILDREN_PRIVACY_URL", "") }

    companion object {
        /**
         * Stores the extras under the same keys that the lazy fields and onCreate read back; null
         * URLs are accepted, and onCreate treats null and empty alike.
         */
        fun start(context: Context, userServiceUrl: String?, privacyUrl: String?, childrenPrivacyUrl: String?, protocolSwitch: Boolean) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("EXTRA_USER_SERVICE_URL", userServiceUrl)
            intent.putExtra("EXTRA_PRIVACY_URL", privacyUrl).putExtra("EXTRA_CHILDREN_PRIVACY_URL", childrenPrivacyUrl)
            intent.putExtra("EXTRA_PROTOCOL_SWITCH", protocolSwitch)
            AppLauncher.startIntentSafely(context, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)

        addTitleBackButton()
        title = "登录"

        // The consent checkbox is shown only when both the service and privacy URLs are present;
        // the children's URL is optional and only changes the text.
        if (!userServiceUrl.isNullOrEmpty() && !privacyUrl.isNullOrEmpty()) {
            binding.protocolCheckBox.visibility = View.VISIBLE
            binding.protocolCheckBox.isChecked = getIntentBoolean("EXTRA_PROTOCOL_SWITCH", false)

            // The span offsets below are fixed character positions in these strings: four leading
            // characters, then the eight-character service title at 4..12, two characters, the
            // six-character privacy title at 14..20, one character, and the eight-character
            // children's title at 21..29, so editing any of the text shifts the offsets that must
            // match.
            val content = if (!childrenPrivacyUrl.isNullOrEmpty()) {
                SpannableString("我已同意${"《用户服务协议》"}以及${"《隐私政策》"}和${"《儿童隐私政策》"}")
            } else {
                SpannableString("我已同意${"《用户服务协议》"}以及${"《隐私政策》"}")
            }

            userServiceUrl?.let { content.setSpan(UserServiceSpan(it), 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
            // Without the children's part the string is 20 characters long, so the end offset 20
            // still falls inside it.
            privacyUrl?.let { content.setSpan(PrivacySpan(it), 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
            // The children's privacy text is only part of the content when its url is not empty
            childrenPrivacyUrl?.takeIf { it.isNotEmpty() }?.let {
                content.setSpan(ChildrenPrivacySpan(it), 21, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // LinkMovementMethod is what routes taps to the ClickableSpans; without it the spans
            // are drawn but do not respond.
            binding.protocolCheckBox.autoLinkMask = Linkify.ALL
            binding.protocolCheckBox.movementMethod = LinkMovementMethod.getInstance()
            binding.protocolCheckBox.text = content
        } else {
            binding.protocolCheckBox.visibility = View.GONE
        }

        // Assigning flags replaces every existing paint flag with exactly underline plus
        // antialiasing.
        binding.forgetText.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        binding.newAccountText.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        binding.forgetText.setOnClickListener(ForgetPasswordClickListener(binding.forgetText, this@LoginActivity))

        binding.newAccountText.setOnClickListener(RegisterClickListener(binding.newAccountText, this@LoginActivity))

        // Only visibility follows ApiConfig.enabled; the click listener below is attached in both
        // cases.
        if (ApiConfig.enabled) {
            binding.phoneLoginText.visibility = View.VISIBLE
        } else {
            binding.phoneLoginText.visibility = View.GONE
        }

        binding.phoneLoginText.setOnClickListener(PhoneLoginClickListener(binding.phoneLoginText, this@LoginActivity))

        binding.loginButton.setOnClickListener(LoginClickListener(binding.loginButton, this@LoginActivity))
    }

    /**
     * Passes the URLs and the current checkbox state on, so the registration screen opens with the
     * same consent state.
     */
    class RegisterClickListener(private val anchor: View, private val activity: LoginActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val userServiceUrl = activity.userServiceUrl
            val privacyUrl = activity.privacyUrl
            val childrenPrivacyUrl = activity.childrenPrivacyUrl
            AccountRegistActivity.start(activity, userServiceUrl, privacyUrl, childrenPrivacyUrl, activity.binding.protocolCheckBox.isChecked)
        }
    }

    class PhoneLoginClickListener(private val anchor: View, private val activity: LoginActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val userServiceUrl = activity.userServiceUrl
            val privacyUrl = activity.privacyUrl
            val childrenPrivacyUrl = activity.childrenPrivacyUrl
            PhoneLoginActivity.start(activity, userServiceUrl, privacyUrl, childrenPrivacyUrl, activity.binding.protocolCheckBox.isChecked)
        }
    }

    class ForgetPasswordClickListener(private val anchor: View, private val activity: LoginActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.launchActivity(ForgetPasswordActivity::class.java)
        }
    }

    class LoginClickListener(private val anchor: View, private val activity: LoginActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // The anchor must be a SuperButton; LoginObserver needs it for the dialog context.
            val button = anchor as SuperButton

            // Checks run in order: consent, network, blank email, email format, the ".con" ending,
            // blank password; the first failure shows a toast and returns without any request.
            if (activity.binding.protocolCheckBox.isChecked) {
                if (!NetworkUtil.isNetworkUsable()) {
                    ToastHelper.makeText(activity, "网络连接异常！", Toast.LENGTH_LONG).show()
                    return
                }

                // Leading and trailing whitespace is trimmed before validation and before the
                // value is sent.
                val username = activity.binding.emailInput.text?.trim().toString()
                if (username.isBlank()) {
                    ToastHelper.makeText(activity.getActivity(), "请输入邮箱", Toast.LENGTH_LONG).show()
                    LogRecorder.recordAsync("Common", "login 请输入邮箱")
                    return
                } else {
                    if (!StringUtils.isEmail(username)) {
                        ToastHelper.makeText(activity.getActivity(), "请输入正确的邮箱地址", Toast.LENGTH_LONG).show()
                        LogRecorder.recordAsync("Common", "login 请输入正确的邮箱地址  $username")
                        return
                    } else if (username.endsWith(".con")) {
                        ToastHelper.makeText(activity.getActivity(), "邮箱格式错误", Toast.LENGTH_LONG).show()
                        LogRecorder.recordAsync("Common", "login 邮箱格式错误  $username")
                        return
                    }
                }

                val password = activity.binding.passwordInput.text?.trim().toString()
                if (password.isBlank()) {
                    ToastHelper.makeText(activity.getActivity(), "请输入密码", Toast.LENGTH_LONG).show()
                    return
                }

                // The loading indicator shown here is dismissed by LoginObserver in both onNext
                // and onError.
                activity.showLoading("")
                LCUser.loginByEmail(username, password)
                        .subscribe(LoginObserver(activity, button))
            } else {
                ToastHelper.makeText(activity.getActivity(), "请先阅读并同意用户服务协议以及隐私政策", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // setIntent makes getIntentBoolean read the new extras; only the checkbox state is
        // refreshed, not the URLs or the link text.
        setIntent(intent)
        binding.protocolCheckBox.isChecked = getIntentBoolean("EXTRA_PROTOCOL_SWITCH", false)
    }

    /**
     * Closes the screen once AccountManager holds an account, for example after a login finished
     * on another screen; events that leave the account null are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        if (AccountManager.account != null) {
            finish()
        }
    }

    /**
     * Receives the single result of LCUser.loginByEmail; onSubscribe and onComplete do nothing.
     */
    class LoginObserver(private val activity: LoginActivity, private val button: SuperButton) : Observer<LCUser> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(user: LCUser) {
            activity.dismissLoading()

            // A login reply that maps to an invalid or deleted account does not log in: it shows a
            // toast, records the account in the log and leaves the screen open.
            val account = Account.Companion.fromAVUser(user)
            if (account.isValid) {
                if (!account.isDeleted) {
                    // Client info is added to the user and saved in the background; the save
                    // result is discarded and login proceeds without waiting for it.
                    user.putClientInfo()

                    user.saveInBackground()
                            .subscribe(SaveObjectObserver())

                    // The account is recorded locally before the device is registered and the
                    // screen closed.
                    AccountManager.login(account)
                    VipApi.addDevice()

                    activity.finish()
                } else {
                    ToastHelper.makeText(activity.getActivity(), "该账号已被永久移除", Toast.LENGTH_LONG).show()
                    LogRecorder.recordAsync("Common", "login 该账号已被永久移除  $account")
                }
            } else {
                ToastHelper.makeText(activity.getActivity(), "登录失败", Toast.LENGTH_LONG).show()
                LogRecorder.recordAsync("Common", "login 登录失败 account.isNotValid()  $account")
            }
        }

        override fun onError(e: Throwable) {
            activity.dismissLoading()

            // Falls back to the throwable's own message, which may be null; LCException code 210
            // is replaced by a fixed mismatch message.
            var message = e.message
            if (e is LCException) {
                if (e.code == 210) {
                    message = "用户名和密码不匹配"
                }
            }

            // The dialog uses the button's context, so it appears over this activity.
            MaterialAlertDialogBuilder(button.context)
                    .setTitle("登录失败")
                    .setMessage(message)
                    .setPositiveButton("知道了") { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                    }.showStyledDialog()

            // Logs the stack trace as filtered by StackTraceUtil for this app's package name.
            LogRecorder.recordAsync("Common", "login 登录失败 onError  " + StackTraceUtil.getStackTraceForPackage(e, button.context.packageName))
        }

        override fun onComplete() {
        }

        /**
         * Ignores every callback, so a failed background save is neither shown nor logged.
         */
        class SaveObjectObserver : Observer<LCObject> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: LCObject) {
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

        }
    }

    /**
     * The three span classes are identical apart from their names: each opens its URL in
     * WebviewActivity and draws as blue underlined text.
     */
    class UserServiceSpan(val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            WebviewActivity.open(widget.context, url, null, 0, false)
        }

        /**
         * Overrides the default link look, so the link color does not come from the theme.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.BLUE
            ds.isUnderlineText = true
        }
    }

    class PrivacySpan(val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            WebviewActivity.open(widget.context, url, null, 0, false)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.BLUE
            ds.isUnderlineText = true
        }
    }

    class ChildrenPrivacySpan(val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            WebviewActivity.open(widget.context, url, null, 0, false)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.BLUE
            ds.isUnderlineText = true
        }
    }
}
