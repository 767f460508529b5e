package com.jallarix.common.ui.activity.account;

import android.view.View;
import android.widget.TextView;

/**
 * Opens the registration screen when the register link on the login screen is clicked.
 */
public final class OpenRegisterListener implements View.OnClickListener {
    public final LoginActivity val$activity;
    public final View val$view;

    public OpenRegisterListener(View view, LoginActivity loginActivity) {
        this.val$view = view;
        this.val$activity = loginActivity;
    }

    @Override
    public final void onClick(View v) {
        TextView textView = (TextView) this.val$view;

        this.val$activity.launchActivity(AccountRegistActivity.class);
    }
}
