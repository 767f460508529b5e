/*
 * Gives typed access to the dialog_play_speed layout: two TextViews named btnFast and btnSlow, two
 * ImageViews, a SeekBar and a speed TextView under a ConstraintLayout root. inflate builds the
 * layout and hands its root to bind, which resolves the six children one after another in
 * declaration order. The binding is constructed only when every lookup succeeds; otherwise a
 * NullPointerException names the first absent view.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

public final class DialogPlaySpeedBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView btnFast;
    @NonNull
    public final TextView btnSlow;
    @NonNull
    public final ImageView ivFast;
    @NonNull
    public final ImageView ivSlow;
    @NonNull
    public final SeekBar sbSpeed;
    @NonNull
    public final TextView tvSpeed;
    @NonNull
    public static DialogPlaySpeedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPlaySpeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches the root; addView does so afterwards when asked, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_play_speed, parent, false);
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

    public DialogPlaySpeedBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnFast,
            @NonNull TextView btnSlow, @NonNull ImageView ivFast, @NonNull ImageView ivSlow, @NonNull SeekBar sbSpeed,
            @NonNull TextView tvSpeed) {
        this.rootView = rootView;
        this.btnFast = btnFast;
        this.btnSlow = btnSlow;
        this.ivFast = ivFast;
        this.ivSlow = ivSlow;
        this.sbSpeed = sbSpeed;
        this.tvSpeed = tvSpeed;
    }

    @NonNull
    public static DialogPlaySpeedBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // Lookups run in field order, btnFast through tvSpeed, and stop at the first failure: if
        // sbSpeed is absent, the four views before it were found, tvSpeed is never searched, and
        // id holds R.id.sbSpeed.
        missingId: {
            id = R.id.btnFast;
            // btnFast and btnSlow are bound as TextView, so whatever carries these ids must be a
            // TextView or a subclass; another class throws ClassCastException at this assignment.
            TextView btnFast = ViewBindings.findChildViewById(rootView, id);
            if (btnFast == null) {
                break missingId;
            }

            id = R.id.btnSlow;
            TextView btnSlow = ViewBindings.findChildViewById(rootView, id);
            if (btnSlow == null) {
                break missingId;
            }

            id = R.id.ivFast;
            ImageView ivFast = ViewBindings.findChildViewById(rootView, id);
            if (ivFast == null) {
                break missingId;
            }

            id = R.id.ivSlow;
            ImageView ivSlow = ViewBindings.findChildViewById(rootView, id);
            if (ivSlow == null) {
                break missingId;
            }

            id = R.id.sbSpeed;
            SeekBar sbSpeed = ViewBindings.findChildViewById(rootView, id);
            if (sbSpeed == null) {
                break missingId;
            }

            id = R.id.tvSpeed;
            TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
            if (tvSpeed == null) {
                break missingId;
            }

            // The cast requires the inflated root to be a ConstraintLayout.
            return new DialogPlaySpeedBinding((ConstraintLayout) rootView, btnFast, btnSlow, ivFast, ivSlow, sbSpeed,
                    tvSpeed);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
