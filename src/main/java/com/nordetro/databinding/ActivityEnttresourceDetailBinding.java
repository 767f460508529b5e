/*
 * Binds the activity_enttresource_detail layout, a CoordinatorLayout holding an AppBarLayout, a
 * CollapsingToolbarLayout, a cover ImageView, a MaterialToolbar, a TextView and a
 * SwipeRecyclerView list. Both inflate overloads create the tree and pass it to bind. bind looks
 * up the six children in the order appbar, collapsing_toolbar, ivCover, rvList, toolbar,
 * tvProOnly. A holder is created only when every lookup succeeds. Otherwise the id in hand at the
 * first failure is turned into its resource name and thrown.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.nordetro.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class ActivityEnttresourceDetailBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * The field is named collapsingToolbar while its resource id is collapsing_toolbar, so a search
   * for the id must use the underscored form.
   */
  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageView ivCover;

  /**
   * SwipeRecyclerView comes from com.yanzhenjie.recyclerview. The layout must use that type under
   * rvList, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SwipeRecyclerView rvList;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvProOnly;

  public ActivityEnttresourceDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull ImageView ivCover, @NonNull SwipeRecyclerView rvList,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvProOnly) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.ivCover = ivCover;
    this.rvList = rvList;
    this.toolbar = toolbar;
    this.tvProOnly = tvProOnly;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnttresourceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnttresourceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is given, it only supplies layout params here. Attaching is left to the branch
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_enttresource_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnttresourceDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      // findChildViewById searches every descendant, so collapsing_toolbar and toolbar are found
      // wherever they sit below the root.
      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.rvList;
      SwipeRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvProOnly;
      TextView tvProOnly = ViewBindings.findChildViewById(rootView, id);
      if (tvProOnly == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a CoordinatorLayout throws
      // ClassCastException.
      return new ActivityEnttresourceDetailBinding((CoordinatorLayout) rootView, appbar,
          collapsingToolbar, ivCover, rvList, toolbar, tvProOnly);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
