/*
 * Gives typed access to the dialog_subtitle_search layout: a SwipeRecyclerView and a
 * MaterialSearchBar under a LinearLayout root. inflate builds the layout and passes the root to
 * bind. bind finds rvList and then sbSearch, returning a binding with both or throwing a
 * NullPointerException that names the first one missing.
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

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.nordetro.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class DialogSubtitleSearchBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SwipeRecyclerView rvList;
    @NonNull
    public final MaterialSearchBar sbSearch;
    @NonNull
    public static DialogSubtitleSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSubtitleSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment happens only through addView below; a true attachToParent with a null parent
        // throws there.
        View root = inflater.inflate(R.layout.dialog_subtitle_search, parent, false);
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

    public DialogSubtitleSearchBinding(@NonNull LinearLayout rootView, @NonNull SwipeRecyclerView rvList,
            @NonNull MaterialSearchBar sbSearch) {
        this.rootView = rootView;
        this.rvList = rvList;
        this.sbSearch = sbSearch;
    }

    @NonNull
    public static DialogSubtitleSearchBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // When rvList is found but sbSearch is not, id was last set to R.id.sbSearch, and that
        // resource's name goes into the message.
        missingId: {
            id = R.id.rvList;
            // This lookup is typed SwipeRecyclerView, so a plain RecyclerView or any other view
            // under rvList throws ClassCastException at this assignment.
            SwipeRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.sbSearch;
            MaterialSearchBar sbSearch = ViewBindings.findChildViewById(rootView, id);
            if (sbSearch == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout.
            return new DialogSubtitleSearchBinding((LinearLayout) rootView, rvList, sbSearch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
