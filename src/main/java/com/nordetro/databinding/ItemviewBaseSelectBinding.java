/*
 * Holds typed references to the views of the itemview_base_select layout: a FrameLayout root and
 * one SuperTextView. inflate builds the view tree and passes it to bind, which looks the child up
 * by id and either returns a binding or throws naming the absent id.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.nordetro.R;

public final class ItemviewBaseSelectBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final SuperTextView stvText;

  public ItemviewBaseSelectBinding(@NonNull FrameLayout rootView, @NonNull SuperTextView stvText) {
    this.rootView = rootView;
    this.stvText = stvText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewBaseSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewBaseSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not the parent; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.itemview_base_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewBaseSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.stvText;
      SuperTextView stvText = ViewBindings.findChildViewById(rootView, id);
      if (stvText == null) {
        break missingId;
      }

      return new ItemviewBaseSelectBinding((FrameLayout) rootView, stvText);
    }
    // Reached only by the break, with id still set to the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
