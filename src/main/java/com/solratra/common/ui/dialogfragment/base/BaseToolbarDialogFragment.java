/*
 * Provides a dialog fragment whose view is a shared toolbar layout with a frame that subclasses
 * fill with their own content. onCreateView inflates that layout and stores the toolbar and frame
 * in fields. setContentView, addTitleBackButton and setTitle all use those fields, so they must
 * run after onCreateView, or they hit null. The toolbar's back button dismisses the dialog.
 */
package com.solratra.common.ui.dialogfragment.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.nordetro.R;
import com.google.android.material.appbar.MaterialToolbar;

public class BaseToolbarDialogFragment extends DialogFragment {

    /**
     * Both fields stay null until onCreateView assigns them from the inflated layout.
     */
    protected MaterialToolbar mToolbar = null;
    protected FrameLayout flViewContainer = null;

    public final void onNavigationClick(View v) {
        this.dismiss();
    }

    public void setContentView(@LayoutRes int resId) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated views are added to the frame directly and the
        // returned view is not needed.
        mInflater.inflate(resId, flViewContainer, true);
    }

    public void setContentView(View contentView) {
        // -1 is MATCH_PARENT for width and height, so the content fills the frame.
        flViewContainer.addView(contentView, new ViewGroup.LayoutParams(-1, -1));
    }

    public void addTitleBackButton(@DrawableRes int resBackIcon) {
        mToolbar.setNavigationIcon(resBackIcon);
        mToolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    public void fullScreen() {
        // setStyle has no effect once the dialog exists, so call this before the dialog is
        // created, for example in onCreate.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Fullscreen);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.activity_base_with_toolbar, container, false);
        mToolbar = view.findViewById(R.id.tbBaseToolbar);
        flViewContainer = view.findViewById(R.id.flViewContainer);

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setTitle(String title) {
        mToolbar.setTitle(title);
    }
}
