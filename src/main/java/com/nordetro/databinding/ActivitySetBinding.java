/*
 * Holds typed references to the activity_set layout: a LinearLayout root and five SuperTextView
 * children. Both inflate overloads create the tree and pass its root to bind. bind looks each
 * child up by id in a fixed order, leaves through the labeled break on the first null, and
 * otherwise calls the constructor with all five. A holder therefore always has every field set.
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

import com.allen.library.SuperTextView;
import com.nordetro.R;

public final class ActivitySetBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SuperTextView stvLineVisibleSet;

    @NonNull
    public final SuperTextView stvListLoop;

    @NonNull
    public final SuperTextView stvSoundKeyDoubleClickNextSub;

    @NonNull
    public final SuperTextView stvSpeedLoopSet;

    @NonNull
    public final SuperTextView stvSwitchTip;

    public ActivitySetBinding(@NonNull LinearLayout rootView, @NonNull SuperTextView stvLineVisibleSet,
            @NonNull SuperTextView stvListLoop, @NonNull SuperTextView stvSoundKeyDoubleClickNextSub,
            @NonNull SuperTextView stvSpeedLoopSet, @NonNull SuperTextView stvSwitchTip) {
        this.rootView = rootView;
        this.stvLineVisibleSet = stvLineVisibleSet;
        this.stvListLoop = stvListLoop;
        this.stvSoundKeyDoubleClickNextSub = stvSoundKeyDoubleClickNextSub;
        this.stvSpeedLoopSet = stvSpeedLoopSet;
        this.stvSwitchTip = stvSwitchTip;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches; the root is added to the parent only when attachToParent is
        // true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_set, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySetBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the error can name the missing one.
        int id;
        // The order is stvLineVisibleSet, stvListLoop, stvSoundKeyDoubleClickNextSub,
        // stvSpeedLoopSet, stvSwitchTip. Each step first stores its id so that, if a lookup
        // returns null, the throw below reports that id; for instance a layout lacking
        // stvSpeedLoopSet fails with that name after three successful lookups and before
        // stvSwitchTip is tried.
        missingId: {
            id = R.id.stvLineVisibleSet;
            SuperTextView stvLineVisibleSet = ViewBindings.findChildViewById(rootView, id);
            if (stvLineVisibleSet == null) {
                break missingId;
            }

            id = R.id.stvListLoop;
            SuperTextView stvListLoop = ViewBindings.findChildViewById(rootView, id);
            if (stvListLoop == null) {
                break missingId;
            }

            id = R.id.stvSoundKeyDoubleClickNextSub;
            SuperTextView stvSoundKeyDoubleClickNextSub = ViewBindings.findChildViewById(rootView, id);
            if (stvSoundKeyDoubleClickNextSub == null) {
                break missingId;
            }

            id = R.id.stvSpeedLoopSet;
            SuperTextView stvSpeedLoopSet = ViewBindings.findChildViewById(rootView, id);
            if (stvSpeedLoopSet == null) {
                break missingId;
            }

            id = R.id.stvSwitchTip;
            SuperTextView stvSwitchTip = ViewBindings.findChildViewById(rootView, id);
            if (stvSwitchTip == null) {
                break missingId;
            }

            // Reached only when all five lookups return views; rootView must also be a
            // LinearLayout or the cast throws ClassCastException.
            return new ActivitySetBinding((LinearLayout) rootView, stvLineVisibleSet, stvListLoop,
                    stvSoundKeyDoubleClickNextSub, stvSpeedLoopSet, stvSwitchTip);
        }
        // The name is resolved from the last id assigned before the break, so the message always
        // matches the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
