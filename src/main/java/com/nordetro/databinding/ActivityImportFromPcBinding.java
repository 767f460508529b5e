/*
 * Binds the activity_import_from_pc layout, whose only referenced view is its ScrollView root.
 * There are no children to look up, so bind just guards against a null view and casts it. inflate
 * therefore returns a holder for any ScrollView root.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nordetro.R;

public final class ActivityImportFromPcBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  public ActivityImportFromPcBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImportFromPcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImportFromPcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_import_from_pc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImportFromPcBinding bind(@NonNull View rootView) {
    // This null check takes the place of the per-child lookups. Its message names the parameter,
    // not a resource.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityImportFromPcBinding((ScrollView) rootView);
  }
}
