/*
 * Wraps the activity_speed_loop_set layout, a LinearLayout root around one SwipeRecyclerView, in a
 * holder with typed fields. The inflate overloads create the tree and pass its root to bind, which
 * finds the list by id and throws if it is absent.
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

import com.nordetro.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class ActivitySpeedLoopSetBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SwipeRecyclerView rvList;

    public ActivitySpeedLoopSetBinding(@NonNull LinearLayout rootView, @NonNull SwipeRecyclerView rvList) {
        this.rootView = rootView;
        this.rvList = rvList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySpeedLoopSetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySpeedLoopSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params; whether the root is added to it is decided by
        // attachToParent, and a true value with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_speed_loop_set, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySpeedLoopSetBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the error can name the missing one.
        int id;
        // With one lookup, a failure always reports rvList; on success the block returns before
        // reaching the throw.
        missingId: {
            id = R.id.rvList;
            SwipeRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            return new ActivitySpeedLoopSetBinding((LinearLayout) rootView, rvList);
        }
        // getResourceName gives the qualified id name, ending in id/rvList, which is added to the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
