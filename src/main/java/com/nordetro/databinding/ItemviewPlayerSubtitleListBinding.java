/*
 * Holds typed references to the views of the itemview_player_subtitle_list layout: a
 * ConstraintLayout root, one ImageView, four TextViews and four plain Views. inflate builds the
 * tree and hands it to bind, which resolves nine child ids in a fixed order and returns a binding
 * only when every lookup succeeds. A missing view ends the search at once and raises a
 * NullPointerException carrying that id's resource name, so later ids are not checked.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

public final class ItemviewPlayerSubtitleListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivNote;

  /**
   * Typed as plain View, so callers reach it through View methods only, without a narrower type.
   */
  @NonNull
  public final View lineCollect;

  @NonNull
  public final View lineNote;

  @NonNull
  public final TextView tvLine1;

  @NonNull
  public final TextView tvLine2;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final View vCurBg;

  @NonNull
  public final View vDividerTop;

  public ItemviewPlayerSubtitleListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivNote, @NonNull View lineCollect, @NonNull View lineNote,
      @NonNull TextView tvLine1, @NonNull TextView tvLine2, @NonNull TextView tvNote,
      @NonNull TextView tvTime, @NonNull View vCurBg, @NonNull View vDividerTop) {
    this.rootView = rootView;
    this.ivNote = ivNote;
    this.lineCollect = lineCollect;
    this.lineNote = lineNote;
    this.tvLine1 = tvLine1;
    this.tvLine2 = tvLine2;
    this.tvNote = tvNote;
    this.tvTime = tvTime;
    this.vCurBg = vCurBg;
    this.vDividerTop = vDividerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewPlayerSubtitleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewPlayerSubtitleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params but not attached here, so the returned view is this
    // layout's root; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.itemview_player_subtitle_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewPlayerSubtitleListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; the nine checks share one id variable so the error path can
    // report whichever one broke out.
    missingId: {
      id = R.id.ivNote;
      ImageView ivNote = ViewBindings.findChildViewById(rootView, id);
      if (ivNote == null) {
        break missingId;
      }

      id = R.id.lineCollect;
      // The generic result is taken as View here, so any view type carrying this id is accepted.
      View lineCollect = ViewBindings.findChildViewById(rootView, id);
      if (lineCollect == null) {
        break missingId;
      }

      id = R.id.lineNote;
      View lineNote = ViewBindings.findChildViewById(rootView, id);
      if (lineNote == null) {
        break missingId;
      }

      id = R.id.tvLine1;
      TextView tvLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine1 == null) {
        break missingId;
      }

      id = R.id.tvLine2;
      TextView tvLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLine2 == null) {
        break missingId;
      }

      id = R.id.tvNote;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.vCurBg;
      View vCurBg = ViewBindings.findChildViewById(rootView, id);
      if (vCurBg == null) {
        break missingId;
      }

      id = R.id.vDividerTop;
      View vDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (vDividerTop == null) {
        break missingId;
      }

      return new ItemviewPlayerSubtitleListBinding((ConstraintLayout) rootView, ivNote, lineCollect,
          lineNote, tvLine1, tvLine2, tvNote, tvTime, vCurBg, vDividerTop);
    }
    // With all views up to tvTime present but vCurBg absent, id is vCurBg's and the message names
    // that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
