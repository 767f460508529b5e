/*
 * Shows the password-reset screen. onCreate inflates the layout into the toolbar container, sets
 * the title and gives the request button to SendResetClickListener, which reads the email field
 * through bindingOf. The screen closes in one of two ways: an account-changed event arrives while
 * an account is signed in, or the user confirms the dialog shown after the reset mail is sent.
 */
package com.jallarix.common.ui.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.allen.library.SuperButton;
import com.solratra.common.ui.activity.base.BaseActivity;
import com.jallarix.common.model.EventAccountChanged;

import app.databinding.ForgetPasswordBinding;

import com.jallarix.logic.AccountManager;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ForgetPasswordActivity extends BaseActivity {

    /**
     * Set once in onCreate; bindingOf and the listeners read it afterwards, so they rely on
     * onCreate having run first.
     */
    public ActivityForgetPasswordBinding binding;

    /**
     * Static accessor that lets the listener and observer classes in this package use the activity
     * as the context for their toasts.
     */
    public static final Activity activityOf(ForgetPasswordActivity activity) {
        return activity.getActivity();
    }

    /**
     * Exposes the binding so SendResetClickListener can read the email field; it returns null
     * until onCreate has assigned it.
     */
    public static final ActivityForgetPasswordBinding bindingOf(ForgetPasswordActivity activity) {
        return activity.binding;
    }

    /**
     * Delivered on the main thread. If the change leaves a current account set, for example a
     * login finished elsewhere, this screen closes; a change to no account keeps it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NotNull EventAccountChanged event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (AccountManager.Companion.getCurrentAccount() != null) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityForgetPasswordBinding inflate = ActivityForgetPasswordBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        binding = inflate;

        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }

        LinearLayout root = inflate.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        setContentViewWithToolbar(root);
        addTitleBackButton();

        setTitle("重置密码");
        ActivityForgetPasswordBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }

        SuperButton sbRequestReset = binding.sbRequestReset;
        // The listener keeps both the button and this activity; the button is passed on later as
        // the context for the result dialog.
        sbRequestReset.setOnClickListener(new SendResetClickListener(sbRequestReset, this));
    }
}
