/*
 * Receives the result of the email login. On success it converts the user into an Account. If the
 * account is valid, it updates and saves the user in the background, makes it the current account
 * and closes the login screen. If the account is invalid or the call fails, it shows a failure
 * toast and the screen stays open.
 */
package com.jallarix.common.ui.activity.account;

import cn.leancloud.LCUser;

import com.jallarix.common.model.Account;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jallarix.logic.AccountManager;
import app.net.ClientParamsKtKt;

import toast.ToastHelper;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LoginResultObserver implements Observer<LCUser> {
    public final LoginActivity val$activity;

    public LoginResultObserver(LoginActivity loginActivity) {
        this.val$activity = loginActivity;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(@NotNull Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        this.val$activity.dismissLoading();
        // The error's message is appended to the toast text; the activity is not finished, so the
        // user can try again.
        ToastHelper.makeText(LoginActivity.activityOf(this.val$activity), "登录失败:" + e.getMessage(),1).show();
    }

    @Override
    public void onSubscribe(@NotNull Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
    }

    @Override
    public void onNext(@NotNull LCUser t) {
        Intrinsics.checkNotNullParameter(t, "t");
        this.val$activity.dismissLoading();
        Account account = Account.Companion.fromAVUser(t);
        if (account.isValid()) {
            Extensions.updateUserInfo(t);
            // The save is started without waiting for it, and SaveUserObserver ignores its
            // outcome, so closing the screen never depends on it.
            t.saveInBackground().subscribe(new SaveUserObserver());
            AccountManager.Companion.setCurrentAccount(account);
            this.val$activity.finish();
            return;
        }
        // An invalid account is never stored as current, and the screen stays open.
        ToastHelper.makeText(LoginActivity.activityOf(this.val$activity), "登录失败",1).show();
    }
}
