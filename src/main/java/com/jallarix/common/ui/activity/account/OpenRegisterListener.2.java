package com.jallarix.common.ui.activity.account;

import android.view.View;
import android.widget.TextView;

/**
 * Opens the registration screen from the login page.
 */
public final class OpenRegisterListener implements View.OnClickListener {
	public final View anchorView;
	public final PhoneLoginActivity activity;

	public OpenRegisterListener(View anchorView, PhoneLoginActivity activity) {
		this.anchorView = anchorView;
		this.activity = activity;
	}

	@Override
	public final void onClick(View it) {
		TextView textView = (TextView) this.anchorView;
		this.activity.launchActivity(AccountRegistActivity.class);
	}
}
