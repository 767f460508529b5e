/*
 * Wraps the activity_main layout, a LinearLayout root holding a BottomNavigationView and a
 * ViewPager, in a holder with typed fields. The inflate overloads create the tree and hand its
 * root to bind, which checks both children in order and throws if either is absent.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nordetro.R;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final BottomNavigationView tbTab;

    @NonNull
    public final ViewPager vpPager;

    public ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull BottomNavigationView tbTab,
            @NonNull ViewPager vpPager) {
        this.rootView = rootView;
        this.tbTab = tbTab;
        this.vpPager = vpPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The third argument is always false; any attaching is done by the following addView,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the error can name the missing one.
        int id;
        // tbTab is looked up first, so a layout lacking both children reports tbTab; vpPager is
        // only searched once tbTab is found.
        missingId: {
            id = R.id.tbTab;
            BottomNavigationView tbTab = ViewBindings.findChildViewById(rootView, id);
            if (tbTab == null) {
                break missingId;
            }

            id = R.id.vpPager;
            ViewPager vpPager = ViewBindings.findChildViewById(rootView, id);
            if (vpPager == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new ActivityMainBinding((LinearLayout) rootView, tbTab, vpPager);
        }
        // id holds whichever lookup failed last, and its resource name is put into the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
