/*
 * Gives typed access to the dialog_mode_changed layout: a LinearLayout named lySelects and a title
 * TextView under a ConstraintLayout root. inflate produces the view tree, and bind resolves both
 * children by id, lySelects first and then tvTitle, before building the binding.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

public final class DialogModeChangedBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout lySelects;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public static DialogModeChangedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogModeChangedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is attached only through addView below, and only when attachToParent is true; a
        // null parent in that case throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_mode_changed, parent, false);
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

    public DialogModeChangedBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout lySelects,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.lySelects = lySelects;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static DialogModeChangedBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // If lySelects is found but tvTitle is not, id was last set to R.id.tvTitle, so the thrown
        // message carries that resource's name.
        missingId: {
            id = R.id.lySelects;
            LinearLayout lySelects = ViewBindings.findChildViewById(rootView, id);
            if (lySelects == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout; otherwise this cast throws
            // ClassCastException even though both children were found.
            return new DialogModeChangedBinding((ConstraintLayout) rootView, lySelects, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
