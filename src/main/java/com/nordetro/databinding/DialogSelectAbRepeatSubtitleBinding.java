/*
 * Gives typed access to the dialog_select_ab_repeat_subtitle layout: a RecyclerView and four
 * TextViews under a LinearLayout root. inflate builds the layout and hands the root to bind, which
 * resolves rvList, tvDesSelect1, tvDesSelect2, tvDesUnselect and tvFinished in that order. Each
 * lookup must succeed before the next runs. The binding is constructed only after all five
 * succeed, and the first absent view is named in a NullPointerException.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

public final class DialogSelectAbRepeatSubtitleBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvList;
    @NonNull
    public final TextView tvDesSelect1;
    @NonNull
    public final TextView tvDesSelect2;
    @NonNull
    public final TextView tvDesUnselect;
    @NonNull
    public final TextView tvFinished;
    @NonNull
    public static DialogSelectAbRepeatSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSelectAbRepeatSubtitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by the addView call below rather than by the inflater, and only when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_select_ab_repeat_subtitle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    public DialogSelectAbRepeatSubtitleBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvList,
            @NonNull TextView tvDesSelect1, @NonNull TextView tvDesSelect2, @NonNull TextView tvDesUnselect,
            @NonNull TextView tvFinished) {
        this.rootView = rootView;
        this.rvList = rvList;
        this.tvDesSelect1 = tvDesSelect1;
        this.tvDesSelect2 = tvDesSelect2;
        this.tvDesUnselect = tvDesUnselect;
        this.tvFinished = tvFinished;
    }

    @NonNull
    public static DialogSelectAbRepeatSubtitleBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // A failure at tvDesUnselect, for example, means rvList and both tvDesSelect views were
        // found, tvFinished is skipped, and id holds R.id.tvDesUnselect.
        missingId: {
            id = R.id.rvList;
            // The result is cast to RecyclerView at this assignment, so a view of another class
            // under this id throws ClassCastException instead of breaking out.
            RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.tvDesSelect1;
            TextView tvDesSelect1 = ViewBindings.findChildViewById(rootView, id);
            if (tvDesSelect1 == null) {
                break missingId;
            }

            id = R.id.tvDesSelect2;
            TextView tvDesSelect2 = ViewBindings.findChildViewById(rootView, id);
            if (tvDesSelect2 == null) {
                break missingId;
            }

            id = R.id.tvDesUnselect;
            TextView tvDesUnselect = ViewBindings.findChildViewById(rootView, id);
            if (tvDesUnselect == null) {
                break missingId;
            }

            id = R.id.tvFinished;
            TextView tvFinished = ViewBindings.findChildViewById(rootView, id);
            if (tvFinished == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed; the cast assumes the layout's root is a
            // LinearLayout.
            return new DialogSelectAbRepeatSubtitleBinding((LinearLayout) rootView, rvList, tvDesSelect1, tvDesSelect2,
                    tvDesUnselect, tvFinished);
        }
        // Built from whichever id the failed lookup last set, resolved to its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
