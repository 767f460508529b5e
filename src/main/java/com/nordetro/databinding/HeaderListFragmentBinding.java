/*
 * Binds the header_list_fragment layout: a LinearLayout root with one required SuperTextView,
 * stvLocalFolder. inflate creates the tree and passes its root to bind. bind looks up the single
 * child and stores both references through the constructor.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.nordetro.R;

public final class HeaderListFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SuperTextView stvLocalFolder;

  public HeaderListFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull SuperTextView stvLocalFolder) {
    this.rootView = rootView;
    this.stvLocalFolder = stvLocalFolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false with the parent gives the root layout parameters from that parent without
    // attaching it. The explicit addView below is the only place attachment happens.
    View root = inflater.inflate(R.layout.header_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderListFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, reported if that view is missing.
    int id;
    // With only one lookup, reaching the exception always means stvLocalFolder was not found under
    // the root, and the message names that ID.
    missingId: {
      id = R.id.stvLocalFolder;
      SuperTextView stvLocalFolder = ViewBindings.findChildViewById(rootView, id);
      if (stvLocalFolder == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException at this
      // cast.
      return new HeaderListFragmentBinding((LinearLayout) rootView, stvLocalFolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
