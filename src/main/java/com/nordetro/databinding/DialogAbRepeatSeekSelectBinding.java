/*
 * Gives typed access to the dialog_ab_repeat_seek_select layout, which holds a RangeSeekBar and a
 * TextView under a ConstraintLayout root. inflate builds the layout and passes the root to bind.
 * bind looks up rsbTime, then tvTimeRange, and either returns a binding with both or throws,
 * naming the first one not found.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaygoo.widget.RangeSeekBar;
import com.nordetro.R;

public final class DialogAbRepeatSeekSelectBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RangeSeekBar rsbTime;
    @NonNull
    public final TextView tvTimeRange;
    @NonNull
    public static DialogAbRepeatSeekSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAbRepeatSeekSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied through addView after inflating, so it requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.dialog_ab_repeat_seek_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public DialogAbRepeatSeekSelectBinding(@NonNull ConstraintLayout rootView, @NonNull RangeSeekBar rsbTime,
            @NonNull TextView tvTimeRange) {
        this.rootView = rootView;
        this.rsbTime = rsbTime;
        this.tvTimeRange = tvTimeRange;
    }

    @NonNull
    public static DialogAbRepeatSeekSelectBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // Because id is overwritten just before each lookup, a missing rsbTime reports
        // R.id.rsbTime without tvTimeRange ever being searched.
        missingId: {
            id = R.id.rsbTime;
            // The generic result is cast to RangeSeekBar at this assignment, so a view of another
            // class under this id throws ClassCastException rather than breaking out.
            RangeSeekBar rsbTime = ViewBindings.findChildViewById(rootView, id);
            if (rsbTime == null) {
                break missingId;
            }

            id = R.id.tvTimeRange;
            TextView tvTimeRange = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeRange == null) {
                break missingId;
            }

            return new DialogAbRepeatSeekSelectBinding((ConstraintLayout) rootView, rsbTime, tvTimeRange);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
