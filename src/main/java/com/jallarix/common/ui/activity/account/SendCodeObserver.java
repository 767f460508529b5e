/*
 * Reacts to an SMS code request started from PhoneLoginActivity: on success it shows a toast and
 * starts the resend countdown, on failure it shows an error toast, and onNext, onError and
 * onComplete each hide the loading indicator.
 */
package com.jallarix.common.ui.activity.account;

import cn.leancloud.types.LCNull;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import toast.ToastHelper;

import org.jetbrains.annotations.NotNull;

public final class SendCodeObserver implements Observer<LCNull> {
	public final PhoneLoginActivity activity;

	public SendCodeObserver(PhoneLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSubscribe(@NotNull Disposable d) {
	}

	@Override
	public void onNext(@NotNull LCNull t) {
		ToastHelper.success(this.activity, "验证码发送成功").show();
		// The countdown starts only after the server accepted the request, so a failed send leaves
		// sending possible right away.
		PhoneLoginActivity.access$beginCountdown(this.activity);
		this.activity.dismissLoading();
	}

	@Override
	public void onError(@NotNull Throwable e) {
		ToastHelper.error(this.activity, "验证码发送失败").show();
		this.activity.dismissLoading();
	}

	@Override
	public void onComplete() {
		this.activity.dismissLoading();
	}
}
