/*
 * Handles the result of a phone sign-up-or-login request. On a valid account it may write the user
 * back, stores the account in the session and closes the login screen; otherwise, or on error, it
 * shows a failure toast. onNext, onError and onComplete each hide the loading indicator that the
 * activity showed before subscribing.
 */
package com.jallarix.common.ui.activity.account;

import cn.leancloud.LCUser;

import com.jallarix.common.model.Account;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.net.ClientParamsKtKt;
import com.jallarix.logic.AccountManager;

import o000Oo0o.o000O00O_2;

import toast.ToastHelper;

import org.jetbrains.annotations.NotNull;

public final class LoginObserver implements Observer<LCUser> {
    public final PhoneLoginActivity activity;

    @Override
    public void onNext(@NotNull LCUser t) {
       activity.dismissLoading();
       Account account = Account.Companion.fromAVUser(t);
       if (account.isValid()) {
          String regfrom = t.getString("reg_from");
          // 没有注册来源时需要回写用户
          boolean needsave = regfrom == null || o000O00O_2.OooOOOo(regfrom);
          // Called before the save is started, so the user that gets saved is the one after
          // sanitizing.
          UserHelper.sanitize(t);
          if (needsave) {
             // The save runs in the background and is not awaited, so the session is set and the
             // screen closed whatever its outcome.
             t.saveInBackground().subscribe(new SaveUserObserver());
          }

          UserSession.Companion.setCurrentAccount(account);
          activity.finish();
       } else {
          ToastHelper.makeText(PhoneLoginActivity.access$getActivity(activity), "登录失败", 1).show();
       }

    }

    @Override
    public void onError(@NotNull Throwable throwable) {
       ToastHelper.makeText(PhoneLoginActivity.access$getActivity(activity), "登录失败:" + throwable.getMessage(), 1).show();
       activity.dismissLoading();
    }

    @Override
    public void onSubscribe(@NotNull Disposable disposable) {
    }

    @Override
    public void onComplete() {
       activity.dismissLoading();
    }

    public LoginObserver(PhoneLoginActivity activity) {
       this.activity = activity;
    }
}
