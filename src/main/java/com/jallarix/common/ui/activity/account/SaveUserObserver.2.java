package com.jallarix.common.ui.activity.account;

import cn.leancloud.LCObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

/**
 * Observes the background save of a logged-in user. No callback acts on the result.
 */
public final class SaveUserObserver implements Observer<LCObject> {
	public SaveUserObserver() {
	}

	@Override
	public void onSubscribe(@NotNull Disposable d) {
	}

	@Override
	public void onNext(@NotNull LCObject t) {
	}

	@Override
	public void onError(@NotNull Throwable e) {
	}

	@Override
	public void onComplete() {
	}
}
