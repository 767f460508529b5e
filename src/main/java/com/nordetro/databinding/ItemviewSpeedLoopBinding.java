/*
 * Holds typed references to the views of the itemview_speed_loop layout: a ConstraintLayout root,
 * an ImageView, a SeekBar and two TextViews. Both inflate overloads produce the tree and delegate
 * to bind. bind looks up ivDelete, seekBar, tvIndex and tvSpeed in that order and throws on the
 * first one missing.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

public final class ItemviewSpeedLoopBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final TextView tvSpeed;

  public ItemviewSpeedLoopBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDelete,
      @NonNull SeekBar seekBar, @NonNull TextView tvIndex, @NonNull TextView tvSpeed) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.seekBar = seekBar;
    this.tvIndex = tvIndex;
    this.tvSpeed = tvSpeed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewSpeedLoopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewSpeedLoopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned; the parent only supplies layout
    // params, and must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.itemview_speed_loop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewSpeedLoopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.seekBar;
      // The lookup result is assigned as SeekBar without a type check, so a view of another type
      // under this id fails with ClassCastException.
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tvIndex;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      return new ItemviewSpeedLoopBinding((ConstraintLayout) rootView, ivDelete, seekBar, tvIndex,
          tvSpeed);
    }
    // Runs only after a break; id names the missing view, e.g. tvIndex when ivDelete and seekBar
    // were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
