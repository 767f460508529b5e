/*
 * Validates the login form and starts an email login. Checks run in a fixed order: blank email,
 * email rejected by StringUtils.isEmail, email ending in ".con", account being cancelled, blank
 * password. The first check that fails shows one toast and stops. Only when every check passes
 * does it show the loading indicator and subscribe LoginResultObserver to the login call.
 */
package com.jallarix.common.ui.activity.account;

import app.util2.StringUtils;

import android.text.Editable;
import android.view.View;

import cn.leancloud.LCUser;

import com.allen.library.SuperButton;

import com.jallarix.logic.AccountManager;

import kotlin.text.StringsKt;

import toast.ToastHelper;

public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity val$activity;
    public final View val$view;

    public LoginClickListener(View view, LoginActivity loginActivity) {
        this.val$view = view;
        this.val$activity = loginActivity;
    }

    @Override
    public final void onClick(View v) {
        SuperButton it = (SuperButton) this.val$view;
        Editable emailText = LoginActivity.bindingOf(this.val$activity).etEmail.getText();
        CharSequence trimmedPassword = null;
        // A null Editable becomes the string "null" through String.valueOf. That string is not
        // blank, so it skips the blank check and is judged by the email-format check.
        CharSequence trimmedEmail = emailText != null ? StringsKt.trim(emailText) : null;
        String email = String.valueOf(trimmedEmail);
        boolean emailBlank = StringsKt.isBlank((CharSequence)email);

        if (emailBlank) {
            ToastHelper.makeText(LoginActivity.activityOf(this.val$activity), "请输入邮箱", 1).show();
            return;
        }
        else if (!StringUtils.isEmail(email)) {
            ToastHelper.makeText(LoginActivity.activityOf(this.val$activity), "请输入正确的邮箱地址",1).show();
            return;
        }
        else if (StringsKt.endsWith(email, ".con", false)) {
            ToastHelper.makeText(LoginActivity.activityOf(this.val$activity), "邮箱格式错误",1).show();
            return;
        }
        else if(AccountManager.Companion.isAccountCancelling(email))  {
            ToastHelper.makeText(LoginActivity.activityOf(this.val$activity), "帐号注销中",1).show();
            return;
        }
        Editable passwordText = LoginActivity.bindingOf(this.val$activity).etPassword.getText();
        if (passwordText != null) {
            trimmedPassword= StringsKt.trim(passwordText);
        }
        // Null is handled as for the email: missing text becomes "null". Only empty or
        // whitespace-only text in the field gives the blank-password toast.
        String password = String.valueOf(trimmedPassword);
        if (StringsKt.isBlank((CharSequence)password)) {
            ToastHelper.makeText(LoginActivity.activityOf(this.val$activity), "请输入密码",1).show();
        } 
        else {
            // The loading indicator stays up until LoginResultObserver dismisses it in onNext or
            // onError.
            this.val$activity.showLoading("");
            LCUser.loginByEmail(email,password).subscribe(new LoginResultObserver(this.val$activity));

        }

    }
}
