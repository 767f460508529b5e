/*
 * Hosts the email-and-password login screen. onCreate inflates the layout, underlines the
 * forgot-password and register links and wires four click handlers. Three of them open other
 * account screens. LoginClickListener validates the input and starts the login, and
 * LoginResultObserver handles its result. Two EventBus handlers keep the screen in step: one
 * closes it once an account is signed in, the other fills both fields from a registration-pending
 * event. The binding field is the state shared with the helper classes through bindingOf.
 */
package com.jallarix.common.ui.activity.account;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.solratra.common.ui.activity.base.BaseActivity;
import com.jallarix.common.model.EventAccountChanged;
import com.jallarix.common.model.EventAccountRegistWaitCheck;

import app.databinding.LoginBinding;

import com.jallarix.logic.AccountManager;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoginActivity extends BaseActivity {


    /**
     * Assigned in onCreate; both event handlers and bindingOf dereference it, so they depend on
     * onCreate having run.
     */
    public ActivityLoginBinding binding;

    public static final Activity activityOf(LoginActivity activity) {
        return activity.getActivity();
    }

    public static final ActivityLoginBinding bindingOf(LoginActivity activity) {
        return activity.binding;
    }

    /**
     * Closes the login screen as soon as an account change leaves a current account set; a change
     * that leaves no account keeps the screen open for another login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NotNull EventAccountChanged event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if(AccountManager.Companion.getCurrentAccount()!=null){
            finish();
        }
    }

    /**
     * Copies the email and password carried by the event into the two input fields, so the next
     * press of the login button sends those values without retyping.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(@NotNull EventAccountRegistWaitCheck event) {
        Intrinsics.checkNotNullParameter(event, "event");

        binding.etEmail.setText(event.getEmail());
        binding.etPassword.setText(event.getPassword());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityLoginBinding inflate = ActivityLoginBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        binding = inflate;

        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }

        ScrollView root = inflate.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        setContentViewWithToolbar(root);
        addTitleBackButton();

        setTitle("登录");

        ActivityLoginBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        // setFlags replaces the paint's whole flag set, so anti-aliasing is passed along with the
        // underline rather than being dropped.
        binding.tvForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        binding.tvGoToRegist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }

        TextView tvForgetPassword = binding.tvForgetPassword;

        // The forgot-password link starts ForgetPasswordActivity through this activity's
        // launchActivity.
        tvForgetPassword.setOnClickListener(new OpenForgetPasswordListener(tvForgetPassword, this));

        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }

        TextView tvGoToRegist = binding.tvGoToRegist;
        // The register link uses the OpenRegisterListener constructor that takes a LoginActivity.
        tvGoToRegist.setOnClickListener(new OpenRegisterListener(tvGoToRegist, this));

        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }

        TextView tvToPhoneLogin = binding.tvToPhoneLogin;
        // The phone-login link opens PhoneLoginActivity; this screen stays on the back stack
        // behind it.
        tvToPhoneLogin.setOnClickListener(new OpenPhoneLoginListener(tvToPhoneLogin, this));

        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }

        SuperButton sbLogin = binding.sbLogin;
        // The login button's validation and network call live in LoginClickListener, which reads
        // the fields through bindingOf when clicked.
        sbLogin.setOnClickListener(new LoginClickListener(sbLogin, this));
    }
}
