/*
 * Inflates the activity_base_with_toolbar layout and holds typed references to its root
 * CoordinatorLayout, its content FrameLayout, its app bar and its toolbar. Both inflate overloads
 * end in bind. bind looks up the three child views in a fixed order and builds the holder only
 * when all of them are found. Otherwise it throws with the name of the first absent id. The fields
 * are final, so a holder keeps the views of the one tree it was built from.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.nordetro.R;

public final class ActivityBaseWithToolbarBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout flViewContainer;

  @NonNull
  public final AppBarLayout lyAppbar;

  @NonNull
  public final MaterialToolbar tbBaseToolbar;

  public ActivityBaseWithToolbarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout flViewContainer, @NonNull AppBarLayout lyAppbar,
      @NonNull MaterialToolbar tbBaseToolbar) {
    this.rootView = rootView;
    this.flViewContainer = flViewContainer;
    this.lyAppbar = lyAppbar;
    this.tbBaseToolbar = tbBaseToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseWithToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without a container's layout params and is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseWithToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand still lets parent supply layout params for
    // the root. A true attachToParent needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_base_with_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseWithToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.flViewContainer;
      FrameLayout flViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (flViewContainer == null) {
        break missingId;
      }

      id = R.id.lyAppbar;
      AppBarLayout lyAppbar = ViewBindings.findChildViewById(rootView, id);
      if (lyAppbar == null) {
        break missingId;
      }

      id = R.id.tbBaseToolbar;
      MaterialToolbar tbBaseToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tbBaseToolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a CoordinatorLayout.
      return new ActivityBaseWithToolbarBinding((CoordinatorLayout) rootView, flViewContainer,
          lyAppbar, tbBaseToolbar);
    }
    // The name has the form package:type/entry, e.g. com.nordetro:id/lyAppbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
