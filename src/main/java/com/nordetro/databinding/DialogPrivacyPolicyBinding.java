/*
 * Gives typed access to the dialog_privacy_policy layout: a SuperButton held in tvAgree and three
 * TextViews under a RelativeLayout root. Either inflate overload inflates the layout and hands the
 * root to bind, which finds tvAgree, tvClose, tvConnent and tvTipConnent in that order. The
 * binding is built only when all four are found; the first missing view ends the search and is
 * named in a NullPointerException.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperButton;
import com.nordetro.R;

public final class DialogPrivacyPolicyBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final SuperButton tvAgree;
    @NonNull
    public final TextView tvClose;
    @NonNull
    public final TextView tvConnent;
    @NonNull
    public final TextView tvTipConnent;
    @NonNull
    public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root; attachToParent is honoured by addView below, so it
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_privacy_policy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    public DialogPrivacyPolicyBinding(@NonNull RelativeLayout rootView, @NonNull SuperButton tvAgree,
            @NonNull TextView tvClose, @NonNull TextView tvConnent, @NonNull TextView tvTipConnent) {
        this.rootView = rootView;
        this.tvAgree = tvAgree;
        this.tvClose = tvClose;
        this.tvConnent = tvConnent;
        this.tvTipConnent = tvTipConnent;
    }

    @NonNull
    public static DialogPrivacyPolicyBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // If tvConnent is missing, tvAgree and tvClose were found, tvTipConnent is never searched,
        // and id holds R.id.tvConnent for the message.
        missingId: {
            id = R.id.tvAgree;
            // This lookup is typed SuperButton, so the view with this id must be a SuperButton or
            // a subclass; any other class throws ClassCastException here.
            SuperButton tvAgree = ViewBindings.findChildViewById(rootView, id);
            if (tvAgree == null) {
                break missingId;
            }

            id = R.id.tvClose;
            TextView tvClose = ViewBindings.findChildViewById(rootView, id);
            if (tvClose == null) {
                break missingId;
            }

            id = R.id.tvConnent;
            TextView tvConnent = ViewBindings.findChildViewById(rootView, id);
            if (tvConnent == null) {
                break missingId;
            }

            id = R.id.tvTipConnent;
            TextView tvTipConnent = ViewBindings.findChildViewById(rootView, id);
            if (tvTipConnent == null) {
                break missingId;
            }

            // Casting the root requires the layout's top view to be a RelativeLayout.
            return new DialogPrivacyPolicyBinding((RelativeLayout) rootView, tvAgree, tvClose, tvConnent, tvTipConnent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
