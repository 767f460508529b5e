package com.jallarix.common.ui.activity.account;

import android.view.View;
import android.widget.TextView;

import com.solratra.common.ui.activity.base.BaseActivity;

/**
 * Opens the registration screen when the register link on the login screen (or the phone login
 * page) is clicked.
 */
public final class OpenRegisterListener implements View.OnClickListener {
    public final BaseActivity val$activity;
    public final View val$view;

    public OpenRegisterListener(View view, LoginActivity loginActivity) {
        this.val$view = view;
        this.val$activity = loginActivity;
    }

    public OpenRegisterListener(View anchorView, PhoneLoginActivity activity) {
        this.val$view = anchorView;
        this.val$activity = activity;
    }

    @Override
    public final void onClick(View v) {
        TextView textView = (TextView) this.val$view;

        this.val$activity.launchActivity(AccountRegistActivity.class);
    }
}
