/*
 * Binds the headview_player_list layout: a FrameLayout root with five required views. These are a
 * cover ImageView, a PlayerBannerAdView, the LinearLayout lyCover, and two TextViews, tvHeadInfo
 * and tvProOnly. inflate produces the tree and passes it to bind. bind searches for each view
 * under the root and hands them all to the constructor, which only stores them. A single missing
 * view stops binding with a NullPointerException naming its ID.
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
import com.nordetro.ui.view.PlayerBannerAdView;

public final class HeadviewPlayerListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final PlayerBannerAdView lyAd;

  @NonNull
  public final LinearLayout lyCover;

  @NonNull
  public final TextView tvHeadInfo;

  @NonNull
  public final TextView tvProOnly;

  public HeadviewPlayerListBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCover,
      @NonNull PlayerBannerAdView lyAd, @NonNull LinearLayout lyCover,
      @NonNull TextView tvHeadInfo, @NonNull TextView tvProOnly) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.lyAd = lyAd;
    this.lyCover = lyCover;
    this.tvHeadInfo = tvHeadInfo;
    this.tvProOnly = tvProOnly;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadviewPlayerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadviewPlayerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent and false gives the root parent-appropriate layout parameters
    // without attaching it. The addView below attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.headview_player_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadviewPlayerListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, reported if that view is missing.
    int id;
    // Five lookups run in order: ivCover, lyAd, lyCover, tvHeadInfo, tvProOnly. For example, if
    // only tvProOnly is missing, the first four succeed, id ends as R.id.tvProOnly, and the
    // message names it.
    missingId: {
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.lyAd;
      PlayerBannerAdView lyAd = ViewBindings.findChildViewById(rootView, id);
      if (lyAd == null) {
        break missingId;
      }

      id = R.id.lyCover;
      LinearLayout lyCover = ViewBindings.findChildViewById(rootView, id);
      if (lyCover == null) {
        break missingId;
      }

      id = R.id.tvHeadInfo;
      TextView tvHeadInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadInfo == null) {
        break missingId;
      }

      id = R.id.tvProOnly;
      TextView tvProOnly = ViewBindings.findChildViewById(rootView, id);
      if (tvProOnly == null) {
        break missingId;
      }

      // Only a FrameLayout root passes this cast; anything else throws ClassCastException after
      // all five lookups succeed.
      return new HeadviewPlayerListBinding((FrameLayout) rootView, ivCover, lyAd, lyCover,
          tvHeadInfo, tvProOnly);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
