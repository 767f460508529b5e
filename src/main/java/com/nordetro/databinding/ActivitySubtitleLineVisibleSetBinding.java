/*
 * Binds the activity_subtitle_line_visible_set layout, a ConstraintLayout root with one
 * BaseSelectView child, to a holder with typed fields. The inflate overloads build the tree and
 * hand its root to bind, which finds the child by id and builds the holder or throws when the
 * child is absent.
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

public final class ActivitySubtitleLineVisibleSetBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final BaseSelectView vSelect;

    public ActivitySubtitleLineVisibleSetBinding(@NonNull ConstraintLayout rootView, @NonNull BaseSelectView vSelect) {
        this.rootView = rootView;
        this.vSelect = vSelect;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySubtitleLineVisibleSetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySubtitleLineVisibleSetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing attachToParent false to the inflater keeps the returned view as the layout root,
        // which bind relies on for its cast; any attaching happens in the addView below.
        View root = inflater.inflate(R.layout.activity_subtitle_line_visible_set, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySubtitleLineVisibleSetBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the error can name the missing one.
        int id;
        // The labeled block lets a failed lookup skip straight to the throw, so the constructor
        // never sees a null vSelect.
        missingId: {
            id = R.id.vSelect;
            BaseSelectView vSelect = ViewBindings.findChildViewById(rootView, id);
            if (vSelect == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; another type makes this cast throw
            // ClassCastException after the lookup has already succeeded.
            return new ActivitySubtitleLineVisibleSetBinding((ConstraintLayout) rootView, vSelect);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
