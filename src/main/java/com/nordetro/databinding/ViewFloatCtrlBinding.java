/*
 * Holds typed references to the views of the view_float_ctrl layout, so callers reach them without
 * repeated lookups. Both inflate overloads end in bind, and bind can also wrap a view tree that
 * already exists. bind looks up eight required children by id under a LinearLayout root and throws
 * if any is absent. A binding object therefore exists only with every field set, and its fields
 * never change after the constructor.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

public final class ViewFloatCtrlBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivCtrl;

  @NonNull
  public final FrameLayout lyCtrl;

  @NonNull
  public final LinearLayout lyInfo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  public ViewFloatCtrlBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull ImageView ivCancel, @NonNull ImageView ivCover, @NonNull ImageView ivCtrl,
      @NonNull FrameLayout lyCtrl, @NonNull LinearLayout lyInfo, @NonNull TextView tvName,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivCancel = ivCancel;
    this.ivCover = ivCover;
    this.ivCtrl = ivCtrl;
    this.lyCtrl = lyCtrl;
    this.lyInfo = lyInfo;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFloatCtrlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is not attached
    // to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFloatCtrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use parent for layout params, while attaching is
    // left to the explicit addView below; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_float_ctrl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFloatCtrlBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id at the first view not found.
    // For example, if divider and ivCancel are present but ivCover is absent, id ends as
    // R.id.ivCover.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivCtrl;
      ImageView ivCtrl = ViewBindings.findChildViewById(rootView, id);
      if (ivCtrl == null) {
        break missingId;
      }

      id = R.id.lyCtrl;
      FrameLayout lyCtrl = ViewBindings.findChildViewById(rootView, id);
      if (lyCtrl == null) {
        break missingId;
      }

      id = R.id.lyInfo;
      LinearLayout lyInfo = ViewBindings.findChildViewById(rootView, id);
      if (lyInfo == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; a root that is not a LinearLayout fails
      // this cast with ClassCastException.
      return new ViewFloatCtrlBinding((LinearLayout) rootView, divider, ivCancel, ivCover, ivCtrl,
          lyCtrl, lyInfo, tvName, tvTime);
    }
    // Turns the failing id into its resource name, so the exception message names the view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
