/*
 * Inflates or wraps the activity_list_play_loop layout and holds typed references to its
 * ConstraintLayout root and its one BaseSelectView child. Both inflate overloads finish in bind,
 * which finds the child by id and builds the holder; getRoot hands back the root so it can be set
 * as the screen's content.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;
import com.nordetro.ui.view.BaseSelectView;

public final class ActivityListPlayLoopBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final BaseSelectView vSelect;

    public ActivityListPlayLoopBinding(@NonNull ConstraintLayout rootView, @NonNull BaseSelectView vSelect) {
        this.rootView = rootView;
        this.vSelect = vSelect;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityListPlayLoopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityListPlayLoopBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root;
        // attaching happens in the check below. This lets the one-argument overload pass a null
        // parent, but a caller that sets attachToParent must supply a non-null parent.
        View root = inflater.inflate(R.layout.activity_list_play_loop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityListPlayLoopBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the error can name the missing one.
        int id;
        // A null lookup breaks out of this labeled block to the throw below, so the constructor
        // and the cast of rootView to ConstraintLayout run only once vSelect is found.
        missingId: {
            id = R.id.vSelect;
            BaseSelectView vSelect = ViewBindings.findChildViewById(rootView, id);
            if (vSelect == null) {
                break missingId;
            }

            return new ActivityListPlayLoopBinding((ConstraintLayout) rootView, vSelect);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
