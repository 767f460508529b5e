/*
 * Screen for logging in with a phone number and an SMS code. Text watchers on both inputs
 * re-evaluate which buttons are enabled. The send button requests an SMS through LeanCloud, and on
 * success SendCodeObserver starts a 60-second countdown that keeps sending disabled. The login
 * button submits phone and code to LeanCloud's sign-up-or-login call, handled by LoginObserver.
 * The timer callbacks and the update methods share the countdown state (countDownTimer,
 * remainingMillis, sendCount), and a remainingMillis of zero means a code may be sent again.
 */
package com.jallarix.common.ui.activity.account;

import app.util2.StringUtils;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.leancloud.LCUser;
import cn.leancloud.sms.LCSMS;
import cn.leancloud.sms.LCSMSOption;

import com.solratra.common.ui.activity.base.BaseActivity;
import com.jallarix.common.model.EventAccountChanged;

import app.databinding.PhoneLoginBinding;

import com.jallarix.logic.AccountManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import o000Oo0o.o000O0_2;

import toast.ToastHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.Sdk27PropertiesKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhoneLoginActivity extends BaseActivity {
  public ActivityPhoneLoginBinding binding;

  // 短信签名，按包名懒加载
  @NotNull
  public final Lazy signNameLazy;

  @NotNull
  public final String templateName;

  /**
   * Non-null only while a countdown runs; startCountdown treats null as idle, and onFinish and
   * cancelCountdown set it back to null.
   */
  @Nullable
  public volatile CountDownTimer countDownTimer;

  /**
   * Milliseconds left in the countdown; updateSendCodeButton enables sending only when this is
   * exactly 0, which onFinish restores.
   */
  public volatile long remainingMillis;

  // 已发送验证码的次数
  public int sendCount;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = ActivityPhoneLoginBinding.inflate(this.getLayoutInflater());
      ScrollView root = this.binding.getRoot();
      this.setContentViewWithToolbar(root);
      this.addTitleBackButton();
      this.setTitle("手机验证码登录");

      View registerView = this.binding.registerButton;
      registerView.setOnClickListener(new OpenRegisterListener(registerView, this));
      // With an empty phone input and no countdown, the send button starts disabled and labelled
      // for a first send, and login starts disabled.
      this.updateSendCodeButton();
      this.updateSendCodeText();
      this.updateLoginButton();

      this.binding.phoneInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(@Nullable Editable s) {
            // Phone changes affect both buttons, while code changes below only affect the login
            // button.
            PhoneLoginActivity.this.updateSendCodeButton();
            PhoneLoginActivity.this.updateLoginButton();
         }

         @Override
         public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
         }
      });

      this.binding.codeInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(@Nullable Editable p0) {
            PhoneLoginActivity.this.updateLoginButton();
         }

         @Override
         public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
         }
      });

      PhoneLoginActivity activity = this;
      this.binding.sendCodeButton.setOnClickListener(v -> onSendCodeClicked(activity, v));
      this.binding.loginButton.setOnClickListener(v -> onLoginClicked(activity, v));
   }

  @Override
  public void onDestroy() {
      super.onDestroy();
      // Stops the timer so no further tick or finish callbacks update this screen's views after it
      // is destroyed.
      cancelCountdown();
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEvent(@NotNull EventAccountChanged event) {
      // Closes the login screen once any account is in the session, whatever path logged it in.
      if (UserSession.Companion.getCurrentAccount() != null) {
         this.finish();
      }

   }

   // 启动 60 秒倒计时，每秒刷新发送按钮文字
   public final void startCountdown() {
      // A second call while a countdown runs does nothing, so sendCount grows only once per
      // countdown.
      if (this.countDownTimer == null) {
         ++this.sendCount;
         this.remainingMillis = 60000L;
         // Setting remainingMillis to 60000 before these refreshes disables the send button and
         // shows the label with 60 seconds.
         this.updateSendCodeButton();
         this.updateSendCodeText();
         CountDownTimer timer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks refresh only the label; the button stays disabled because remainingMillis
                // stays above zero until onFinish.
                PhoneLoginActivity.access$setRemainingMillis(PhoneLoginActivity.this, millisUntilFinished);
                PhoneLoginActivity activity = PhoneLoginActivity.this;
                activity.runOnUiThread(() -> PhoneLoginActivity.access$refreshSendCodeText(activity));
             }

            @Override
            public void onFinish() {
                // Clearing the timer and zeroing remainingMillis lets the next successful send
                // start a new countdown and re-enables the send button if the phone input is
                // valid.
                PhoneLoginActivity.access$setCountdownTimer(PhoneLoginActivity.this, null);
                PhoneLoginActivity.access$setRemainingMillis(PhoneLoginActivity.this, 0L);
                PhoneLoginActivity activity = PhoneLoginActivity.this;
                activity.runOnUiThread(() -> {
                   PhoneLoginActivity.access$refreshSendCodeButton(activity);
                   PhoneLoginActivity.access$refreshSendCodeText(activity);
                });
             }
         };
         timer.start();
         this.countDownTimer = timer;
      }

   }

   public final void cancelCountdown() {
      CountDownTimer timer = this.countDownTimer;
      if (timer != null) {
         timer.cancel();
      }

      // Cleared even when no timer existed; remainingMillis is not reset here.
      this.countDownTimer = null;
   }

   public final String getSignatureName() {
      // Computed once on first use from the package name, then reused.
      return (String)this.signNameLazy.getValue();
   }

   public final void updateSendCodeButton() {
      String phone = String.valueOf(this.binding.phoneInput.getText());
      TextView sendCodeView;
      int colorRes;
      // Validity is checked only at exactly 11 characters with no countdown left; shorter or
      // longer input just disables the button without a message.
      if (phone.length() == 11 && this.remainingMillis == 0L) {
         if (PhoneUtils.isPhone(phone)) {
            this.binding.sendCodeButton.setEnabled(true);
            sendCodeView = this.binding.sendCodeButton;
            colorRes = com.jallarix.common.R.color.btn_blue_normal;
         } else {
            // This toast appears on every text change that leaves an invalid 11-character number
            // in the field.
            ToastHelper.makeText(this, "请输入正确的手机号!", 1).show();
            this.binding.sendCodeButton.setEnabled(false);
            sendCodeView = this.binding.sendCodeButton;
            colorRes = com.jallarix.common.R.color.text_color_gray_invalid;
         }
      } else {
         this.binding.sendCodeButton.setEnabled(false);
         sendCodeView = this.binding.sendCodeButton;
         colorRes = com.jallarix.common.R.color.text_color_gray_invalid;
      }

      Sdk27PropertiesKt.setTextColorResource(sendCodeView, colorRes);
   }

   public final void updateSendCodeText() {
      TextView sendCodeView;
      String text;
      // Integer division gives whole seconds, e.g. 59400 ms shows 59; below one second the label
      // falls back to the first-send or resend text depending on sendCount.
      if (this.remainingMillis >= 1000L) {
         sendCodeView = this.binding.sendCodeButton;
         text = "重新发送（" + this.remainingMillis / 1000L + "）";
      } else {
         sendCodeView = this.binding.sendCodeButton;
         text = this.sendCount == 0 ? "发送验证码" : "重新发送";
      }

      sendCodeView.setText(text);
   }

   public final void updateLoginButton() {
      String phone = String.valueOf(this.binding.phoneInput.getText());
      String code = String.valueOf(this.binding.codeInput.getText());
      // Login needs a valid phone number and a code of exactly six characters; onLoginClicked
      // relies on this and does not check again.
      this.binding.loginButton.setEnabled(PhoneUtils.isPhone(phone) && code.length() == 6);
   }

   public static final void onSendCodeClicked(PhoneLoginActivity activity, View it) {
      String phone = String.valueOf(activity.binding.phoneInput.getText());
      // An invalid number makes the click do nothing, without a message.
      if (PhoneUtils.isPhone(phone)) {
         // A number whose account is being logged out gets a toast and no SMS request, before any
         // loading indicator is shown.
         if (UserSession.Companion.isLoggingOut(phone)) {
            ToastHelper.makeText(activity.getActivity(), "帐号注销中", 1).show();
            return;
         }

         LCSMSOption options = new LCSMSOption();
         options.setSignatureName(activity.getSignatureName());
         options.setTemplateName(activity.templateName);
         // SendCodeObserver dismisses this indicator on success, error and completion.
         activity.showLoading("");
         LCSMS.requestSMSCodeInBackground(phone, options).subscribe(new SendCodeObserver(activity));
      }

   }

   public static final void onLoginClicked(PhoneLoginActivity activity, View it) {
      String phone = String.valueOf(activity.binding.phoneInput.getText());
      String code = String.valueOf(activity.binding.codeInput.getText());
      activity.showLoading("");
      // LoginObserver dismisses the loading indicator and, on a valid account, closes this screen.
      LCUser.signUpOrLoginByMobilePhoneInBackground(phone, code).subscribe(new LoginObserver(activity));
   }

   public static final Activity access$getActivity(PhoneLoginActivity activity) {
      return activity.getActivity();
   }

   public PhoneLoginActivity() {
      final class SignatureNameFunction extends Lambda<String> implements Function0<String> {
         public SignatureNameFunction() {
            super(0);
         }

         @Override
         @NotNull
         public final String invoke() {
            String pkgname = PhoneLoginActivity.this.getPackageName();
            // The signature name is one of two fixed names, chosen by the result of
            // o000O0_2.Oooo00o on the package name.
            return o000O0_2.Oooo00o(pkgname, "nordetro", false, 2, null) ? "Nordetro sign" : "Pollykann Sign";
         }
      }

      this.signNameLazy = LazyKt.lazy(new SignatureNameFunction());
      this.templateName = "UserSign";
   }

   /**
    * These static bridges let the timer callbacks and the observer classes read and change this
    * activity's state.
    */
   public static final void access$beginCountdown(PhoneLoginActivity activity) {
      activity.startCountdown();
   }

   public static final void access$setCountdownTimer(PhoneLoginActivity activity, CountDownTimer timer) {
      activity.countDownTimer = timer;
   }

   public static final void access$setRemainingMillis(PhoneLoginActivity activity, long millis) {
      activity.remainingMillis = millis;
   }

   public static final void access$refreshSendCodeText(PhoneLoginActivity activity) {
      activity.updateSendCodeText();
   }

   public static final void access$refreshSendCodeButton(PhoneLoginActivity activity) {
      activity.updateSendCodeButton();
   }

   public static final void access$refreshLoginButton(PhoneLoginActivity activity) {
      activity.updateLoginButton();
   }
}
