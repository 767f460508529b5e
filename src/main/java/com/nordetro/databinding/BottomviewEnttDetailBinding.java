/*
 * Gives typed access to the bottomview_entt_detail layout's two text views and divider under a
 * LinearLayout root. Both inflate overloads inflate the layout and hand its root to bind. bind
 * searches for each child by id in a fixed order and constructs the binding only once all three
 * are found. The first absent child ends the search and is reported by resource name in a
 * NullPointerException, so no half-filled binding is returned.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.nordetro.R;

public final class BottomviewEnttDetailBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvFullSubTitle;
    @NonNull
    public final TextView tvVideo;
    @NonNull
    public final MaterialDivider vDivider;
    @NonNull
    public static BottomviewEnttDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomviewEnttDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and adding the view by hand keeps one path for both
        // cases; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.bottomview_entt_detail, parent, false);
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

    public BottomviewEnttDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFullSubTitle,
            @NonNull TextView tvVideo, @NonNull MaterialDivider vDivider) {
        this.rootView = rootView;
        this.tvFullSubTitle = tvFullSubTitle;
        this.tvVideo = tvVideo;
        this.vDivider = vDivider;
    }

    @NonNull
    public static BottomviewEnttDetailBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // id is set before each search, so after a break it names the failed lookup: if tvVideo is
        // absent, tvFullSubTitle was already found and the message names R.id.tvVideo's resource.
        missingId: {
            id = R.id.tvFullSubTitle;
            TextView tvFullSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvFullSubTitle == null) {
                break missingId;
            }

            id = R.id.tvVideo;
            TextView tvVideo = ViewBindings.findChildViewById(rootView, id);
            if (tvVideo == null) {
                break missingId;
            }

            id = R.id.vDivider;
            MaterialDivider vDivider = ViewBindings.findChildViewById(rootView, id);
            if (vDivider == null) {
                break missingId;
            }

            // Reached only when all three lookups succeed; the cast throws ClassCastException if
            // the layout root is not a LinearLayout.
            return new BottomviewEnttDetailBinding((LinearLayout) rootView, tvFullSubTitle, tvVideo, vDivider);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
