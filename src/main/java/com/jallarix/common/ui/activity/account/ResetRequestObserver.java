/*
 * Handles the result of a password-reset request. A successful call carries an LCNull rather than
 * data. On success it hides the loading indicator and shows a dialog saying the reset mail was
 * sent; the dialog's only button closes the screen through ResetDoneDialogListener. On failure it
 * hides the loading indicator and shows a toast with the error message, leaving the screen open.
 */
package com.jallarix.common.ui.activity.account;

import cn.leancloud.types.LCNull;

import com.allen.library.SuperButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.translation.CommonExtensionsKt;

import toast.ToastHelper;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ResetRequestObserver implements Observer<LCNull> {
    public final ForgetPasswordActivity val$activity;
    public final SuperButton val$button;

    public ResetRequestObserver(ForgetPasswordActivity forgetPasswordActivity, SuperButton button) {
        this.val$activity = forgetPasswordActivity;
        this.val$button = button;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(@NotNull Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // The error's message is appended to the toast text; the screen remains open, so the email
        // can be corrected and sent again.
        ToastHelper.makeText(ForgetPasswordActivity.activityOf(this.val$activity), "邮件发送失败:" + e.getMessage(),1).show();
        this.val$activity.dismissLoading();
    }

    @Override
    public void onSubscribe(@NotNull Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
    }

    @Override
    public void onNext(@NotNull LCNull t) {
        Intrinsics.checkNotNullParameter(t, "t");
        this.val$activity.dismissLoading();
        // The dialog takes its context from the clicked button, and its single positive button is
        // the only path here that finishes the activity.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.val$button.getContext()).setTitle("重置密码").setMessage("已向此邮箱发送重置密码的邮件，请点击邮箱中的链接重新设置密码").setPositiveButton("知道了", new ResetDoneDialogListener(this.val$activity));
        Intrinsics.checkNotNullExpressionValue(builder, "override fun onCreate(sa\u2026       })\n        }\n    }");
        Extensions.showDialog(builder);
    }
}
