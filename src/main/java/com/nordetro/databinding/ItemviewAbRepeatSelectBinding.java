/*
 * Binds the itemview_ab_repeat_select layout: a ConstraintLayout root with an ImageView,
 * ivChecked, and an included sub-layout. The sub-layout is exposed as its own
 * ItemviewPlayerSubtitleListBinding rather than as a plain view. inflate builds the tree and calls
 * bind. bind finds both children and turns the included view into the nested binding before the
 * constructor stores everything.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

public final class ItemviewAbRepeatSelectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivChecked;

  @NonNull
  public final ItemviewPlayerSubtitleListBinding lySubtitleItem;

  public ItemviewAbRepeatSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivChecked, @NonNull ItemviewPlayerSubtitleListBinding lySubtitleItem) {
    this.rootView = rootView;
    this.ivChecked = ivChecked;
    this.lySubtitleItem = lySubtitleItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewAbRepeatSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewAbRepeatSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater with false, so it affects layout parameters only.
    // Attachment waits for the addView below.
    View root = inflater.inflate(R.layout.itemview_ab_repeat_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewAbRepeatSelectBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, reported if that view is missing.
    int id;
    // ivChecked is searched first. If it is missing, id stays R.id.ivChecked and the
    // lySubtitleItem view is never looked up.
    missingId: {
      id = R.id.ivChecked;
      ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked == null) {
        break missingId;
      }

      id = R.id.lySubtitleItem;
      // This lookup is typed as a plain View because the field stores a binding object, not the
      // view itself.
      View lySubtitleItem = ViewBindings.findChildViewById(rootView, id);
      if (lySubtitleItem == null) {
        break missingId;
      }
      // The found view becomes the root handed to ItemviewPlayerSubtitleListBinding.bind. Anything
      // that call throws propagates out of this bind unchanged, since it sits outside the labelled
      // block's early-exit path.
      ItemviewPlayerSubtitleListBinding binding_lySubtitleItem = ItemviewPlayerSubtitleListBinding.bind(lySubtitleItem);

      // The outer root must be a ConstraintLayout; any other type throws ClassCastException here.
      return new ItemviewAbRepeatSelectBinding((ConstraintLayout) rootView, ivChecked,
          binding_lySubtitleItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
