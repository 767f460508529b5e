/*
 * Gives typed access to the dialog_popup_ad layout: a close ImageView, an ImageViewHeightFit and a
 * TextView under a RelativeLayout root. inflate builds the layout and passes the root to bind.
 * bind looks up ivClose, ivImage and tvText in that order and builds the binding only when all
 * three exist; the first absent one is reported by resource name.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;
import com.nordetro.ui.widget.ImageViewHeightFit;

public final class DialogPopupAdBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final ImageViewHeightFit ivImage;
    @NonNull
    public final TextView tvText;
    @NonNull
    public static DialogPopupAdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPopupAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to the addView call below, which runs only when attachToParent is
        // true and then needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_popup_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    public DialogPopupAdBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
            @NonNull ImageViewHeightFit ivImage, @NonNull TextView tvText) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.ivImage = ivImage;
        this.tvText = tvText;
    }

    @NonNull
    public static DialogPopupAdBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        // With ivClose present and ivImage absent, id was last set to R.id.ivImage, so tvText is
        // never looked up and the message names ivImage.
        missingId: {
            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.ivImage;
            // The view under this id must be an ImageViewHeightFit or a subclass; a plain
            // ImageView there throws ClassCastException at this assignment.
            ImageViewHeightFit ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.tvText;
            TextView tvText = ViewBindings.findChildViewById(rootView, id);
            if (tvText == null) {
                break missingId;
            }

            return new DialogPopupAdBinding((RelativeLayout) rootView, ivClose, ivImage, tvText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
