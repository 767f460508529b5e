/*
 * Validates the email on the password-reset screen and requests a reset mail. The checks are the
 * same as the login form's email checks and run in the same order: blank, rejected by
 * StringUtils.isEmail, ending in ".con", account being cancelled. The first one that fails shows a
 * single toast and nothing is sent. Otherwise it shows the loading indicator and subscribes
 * ResetRequestObserver, passing the clicked button as the context for the result dialog.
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

public final class SendResetClickListener implements View.OnClickListener {
    public final ForgetPasswordActivity val$activity;

    public final View val$view;

    public SendResetClickListener(View view, ForgetPasswordActivity forgetPasswordActivity) {
        this.val$view = view;
        this.val$activity = forgetPasswordActivity;
    }

    @Override
    public final void onClick(View v) {
       SuperButton it = (SuperButton) this.val$view ;
        Editable text = ForgetPasswordActivity.bindingOf(this.val$activity).etEmail.getText();
        CharSequence trimmed = text != null ? StringsKt.trim(text) : null;
        // A null text becomes the string "null", which is not blank, so it is judged by isEmail
        // instead of the blank check.
        String email = String.valueOf(trimmed);
        if (StringsKt.isBlank((CharSequence)email))  {
            ToastHelper.makeText(ForgetPasswordActivity.activityOf(this.val$activity), "请输入邮箱", 1).show();
        } 
        else if (!StringUtils.isEmail(email)) {
            ToastHelper.makeText(ForgetPasswordActivity.activityOf(this.val$activity), "请输入正确的邮箱地址", 1).show();
        }
        else if (StringsKt.endsWith(email, ".con", false)) {
            ToastHelper.makeText(ForgetPasswordActivity.activityOf(this.val$activity), "邮箱格式错误",1).show();
        }   
        else if (AccountManager.Companion.isAccountCancelling(email)) {
          ToastHelper.makeText(ForgetPasswordActivity.activityOf(this.val$activity), "帐号注销中", 1).show();

        }
        else {
            // Only ResetRequestObserver dismisses the loading indicator, in both its success and
            // error paths.
            this.val$activity.showLoading("");
            LCUser.requestPasswordResetInBackground(email).subscribe(new ResetRequestObserver(this.val$activity, it));
        }

    }
}
