/*
 * Opens the password-reset screen when the login screen's forgot-password link is clicked,
 * starting it through the login activity's launchActivity.
 */
package com.jallarix.common.ui.activity.account;

import android.view.View;
import android.widget.TextView;

public final class OpenForgetPasswordListener implements View.OnClickListener {
    public final LoginActivity val$activity;
    public final View val$view;

    public OpenForgetPasswordListener(View view, LoginActivity loginActivity) {
        this.val$view = view;
        this.val$activity = loginActivity;
    }

    @Override
    public final void onClick(View v) {
        TextView textView= (TextView) this.val$view;

     this.val$activity.launchActivity(ForgetPasswordActivity.class);
    }
}
