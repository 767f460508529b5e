/*
 * Closes the password-reset screen when the button of the reset confirmation dialog is pressed;
 * the dialog and button index it receives are not consulted.
 */
package com.jallarix.common.ui.activity.account;

import android.content.DialogInterface;

public final class ResetDoneDialogListener implements DialogInterface.OnClickListener {
    public final ForgetPasswordActivity val$activity;

    public ResetDoneDialogListener(ForgetPasswordActivity forgetPasswordActivity) {
        this.val$activity = forgetPasswordActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int num) {
         this.val$activity.finish();
    }
}
