/*
 * Builds the "more" tab: an account header, a Pro status panel, an email-verification banner and a
 * set of menu entries that open other screens. Each section is filled by a private refresh or
 * update method. onActivityCreated wires the click listeners and runs every refresh once. The
 * main-thread EventBus handlers rerun the matching refreshes when the account, VIP info or remote
 * app config changes. Every refresh reads shared singletons (AccountManager, VipNative,
 * ResourcesLimitManager, AppConfigManager) and writes only to the view binding, so the refreshes
 * must run after onCreateView has set _binding.
 */
package com.nordetro.ui.fragment

import ui.base.BaseMvpFragment
import app.util2.DateFormatUtil as DateUtils
import app.util2.ActivityNavigator
import app.translation.showStyledDialog
import app.net.AppConfigManager
import app.state.AppState
import com.bumptech.glide.Glide
import com.nordetro.R
import com.nordetro.appType
import com.nordetro.defaultToUserUrl
import com.nordetro.databinding.FragmentMoreBinding
import com.nordetro.logic.LeancloudConfigManager
import com.nordetro.logic.ResourcesLimitManager
import com.nordetro.logic.orDefaultValue
import com.nordetro.logic.toLoginActivity
import com.nordetro.presenter.MoreFragPresenter
import com.nordetro.ui.activity.AppRecommendActivity
import com.nordetro.ui.activity.BecomeRecommenderActivity
import com.nordetro.ui.activity.BuyVipActivity
import com.nordetro.ui.activity.MoreActivity
import com.nordetro.ui.mvpview.MoreFragView
import com.jallarix.common.model.EventVipInfoChanged
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.common.util.LogRecorder
import com.jallarix.jni.VipNative
import com.jallarix.logic.AccountManager
import com.jallarix.model.EventAccountChanged
import com.jallarix.model.EventAccountUpdated
import com.jallarix.model.EventJallarixAppConfigChanged
import com.jallarix.ui.activity.account.UserProfileEditActivity
import com.jallarix.ui.activity.newword.NewWordActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.leancloud.LCUser
import cn.leancloud.types.LCNull
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import toast.ToastHelper
import app.util2.StringUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * MVP fragment that implements MoreFragView itself and gets its presenter from createPresenter.
 */
class MoreFragment : BaseMvpFragment<MoreFragView, MoreFragPresenter>(), MoreFragView {

    private var _binding: FragmentMoreBinding? = null
    /**
     * Non-null view accessor; it throws if read before onCreateView has assigned _binding, so only
     * view-lifecycle code and event handlers may use it.
     */
    private val binding get() = _binding!!

    /**
     * Holds the subscription of each email-verification request so that onDestroyView can dispose
     * requests that are still pending.
     */
    private val disposables = CompositeDisposable()

    override fun createPresenter(): MoreFragPresenter {
        return MoreFragPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        _binding = FragmentMoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // clear() disposes the pending requests but keeps the container usable, so a request made
        // after the view is recreated can still be tracked. Their toast and banner callbacks then
        // do not run once the view is gone.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * All four handlers run on the main thread because they write to views. An account change can
     * alter the header, the Pro panel and the email banner, so all three are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        refreshAccountInfo()
        refreshVipStatus()
        updateEmailVerifyVisibility()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountUpdated) {
        refreshAccountInfo()
        refreshVipStatus()
        updateEmailVerifyVisibility()
    }

    /**
     * VIP info changes refresh only the Pro panel and the email banner; the account header is left
     * as is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVipInfoChanged) {
        refreshVipStatus()
        updateEmailVerifyVisibility()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventJallarixAppConfigChanged) {
        updateFooter()
        updateRecommenderVisibility()
        updateAppRecommendVisibility()
        updateCommentVisibility()
    }

    /**
     * Listeners are wired first, then each section is filled once. After that, only the events
     * above refresh the sections.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.lyAccount.setOnClickListener {
            // Picks one of three paths. With no account it goes to login. With an account and
            // AppState.isPlaying false it shows a choice dialog with edit, logout and cancel.
            // While playing it shows only a logout confirmation, so the profile editor cannot be
            // opened.
            if (AccountManager.account == null) {
                toLoginActivity()
            } else if (AppState.isPlaying.not()) {
                VerticalChoiceButtonView(requireContext())
                    .setTitle("账户")
                    .addButton("编辑", R.color.app_yellow) {
                        ActivityNavigator.startActivityOf(requireActivity(), UserProfileEditActivity::class.java)
                    }
                    .addButton("退出登录", R.color.app_yellow) {
                        AccountManager.logout()
                        LogRecorder.recordAsync("Common", "logout 点击退出登录选项")
                    }
                    .addButton("取消", R.color.app_blue) {}
                    .createDialog()
            } else {
                MaterialAlertDialogBuilder(requireActivity())
                    .setTitle("账户")
                    .setMessage("是否退出登录？")
                    .setPositiveButton("确定") { dialog, _ ->
                        AccountManager.logout()
                        LogRecorder.recordAsync("Common", "logout 点击退出登录选项")
                        dialog.dismiss()
                    }
                    .setNegativeButton("取消") { dialog, _ ->
                        dialog.dismiss()
                    }.showStyledDialog()
            }
        }

        binding.stvNewWords.setOnClickListener {
            NewWordActivity.start(requireActivity())
        }

        binding.stvAdvises.setOnClickListener {
            // The webview URL comes from the LeanCloud config's toUserUrl, passed through
            // orDefaultValue with defaultToUserUrl as the fallback.
            val url = LeancloudConfigManager.config?.toUserUrl.orDefaultValue(defaultToUserUrl)
            WebviewActivity.open(requireActivity(), url)
        }
        binding.stvMore.setOnClickListener {
            // Uses the nullable activity and returns early, so a click that arrives after the
            // fragment is detached does nothing.
            val acti = activity ?: return@setOnClickListener
            val intent = Intent(acti, MoreActivity::class.java)
            acti.startActivity(intent)
        }

        binding.btnProDetail.setOnClickListener {
            launchActivity(BuyVipActivity::class.java)
        }

        binding.stvComment.setOnClickListener {
            ActivityNavigator.openAppMarket(requireActivity())
        }

        refreshAccountInfo()
        refreshVipStatus()
        updateEmailVerifyVisibility()

        binding.tvEmailVerify.setOnClickListener {
            // Does nothing when logged out. When the email is null or empty, no request is sent
            // either.
            val user = AccountManager.account ?: return@setOnClickListener
            user.email?.let { email ->
                if (!StringUtils.isEmpty(email)) LCUser.requestEmailVerifyInBackground(user.email)
                    .subscribe(object : Observer<LCNull> {
                        override fun onSubscribe(d: Disposable) {
                            // Registers the request so onDestroyView can cancel it.
                            disposables.add(d)
                        }

                        override fun onNext(t: LCNull) {
                            // The callbacks can fire after the fragment detaches, so each one
                            // returns early when activity is null.
                            val acti = activity ?: return
                            ToastHelper.success(acti, "验证邮件发送成功，请登录邮箱验证", 1).show()
                            // A safe call on _binding, not binding, because the response may come
                            // after the view is destroyed. After a successful send the banner is
                            // hidden locally.
                            _binding?.lyEmailNotVerified?.visibility = View.GONE
                        }

                        override fun onError(e: Throwable) {
                            val acti = activity ?: return
                            ToastHelper.error(acti, "验证邮件发送失败", 1).show()
                        }

                        override fun onComplete() {
                        }
                    })
            }
        }

        binding.tvEmailDismiss.setOnClickListener {
            // Hides the banner only until the next updateEmailVerifyVisibility call. That call
            // shows it again while the email is still unverified.
            binding.lyEmailNotVerified.visibility = View.GONE
        }

        updateRecommenderVisibility()
        binding.stvRecommender.setOnClickListener {
            launchActivity(BecomeRecommenderActivity::class.java)
        }

        binding.stvAppRecomend.setOnClickListener {
            AppRecommendActivity.launch(requireActivity())
        }
        updateAppRecommendVisibility()

        updateFooter()
        updateCommentVisibility()
    }

    private fun refreshVipStatus() {
        // Chooses among four states. A permanent VIP shows a fixed label. Any other VIP shows the
        // formatted expiry date in green. A non-VIP with expiredTime > 0 shows the lapse date in
        // yellow. A non-VIP with expiredTime 0 or below hides the reminder line, so a user who
        // never bought Pro sees no reminder.
        val isVip = VipNative.isVip(context, appType)
        val expiredTime = VipNative.getVipExpireDate(context, appType)
        if (isVip) {
            binding.tvProStatus.text = "Pro版已开启"
            binding.tvProRemindTime.visibility = View.VISIBLE

            // isVipValidPermanently decides from the expiry value whether to show the fixed label
            // instead of a date.
            val expiredDateString = if (VipNative.isVipValidPermanently(context, expiredTime)) {
                "永久"
            } else {
                DateUtils.formatUtcTime(expiredTime, DateUtils.dateFormat, DateUtils.TimeZoneDefault, "")
            }
            binding.tvProRemindTime.text = "有效期至$expiredDateString"
            binding.tvProRemindTime.setTextColor(resources.getColor(R.color.light_green2))
        } else {
            binding.tvProStatus.text = "升级为Pro版"
            if (expiredTime > 0) {
                binding.tvProRemindTime.visibility = View.VISIBLE
                binding.tvProRemindTime.text = "您Pro版 已失效于${
                    DateUtils.formatUtcTime(expiredTime, DateUtils.dateFormat, DateUtils.TimeZoneDefault, "")
                }"
                binding.tvProRemindTime.setTextColor(resources.getColor(R.color.app_light_yellow))
            } else {
                binding.tvProRemindTime.visibility = View.GONE
            }
        }
    }

    private fun refreshAccountInfo() {
        val user = AccountManager.account
        if (user == null) {
            // When logged out, the default portrait and the register/login label replace whatever
            // the last account showed.
            binding.ivAccount.setImageResource(R.mipmap.user_potrait_default)
            binding.tvAccount.text = "注册/登录"
        } else {
            val avatar = user.profile?.Avatar
            if (avatar != null && !StringUtils.isEmpty(avatar)) {
                // Glide.with(this) ties the load to this fragment's lifecycle. The default
                // portrait shows while the avatar loads, and the image is cropped to a circle.
                Glide.with(this)
                    .asDrawable()
                    .circleCrop()
                    .placeholder(R.mipmap.user_potrait_default)
                    .load(avatar)
                    .into(binding.ivAccount)
            } else {
                binding.ivAccount.setImageResource(R.mipmap.user_potrait_default)
            }

            // A non-empty phone number takes precedence over the email for the account label. If
            // both are empty, tvAccount is not reassigned here.
            val mobilePhoneNumber = AccountManager.account?.mobilePhoneNumber
            if (mobilePhoneNumber != null && !StringUtils.isEmpty(mobilePhoneNumber)) {
                binding.tvAccount.text = AccountManager.account?.mobilePhoneNumber ?: ""
            } else {
                val email = AccountManager.account?.email
                if (email != null && !StringUtils.isEmpty(email)) {
                    binding.tvAccount.text = AccountManager.account?.email ?: ""
                }
            }
        }

        // The nickname is read outside the if/else on purpose. When logged out, user is null, so
        // nickname is null and the row is hidden.
        val nickname = user?.profile?.Nickname
        if (nickname != null && !StringUtils.isEmpty(nickname)) {
            binding.tvAccountNickName.visibility = View.VISIBLE
            binding.tvAccountNickName.text = nickname
        } else {
            binding.tvAccountNickName.visibility = View.GONE
        }
    }

    private fun updateEmailVerifyVisibility() {
        val user = AccountManager.account
        val email = user?.email
        // The banner is visible only for a logged-in user whose email is non-empty and whose
        // emailVerified is false. Every other case hides it.
        if (user == null || email == null || StringUtils.isEmpty(email) || user.emailVerified) {
            binding.lyEmailNotVerified.visibility = View.GONE
        } else {
            binding.lyEmailNotVerified.visibility = View.VISIBLE
        }
    }

    private fun updateRecommenderVisibility() {
        // Each of the three menu rows is shown or hidden by its own ResourcesLimitManager flag.
        // They are recomputed on every app-config event.
        binding.stvRecommender.setVisibility(
            if (ResourcesLimitManager.isCanShowToBeRecommender()) View.VISIBLE else View.GONE
        )
    }

    private fun updateAppRecommendVisibility() {
        binding.stvAppRecomend.setVisibility(
            if (ResourcesLimitManager.isCanShowAppRecomend()) View.VISIBLE else View.GONE
        )
    }

    private fun updateFooter() {
        // Falls back to an empty footer when appConfig or commAboutFooter is null.
        binding.tvMoreFooter.text = AppConfigManager.appConfig?.commAboutFooter ?: ""
    }

    private fun updateCommentVisibility() {
        binding.stvComment.setVisibility(
            if (ResourcesLimitManager.isCanShowMineComment()) View.VISIBLE else View.GONE
        )
    }

}
