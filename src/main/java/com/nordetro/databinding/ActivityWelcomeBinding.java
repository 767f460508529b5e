/*
 * Gives typed access to the welcome layout, whose root is its only bound view. Either inflate
 * overload inflates the layout and passes the result to bind. bind casts the root to
 * RelativeLayout and stores that same object in both rootView and flRoot.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nordetro.R;

public final class ActivityWelcomeBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout flRoot;
    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the layout; addView does it afterwards, so a null parent
        // with attachToParent true fails there with NullPointerException.
        View root = inflater.inflate(R.layout.activity_welcome, parent, false);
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

    public ActivityWelcomeBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout flRoot) {
        this.rootView = rootView;
        this.flRoot = flRoot;
    }

    @NonNull
    public static ActivityWelcomeBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup is needed because the root is the bound view; a root that is not a
        // RelativeLayout throws ClassCastException here.
        RelativeLayout flRoot = (RelativeLayout) rootView;

        return new ActivityWelcomeBinding(flRoot, flRoot);
    }
}
