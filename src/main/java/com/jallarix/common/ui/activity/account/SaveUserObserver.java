/*
 * Observes the background save of the logged-in user. Each callback only checks its argument for
 * null, so success, failure and completion of the save are all ignored and the login flow goes on
 * regardless.
 */
package com.jallarix.common.ui.activity.account;

import cn.leancloud.LCObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SaveUserObserver implements Observer<LCObject> {
    public SaveUserObserver() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(@NotNull Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }

    @Override
    public void onSubscribe(@NotNull Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
    }

    @Override
    public void onNext(@NotNull LCObject t) {
        Intrinsics.checkNotNullParameter(t, "t");
    }
}
