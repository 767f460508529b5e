/*
 * Builds a holder for the activity_local_folder layout with typed fields for its RelativeLayout
 * root, a LinearLayout, a SwipeRecyclerView, a TextView and a FolderLevelView. Either inflate
 * overload creates the view tree and passes its root to bind. bind finds the four children by id
 * in a fixed order and stops at the first one that is absent, so a holder only exists when every
 * field is non-null.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;
import com.nordetro.ui.view.FolderLevelView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class ActivityLocalFolderBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final LinearLayout lyNoData;

    @NonNull
    public final SwipeRecyclerView rvList;

    @NonNull
    public final TextView tvHowImport;

    @NonNull
    public final FolderLevelView vFolderLevel;

    public ActivityLocalFolderBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout lyNoData,
            @NonNull SwipeRecyclerView rvList, @NonNull TextView tvHowImport, @NonNull FolderLevelView vFolderLevel) {
        this.rootView = rootView;
        this.lyNoData = lyNoData;
        this.rvList = rvList;
        this.tvHowImport = tvHowImport;
        this.vFolderLevel = vFolderLevel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLocalFolderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLocalFolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root rather than the
        // parent, which bind needs because it casts that root to RelativeLayout.
        View root = inflater.inflate(R.layout.activity_local_folder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLocalFolderBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so the error can name the missing one.
        int id;
        // Lookups run in the order lyNoData, rvList, tvHowImport, vFolderLevel. If the layout has
        // no rvList, for example, id still holds R.id.rvList when the break fires, so the error
        // names rvList and the last two are never looked up.
        missingId: {
            id = R.id.lyNoData;
            LinearLayout lyNoData = ViewBindings.findChildViewById(rootView, id);
            if (lyNoData == null) {
                break missingId;
            }

            id = R.id.rvList;
            SwipeRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.tvHowImport;
            TextView tvHowImport = ViewBindings.findChildViewById(rootView, id);
            if (tvHowImport == null) {
                break missingId;
            }

            id = R.id.vFolderLevel;
            FolderLevelView vFolderLevel = ViewBindings.findChildViewById(rootView, id);
            if (vFolderLevel == null) {
                break missingId;
            }

            // The cast is reached only after all four children are found; a root that is not a
            // RelativeLayout throws ClassCastException here instead of the NullPointerException
            // below.
            return new ActivityLocalFolderBinding((RelativeLayout) rootView, lyNoData, rvList,
                    tvHowImport, vFolderLevel);
        }
        // getResourceName turns the int id into its qualified name ending in id/ and the entry, so
        // the message for the example above ends in id/rvList.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
