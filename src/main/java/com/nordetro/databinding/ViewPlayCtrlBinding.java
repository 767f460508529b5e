/*
 * Gives typed access to the views of the view_play_ctrl layout: a ConstraintLayout root plus
 * sixteen children found by id. Both inflate overloads create that tree and finish in bind. bind
 * checks each required child in a fixed order and throws a NullPointerException naming the first
 * one not found. Every field is final and set only by the constructor, so a binding is either
 * complete or never built. The root is exposed twice, as rootView and as lyPlayCtrl.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

public final class ViewPlayCtrlBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as lyPlayCtrl.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAbRepeat;

  @NonNull
  public final ImageView ivLineVisible;

  @NonNull
  public final ImageView ivLoopN;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivOnlyCollected;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivPre;

  @NonNull
  public final ImageView ivSearchSubTitle;

  @NonNull
  public final ImageView ivSingleLoop;

  @NonNull
  public final ImageView ivSkipSpace;

  /**
   * This view is not looked up: bind assigns the root itself here, so rootView and lyPlayCtrl
   * point to one view and any change made through either field shows in both.
   */
  @NonNull
  public final ConstraintLayout lyPlayCtrl;

  @NonNull
  public final LinearLayout lyProgress;

  @NonNull
  public final FrameLayout lySpeed;

  @NonNull
  public final SeekBar sbProgress;

  @NonNull
  public final TextView tvCurTime;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvTotalTime;

  /**
   * Stores the references as given; bind is the path that checks that none of them is null before
   * calling this.
   */
  public ViewPlayCtrlBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAbRepeat,
      @NonNull ImageView ivLineVisible, @NonNull ImageView ivLoopN, @NonNull ImageView ivNext,
      @NonNull ImageView ivOnlyCollected, @NonNull ImageView ivPlay, @NonNull ImageView ivPre,
      @NonNull ImageView ivSearchSubTitle, @NonNull ImageView ivSingleLoop,
      @NonNull ImageView ivSkipSpace, @NonNull ConstraintLayout lyPlayCtrl,
      @NonNull LinearLayout lyProgress, @NonNull FrameLayout lySpeed, @NonNull SeekBar sbProgress,
      @NonNull TextView tvCurTime, @NonNull TextView tvSpeed, @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.ivAbRepeat = ivAbRepeat;
    this.ivLineVisible = ivLineVisible;
    this.ivLoopN = ivLoopN;
    this.ivNext = ivNext;
    this.ivOnlyCollected = ivOnlyCollected;
    this.ivPlay = ivPlay;
    this.ivPre = ivPre;
    this.ivSearchSubTitle = ivSearchSubTitle;
    this.ivSingleLoop = ivSingleLoop;
    this.ivSkipSpace = ivSkipSpace;
    this.lyPlayCtrl = lyPlayCtrl;
    this.lyProgress = lyProgress;
    this.lySpeed = lySpeed;
    this.sbProgress = sbProgress;
    this.tvCurTime = tvCurTime;
    this.tvSpeed = tvSpeed;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlayCtrlBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the returned root has no parent-derived layout params
    // and must be added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPlayCtrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches. attachToParent is handled by the explicit addView below,
    // and a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.view_play_ctrl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPlayCtrlBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so after a break it names the first missing view in this
    // order. For example, if ivAbRepeat through ivPre are found but ivSearchSubTitle is not, the
    // message names ivSearchSubTitle and the later views are never searched.
    missingId: {
      id = R.id.ivAbRepeat;
      ImageView ivAbRepeat = ViewBindings.findChildViewById(rootView, id);
      if (ivAbRepeat == null) {
        break missingId;
      }

      id = R.id.ivLineVisible;
      ImageView ivLineVisible = ViewBindings.findChildViewById(rootView, id);
      if (ivLineVisible == null) {
        break missingId;
      }

      id = R.id.ivLoopN;
      ImageView ivLoopN = ViewBindings.findChildViewById(rootView, id);
      if (ivLoopN == null) {
        break missingId;
      }

      id = R.id.ivNext;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.ivOnlyCollected;
      ImageView ivOnlyCollected = ViewBindings.findChildViewById(rootView, id);
      if (ivOnlyCollected == null) {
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

      id = R.id.ivSearchSubTitle;
      ImageView ivSearchSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchSubTitle == null) {
        break missingId;
      }

      id = R.id.ivSingleLoop;
      ImageView ivSingleLoop = ViewBindings.findChildViewById(rootView, id);
      if (ivSingleLoop == null) {
        break missingId;
      }

      id = R.id.ivSkipSpace;
      ImageView ivSkipSpace = ViewBindings.findChildViewById(rootView, id);
      if (ivSkipSpace == null) {
        break missingId;
      }

      // With no lookup here, lyPlayCtrl can never be the missing id. If the root is some other
      // type, this cast throws ClassCastException right here, before lyProgress is searched.
      ConstraintLayout lyPlayCtrl = (ConstraintLayout) rootView;

      id = R.id.lyProgress;
      LinearLayout lyProgress = ViewBindings.findChildViewById(rootView, id);
      if (lyProgress == null) {
        break missingId;
      }

      id = R.id.lySpeed;
      FrameLayout lySpeed = ViewBindings.findChildViewById(rootView, id);
      if (lySpeed == null) {
        break missingId;
      }

      id = R.id.sbProgress;
      // The lookup's result type comes from the assignment, so a view of another type stored under
      // this id fails with ClassCastException when it is assigned to the SeekBar.
      SeekBar sbProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbProgress == null) {
        break missingId;
      }

      id = R.id.tvCurTime;
      TextView tvCurTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurTime == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tvTotalTime;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      // Arguments follow the constructor's order exactly, with rootView and lyPlayCtrl passed as
      // the same view.
      return new ViewPlayCtrlBinding((ConstraintLayout) rootView, ivAbRepeat, ivLineVisible,
          ivLoopN, ivNext, ivOnlyCollected, ivPlay, ivPre, ivSearchSubTitle, ivSingleLoop,
          ivSkipSpace, lyPlayCtrl, lyProgress, lySpeed, sbProgress, tvCurTime, tvSpeed, tvTotalTime);
    }
    // getResourceName turns the stored int id back into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
