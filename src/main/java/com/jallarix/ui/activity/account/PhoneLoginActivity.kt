/*
 * Drives a phone-number and SMS-code sign-in screen. A valid number enables the send control,
 * which asks LeanCloud to text a code and then starts a 60-second resend countdown; sendCount,
 * remainingMillis and countDownTimer hold that state and decide the button's label and whether it
 * is enabled. A valid number plus a six-digit code enables login. Once the agreement checkbox is
 * ticked, login signs up or logs in through LeanCloud, hands the account to AccountManager and
 * closes the screen. An account-change event also closes the screen.
 */
package com.jallarix.ui.activity.account

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.view.View
import android.widget.Toast

import app.databinding.PhoneLoginBinding
import app.net.AppConfigManager
import app.net.VipApi
import app.net.putClientInfo
import app.settings.LanguageConfig
import app.util2.ActivityNavigator as AppLauncher
import app.util2.StackTraceUtil
import app.util2.StringUtils

import cn.leancloud.LCObject
import cn.leancloud.LCUser
import cn.leancloud.sms.LCSMS
import cn.leancloud.sms.LCSMSOption
import cn.leancloud.types.LCNull

import com.solratra.common.ui.activity.base.BaseActivity
import com.jallarix.common.R
import com.jallarix.common.model.AppType
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.common.util.LogRecorder
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account
import com.jallarix.model.EventAccountChanged
import com.jallarix.model.JallarixAppConfig

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import toast.ToastHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColorResource

class PhoneLoginActivity : BaseActivity() {

    companion object {
        /**
         * Packs the three agreement URLs and the initial checkbox state into the intent. onCreate
         * and onNewIntent read them back under the same keys, so renaming a key here means
         * renaming it there too.
         */
        fun start(
            context: Context,
            userServiceUrl: String?,
            privacyUrl: String?,
            childrenPrivacyUrl: String?,
            protocolSwitch: Boolean
        ) {
            val intent = Intent(context, PhoneLoginActivity::class.java).apply {
                putExtra("EXTRA_USER_SERVICE_URL", userServiceUrl)
                putExtra("EXTRA_PRIVACY_URL", privacyUrl)
                putExtra("EXTRA_CHILDREN_PRIVACY_URL", childrenPrivacyUrl)
                putExtra("EXTRA_PROTOCOL_SWITCH", protocolSwitch)
            }
            AppLauncher.instance.startIntentSafely(context, intent)
        }
    }

    /**
     * Counts successful code requests, and only startCountDown raises it. While it is zero the
     * idle label reads as a first send, and after that it reads as a resend.
     */
    private var sendCount: Int = 0
    @Volatile
    private var countDownTimer: CountDownTimer? = null
    @Volatile
    private var remainingMillis: Long = 0


    private lateinit var binding: PhoneLoginBinding
    /**
     * Maps a language code to an SMS template name for the current app type. The entry that is not
     * keyed by a language code is the fallback that getTemplateName uses when neither configured
     * language matches.
     */
    private val templateMap: HashMap<String, String> by lazy {
        when (AppType.appType) {
            AppType.Nordetro -> {
                hashMapOf(
                    "zh" to "UserSign",
                    "en" to "Nordetro Sign English"
                )
            }
            AppType.Kankan, AppType.KankanMini, AppType.TTJpn -> {
                hashMapOf(
                    "zh" to "universal verification",
                    "en" to "Pollykann sign English"
                )
            }
            AppType.TTPY -> {
                hashMapOf(
                    "" to "u_sign"
                )
            }
            else -> {
                hashMapOf(
                    "" to "UserSign"
                )
            }
        }
    }

    /**
     * The URLs are lazy, so they are read from the first intent only. onNewIntent refreshes the
     * checkbox state but not these links.
     */
    private val userServiceUrl: String? by lazy {
        getIntentString("EXTRA_USER_SERVICE_URL", "")
    }
    private val privacyUrl: String? by lazy {
        getIntentString("EXTRA_PRIVACY_URL", "")
    }
    private val childrenPrivacyUrl: String? by lazy {
        getIntentString("EXTRA_CHILDREN_PRIVACY_URL", "")
    }

    /**
     * Also clears the field, so a later startCountDown is not blocked by a dead timer.
     */
    private fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * remainingMillis is set before the two updates, so the send control is disabled and shows 60
     * at once rather than waiting for the first tick.
     */
    private fun startCountDown() {
        if (countDownTimer == null) {
            sendCount++
            remainingMillis = 60000
            updateSendCodeButton()
            updateSendCodeText()
            countDownTimer = object : CountDownTimer(remainingMillis, 1000) {
                // Resets to the idle state before refreshing, so updateSendCodeButton sees 0 and
                // re-enables sending if the number is still valid.
                override fun onFinish() {
                    countDownTimer = null
                    remainingMillis = 0
                    runOnUiThread {
                        updateSendCodeButton()
                        updateSendCodeText()
                    }
                }

                // Only the label changes per tick. The enabled state was already fixed by the
                // update that ran when the countdown started.
                override fun onTick(millisUntilFinished: Long) {
                    remainingMillis = millisUntilFinished
                    runOnUiThread {
                        updateSendCodeText()
                    }
                }
            }.start()
        }
    }

    private fun updateSendCodeText() {
        // Shows whole seconds by integer division. For example, 59400 ms shows 59, and anything
        // under one second falls through to the idle label.
        if (remainingMillis >= 1000){
            binding.sendCodeText.text = "重新发送（${remainingMillis / 1000}）"
        } else {
            if (sendCount == 0) binding.sendCodeText.text = "发送验证码"
            else binding.sendCodeText.text = "重新发送"
        }
    }

    /**
     * Unknown app types return "Nordetro sign" at once and never consult the remote config. Known
     * types use the config's "smsLogSign" value when it is non-blank.
     */
    private fun getSignatureName(): String {
        val defaultSignature = when (AppType.appType) {
            AppType.Nordetro -> "Nordetro sign"
            AppType.Kankan, AppType.KankanMini -> "Pollykann Sign"
            AppType.TTJpn -> "天天日语App"
            AppType.TTPY -> "ttpy verify"
            else -> return "Nordetro sign"
        }
        // An app config with a non-blank smsLogSign overrides the per-type default. If the config
        // is absent, or the value is blank, the default is used.
        AppConfigManager.instance.getAppConfig()?.let {
            val signature = it.getString(JallarixAppConfig.channelComm, "smsLogSign")
            if (!signature.isNullOrBlank()) return signature
        }

        return defaultSignature
    }

    private fun getTemplateName(): String {
        // Tries the translation language, then the source language, then the fallback entry, then
        // a literal. For example, Nordetro with translation "ja" and source "en" yields "Nordetro
        // Sign English".
        return templateMap[LanguageConfig.getTranslationLanguage()]
            ?: templateMap[LanguageConfig.getSourceLanguage()]
            ?: templateMap[""]
            ?: "UserSign"
    }

    private fun updateLoginButton() {
        val phoneNum = binding.phoneNumInput.text.toString()
        val verificationCode = binding.verificationCodeInput.text.toString()
        // Both conditions are needed: a number that StringUtils accepts and a code of exactly six
        // characters. Nothing here checks that a code was actually requested.
        val isEnable = StringUtils.isPhoneNumber(phoneNum) && (verificationCode.length == 6)
        binding.loginButton.isEnabled = isEnable
    }

    private fun updateSendCodeButton() {
        val phoneNum = binding.phoneNumInput.text.toString()
        // The length test comes first, so the invalid-number toast appears only for an
        // 11-character entry. Shorter partial input stays silently disabled.
        val isEnableSelector = if (phoneNum.length == 11 && remainingMillis == 0L) {
            if (StringUtils.isPhoneNumber(phoneNum)) {
                binding.sendCodeText.isEnabled = true
                R.color.btn_blue_normal
            } else {
                ToastHelper.makeText(this, "请输入正确的手机号!", Toast.LENGTH_LONG).show()
                binding.sendCodeText.isEnabled = false
                R.color.text_color_gray_invalid
            }
        } else {
            binding.sendCodeText.isEnabled = false
            R.color.text_color_gray_invalid
        }
        // The colour follows the same decision as isEnabled, so the label looks greyed out
        // whenever it cannot be tapped.
        binding.sendCodeText.textColorResource = isEnableSelector
    }

    private fun onSendCodeClicked() {
        val phoneNum = binding.phoneNumInput.text.toString()
        // The number is checked again here because the control's state is only refreshed on text
        // changes and timer events.
        if (StringUtils.isPhoneNumber(phoneNum)) {
            val option = LCSMSOption().apply {
                setSignatureName(getSignatureName())
                setTemplateName(getTemplateName())
            }
            showLoading("")
            // Every callback ends by calling dismissLoading, so the spinner clears on success, on
            // error and on completion. Only onNext starts the countdown, so a failed request
            // leaves sending available.
            LCSMS.requestSMSCodeInBackground(phoneNum, option).subscribe(object : Observer<LCNull> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    ToastHelper.makeError(this@PhoneLoginActivity, "验证码发送失败").show()
                    dismissLoading()
                }

                override fun onComplete() {
                    dismissLoading()
                }

                override fun onNext(t: LCNull) {
                    ToastHelper.makeSuccess(this@PhoneLoginActivity, "验证码发送成功").show()
                    startCountDown()
                    dismissLoading()
                }
            })
        }
    }

    private fun onLoginClicked() {
        // Without the tick, login only shows a toast and never contacts the server.
        if (binding.protocolCheckBox.isChecked) {
            val phoneNum = binding.phoneNumInput.text.toString()
            val verificationCode = binding.verificationCodeInput.text.toString()
            showLoading("")
            // One call both creates an account for a new number and signs in an existing one,
            // using the SMS code as the credential.
            LCUser.signUpOrLoginByMobilePhoneInBackground(phoneNum, verificationCode).subscribe(object : Observer<LCUser> {
                override fun onSubscribe(disposable: Disposable) {
                }

                override fun onError(throwable: Throwable) {
                    ToastHelper.makeText(getActivity(), "登录失败:" + throwable.message, Toast.LENGTH_LONG).show()
                    dismissLoading()
                    LogRecorder.recordAsync("Common", "phone login 登录失败 onError  "+ StackTraceUtil.instance.getStackTraceForPackage(throwable, packageName))
                }

                override fun onComplete() {
                    dismissLoading()
                }

                override fun onNext(avUser: LCUser) {
                    dismissLoading()
                    val account = Account.fromAVUser(avUser)
                    // An invalid account and a deleted account each show their own toast, write a
                    // log entry and keep the screen open. Only a valid, non-deleted account
                    // continues to the login steps.
                    if (account.isValid) {
                        if (account.isDeleted) {
                            ToastHelper.makeText(getActivity(), "该账号已被永久移除", Toast.LENGTH_LONG).show()
                            LogRecorder.recordAsync("Common", "phone login 该账号已被永久移除  $account")
                        } else {
                            val region = avUser.getString("region")
                            // The region is captured before putClientInfo runs, so the decision to
                            // save depends on the server copy of the user.
                            val needSaveRegion = region.isNullOrBlank()
                            avUser.putClientInfo()
                            if (needSaveRegion) {
                                // The save runs only when the region was blank, and its result is
                                // ignored in every callback. The login below does not wait for it.
                                avUser.saveInBackground().subscribe(object : Observer<LCObject> {
                                    override fun onSubscribe(d: Disposable) {
                                    }

                                    override fun onError(e: Throwable) {
                                    }

                                    override fun onComplete() {
                                    }

                                    override fun onNext(t: LCObject) {
                                    }

                                })
                            }
                            // The local login happens first, then the device is registered, and
                            // then the screen closes.
                            AccountManager.login(account)
                            VipApi.instance.addDevice()
                            finish()
                        }
                    } else {
                        ToastHelper.makeText(getActivity(), "登录失败", Toast.LENGTH_LONG).show()
                        LogRecorder.recordAsync("Common", "phone login 登录失败 account.isNotValid()  $account")
                    }
                }
            })
        } else {
            ToastHelper.makeText(getActivity(), "请先阅读并同意隐私政策", Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PhoneLoginBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "手机验证码登录"
        // 特定包名下隐藏邮箱登录按钮
        if(packageName.contains("tiantianpeiyin")){
            binding.emailLoginText.visibility = View.GONE
        } else {
            binding.emailLoginText.visibility = View.VISIBLE
        }
        binding.emailLoginText.setOnClickListener {
            // Passes the current checkbox state along, so an agreement already ticked here carries
            // over to the registration screen.
            AccountRegistActivity.start(this@PhoneLoginActivity, userServiceUrl, privacyUrl, childrenPrivacyUrl, binding.protocolCheckBox.isChecked)
        }

        // The agreement row appears only when both the service and privacy URLs are non-empty. If
        // either is missing the row is hidden entirely.
        if ((userServiceUrl.isNullOrEmpty() || privacyUrl.isNullOrEmpty()).not()) {
            binding.protocolCheckBox.visibility = View.VISIBLE
            binding.protocolCheckBox.isChecked = getIntentBoolean("EXTRA_PROTOCOL_SWITCH", false)
            // 创建SpannableString
            val spannableString = if (childrenPrivacyUrl.isNullOrEmpty()) {
                SpannableString("我已同意《用户服务协议》以及《隐私政策》")
            } else {
                SpannableString("我已同意《用户服务协议》以及《隐私政策》和《儿童隐私政策》")
            }
            // 设置超链接
            userServiceUrl?.let {
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // 处理点击事件
                        WebviewActivity.open(widget.context, it, null, 0, false)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.BLUE // 设置文字颜色
                        ds.isUnderlineText = true // 添加下划线
                    }
                }, 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            privacyUrl?.let {
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // 处理点击事件
                        WebviewActivity.open(widget.context, it, null, 0, false)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.BLUE // 设置文字颜色
                        ds.isUnderlineText = true // 添加下划线
                    }
                }, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            childrenPrivacyUrl?.takeIf { it.isNotEmpty() }?.let {
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // 处理点击事件
                        WebviewActivity.open(widget.context, it, null, 0, false)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.BLUE // 设置文字颜色
                        ds.isUnderlineText = true // 添加下划线
                    }
                }, 21, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // 设置自动链接
            binding.protocolCheckBox.autoLinkMask = Linkify.ALL

            // 设置 LinkMovementMethod 以响应点击事件
            binding.protocolCheckBox.movementMethod = LinkMovementMethod.getInstance()

            // 将 Spannable 赋值给 CheckBox
            binding.protocolCheckBox.text = spannableString
        } else {
            binding.protocolCheckBox.visibility = View.GONE
        }

        // The three updates run once so that the initial enabled states and label match the empty
        // fields before any typing happens.
        updateSendCodeButton()
        updateSendCodeText()
        updateLoginButton()
        binding.phoneNumInput.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The phone number affects both buttons, while the code field below affects only
            // login.
            override fun afterTextChanged(s: Editable?) {
                updateSendCodeButton()
                updateLoginButton()
            }

        })
        binding.verificationCodeInput.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateLoginButton()
            }
        })
        binding.sendCodeText.setOnClickListener { onSendCodeClicked() }
        binding.loginButton.setOnClickListener { onLoginClicked() }
    }

    /**
     * Cancelling the timer stops its callbacks from updating the views after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelCountDown()
    }

    /**
     * Delivered on the main thread. The screen closes whenever an account exists after a change,
     * including a sign-in finished elsewhere, such as through the email flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged){
        if (AccountManager.getAccount() != null) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent is what makes getIntentBoolean read the new extras rather than those of the
        // launching intent.
        setIntent(intent)
        binding.protocolCheckBox.isChecked = getIntentBoolean("EXTRA_PROTOCOL_SWITCH", false)
    }
}
