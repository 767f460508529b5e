/*
 * Holds typed references to the views of the itemview_subtitle_play layout, so callers need no
 * per-view lookups. Either inflate overload builds the tree from that layout and hands its root to
 * bind. bind can also be called alone on a tree inflated elsewhere. bind looks up eleven child
 * views by ID in a fixed order and throws on the first absent one, so an instance returned by bind
 * never has a null field. The root must be a RelativeLayout, because bind casts it.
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
import com.nordetro.ui.view.VerticalProgressBar;
import com.jallarix.common.ui.view.SelectableTextView;

public final class ItemviewSubtitlePlayBinding implements ViewBinding {
  /**
   * Top of the view tree and the value getRoot returns; it is the view bind received, not any
   * parent passed to inflate.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCollected;

  @NonNull
  public final ImageView ivSkip;

  @NonNull
  public final RelativeLayout lyDatas;

  @NonNull
  public final VerticalProgressBar pbProgress;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final SelectableTextView tvLineMovie;

  @NonNull
  public final SelectableTextView tvLineTrans;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvSpeedLoopIndex;

  @NonNull
  public final TextView tvSpeedLoopSpeed;

  @NonNull
  public final TextView tvTime;

  /**
   * Only stores the views and does no lookup or check, so a direct caller must supply views from
   * one tree.
   */
  public ItemviewSubtitlePlayBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCollected,
      @NonNull ImageView ivSkip, @NonNull RelativeLayout lyDatas,
      @NonNull VerticalProgressBar pbProgress, @NonNull TextView tvIndex,
      @NonNull SelectableTextView tvLineMovie, @NonNull SelectableTextView tvLineTrans,
      @NonNull TextView tvNote, @NonNull TextView tvSpeedLoopIndex,
      @NonNull TextView tvSpeedLoopSpeed, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivCollected = ivCollected;
    this.ivSkip = ivSkip;
    this.lyDatas = lyDatas;
    this.pbProgress = pbProgress;
    this.tvIndex = tvIndex;
    this.tvLineMovie = tvLineMovie;
    this.tvLineTrans = tvLineTrans;
    this.tvNote = tvNote;
    this.tvSpeedLoopIndex = tvSpeedLoopIndex;
    this.tvSpeedLoopSpeed = tvSpeedLoopSpeed;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewSubtitlePlayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root element's layout attributes are not turned into LayoutParams,
    // and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewSubtitlePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is wanted. The parent is then used only to build
    // the root's LayoutParams, and inflate returns the new root rather than the parent, which is
    // the view bind needs.
    View root = inflater.inflate(R.layout.itemview_subtitle_play, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewSubtitlePlayBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores the ID before its lookup, so a null result lets the break leave id naming
      // that view. Example: if ivSkip is absent, ivCollected is found, then id becomes
      // R.id.ivSkip, the lookup yields null and the exception below names ivSkip.
      id = R.id.ivCollected;
      ImageView ivCollected = ViewBindings.findChildViewById(rootView, id);
      if (ivCollected == null) {
        break missingId;
      }

      id = R.id.ivSkip;
      ImageView ivSkip = ViewBindings.findChildViewById(rootView, id);
      if (ivSkip == null) {
        break missingId;
      }

      id = R.id.lyDatas;
      RelativeLayout lyDatas = ViewBindings.findChildViewById(rootView, id);
      if (lyDatas == null) {
        break missingId;
      }

      id = R.id.pbProgress;
      VerticalProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tvIndex;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = R.id.tvLineMovie;
      SelectableTextView tvLineMovie = ViewBindings.findChildViewById(rootView, id);
      if (tvLineMovie == null) {
        break missingId;
      }

      id = R.id.tvLineTrans;
      SelectableTextView tvLineTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvLineTrans == null) {
        break missingId;
      }

      id = R.id.tvNote;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.tvSpeedLoopIndex;
      TextView tvSpeedLoopIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedLoopIndex == null) {
        break missingId;
      }

      id = R.id.tvSpeedLoopSpeed;
      TextView tvSpeedLoopSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedLoopSpeed == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ItemviewSubtitlePlayBinding((RelativeLayout) rootView, ivCollected, ivSkip,
          lyDatas, pbProgress, tvIndex, tvLineMovie, tvLineTrans, tvNote, tvSpeedLoopIndex,
          tvSpeedLoopSpeed, tvTime);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, so the message reads
    // like "Missing required view with ID: <package>:id/ivSkip".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
