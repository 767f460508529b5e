/*
 * Opens the phone login screen when the matching link on the login screen is clicked, starting it
 * through the login activity's launchActivity.
 */
package com.jallarix.common.ui.activity.account;

import android.view.View;
import android.widget.TextView;

public final class OpenPhoneLoginListener implements View.OnClickListener {
    public final LoginActivity val$activity;
    public final View val$view;

    public OpenPhoneLoginListener(View view, LoginActivity loginActivity) {
        this.val$view = view;
        this.val$activity = loginActivity;
    }

    @Override
    public final void onClick(View v) {
        TextView textView = (TextView) this.val$view;

        this.val$activity.launchActivity(PhoneLoginActivity.class);
    }
}
