/*
 * Binds the fragment_find_page_list layout: a RelativeLayout root and a PageRecyclerView with id
 * rvList. inflate builds the tree, optionally attaches it to the given parent, then calls bind.
 * bind can also be called on a root that is already inflated.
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

import com.nordetro.R;
import com.jallarix.common.ui.view.PageRecyclerView;

@SuppressWarnings({"WeakerAccess", "unchecked"})
public final class FragmentFindPageListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final PageRecyclerView rvList;

  public FragmentFindPageListBinding(@NonNull RelativeLayout rootView,
      @NonNull PageRecyclerView rvList) {
    this.rootView = rootView;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFindPageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFindPageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with attach false makes the inflater use the parent only for layout params
    // and return the layout root. addView below does the attaching when asked, and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_find_page_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFindPageListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvList;
      PageRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new FragmentFindPageListBinding((RelativeLayout) rootView, rvList);
    }
    // This is only reached through break, so id names the missing child. The message is the fixed
    // prefix followed by that child's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
