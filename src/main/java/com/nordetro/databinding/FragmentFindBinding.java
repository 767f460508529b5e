/*
 * Binds the fragment_find layout, exposing its RelativeLayout root, a TabLayout with id tabView
 * and a ViewPager with id vpType. inflate creates the tree and forwards it to bind, which finds
 * both children in order and constructs the holder only if both exist. The fields are final and
 * set once, so a binding always reflects the view tree it was built from.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nordetro.R;

@SuppressWarnings({"WeakerAccess", "unchecked"})
public final class FragmentFindBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TabLayout tabView;

  @NonNull
  public final ViewPager vpType;

  public FragmentFindBinding(@NonNull RelativeLayout rootView, @NonNull TabLayout tabView,
      @NonNull ViewPager vpType) {
    this.rootView = rootView;
    this.tabView = tabView;
    this.vpType = vpType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_find, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFindBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to that view, so the
    // code after it reports exactly which id was missing. If both views are absent, tabView is
    // reported because it is checked first.
    missingId: {
      id = R.id.tabView;
      TabLayout tabView = ViewBindings.findChildViewById(rootView, id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.vpType;
      ViewPager vpType = ViewBindings.findChildViewById(rootView, id);
      if (vpType == null) {
        break missingId;
      }

      return new FragmentFindBinding((RelativeLayout) rootView, tabView, vpType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
