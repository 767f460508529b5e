/*
 * Holds typed references to the views of the notification_view_audio_player layout. These are four
 * image views, two nested LinearLayouts, a ProgressBar and five text views, plus the LinearLayout
 * root. inflate builds the tree and hands its root to bind, which can also wrap a tree inflated
 * elsewhere. bind looks up twelve IDs in field order and throws on the first absent one.
 * lyPlayerRoot is not looked up but set to the root itself, so in a bound instance it and rootView
 * are the same object.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

public final class NotificationViewAudioPlayerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivPre;

  @NonNull
  public final LinearLayout lyCtrl;

  /**
   * Set by bind to the root view, so it equals rootView whenever the instance came from bind.
   */
  @NonNull
  public final LinearLayout lyPlayerRoot;

  @NonNull
  public final LinearLayout lyProgress;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final TextView tvCurTime;

  @NonNull
  public final TextView tvSubtitle1;

  @NonNull
  public final TextView tvSubtitle2;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalTime;

  /**
   * Takes rootView and lyPlayerRoot as separate arguments; bind passes the root for both, while a
   * direct caller may pass different views.
   */
  public NotificationViewAudioPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCover, @NonNull ImageView ivNext, @NonNull ImageView ivPlay,
      @NonNull ImageView ivPre, @NonNull LinearLayout lyCtrl, @NonNull LinearLayout lyPlayerRoot,
      @NonNull LinearLayout lyProgress, @NonNull ProgressBar pbProgress, @NonNull TextView tvCurTime,
      @NonNull TextView tvSubtitle1, @NonNull TextView tvSubtitle2, @NonNull TextView tvTitle,
      @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivNext = ivNext;
    this.ivPlay = ivPlay;
    this.ivPre = ivPre;
    this.lyCtrl = lyCtrl;
    this.lyPlayerRoot = lyPlayerRoot;
    this.lyProgress = lyProgress;
    this.pbProgress = pbProgress;
    this.tvCurTime = tvCurTime;
    this.tvSubtitle1 = tvSubtitle1;
    this.tvSubtitle2 = tvSubtitle2;
    this.tvTitle = tvTitle;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationViewAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes yield no LayoutParams and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationViewAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new root, not the parent; the parent, if
    // any, only supplies LayoutParams. Attaching happens through addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.notification_view_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationViewAudioPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, and the first null ends the block with id holding that view's
      // ID. Views after it are not searched.
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivNext;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.ivPre;
      ImageView ivPre = ViewBindings.findChildViewById(rootView, id);
      if (ivPre == null) {
        break missingId;
      }

      id = R.id.lyCtrl;
      LinearLayout lyCtrl = ViewBindings.findChildViewById(rootView, id);
      if (lyCtrl == null) {
        break missingId;
      }

      // No ID check here, because the root itself serves as lyPlayerRoot and so can never be the
      // absent view. If the root is not a LinearLayout, this cast throws ClassCastException before
      // any later lookup.
      LinearLayout lyPlayerRoot = (LinearLayout) rootView;

      id = R.id.lyProgress;
      LinearLayout lyProgress = ViewBindings.findChildViewById(rootView, id);
      if (lyProgress == null) {
        break missingId;
      }

      id = R.id.pbProgress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.tvCurTime;
      TextView tvCurTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurTime == null) {
        break missingId;
      }

      id = R.id.tvSubtitle1;
      TextView tvSubtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle1 == null) {
        break missingId;
      }

      id = R.id.tvSubtitle2;
      TextView tvSubtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle2 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      // The first and seventh arguments are both the root view, cast to LinearLayout again.
      return new NotificationViewAudioPlayerBinding((LinearLayout) rootView, ivCover, ivNext, ivPlay,
          ivPre, lyCtrl, lyPlayerRoot, lyProgress, pbProgress, tvCurTime, tvSubtitle1, tvSubtitle2,
          tvTitle, tvTotalTime);
    }
    // Example: with lyProgress absent, the lookups for ivCover through lyCtrl succeed and id
    // becomes R.id.lyProgress. The break lands here, and the message ends with that ID's name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
