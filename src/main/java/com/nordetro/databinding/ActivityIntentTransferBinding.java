/*
 * Provides the activity_intent_transfer layout as a FrameLayout root with a single TextView,
 * tvIntent. inflate creates the view tree, adds it to a parent when asked, and passes it to bind.
 * bind resolves tvIntent or throws a NullPointerException built from its resource name.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

public final class ActivityIntentTransferBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvIntent;

  public ActivityIntentTransferBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvIntent) {
    this.rootView = rootView;
    this.tvIntent = tvIntent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIntentTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIntentTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the returned view the layout root, so bind casts
    // the right view even when parent is given.
    View root = inflater.inflate(R.layout.activity_intent_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIntentTransferBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tvIntent;
      TextView tvIntent = ViewBindings.findChildViewById(rootView, id);
      if (tvIntent == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other type throws
      // ClassCastException.
      return new ActivityIntentTransferBinding((FrameLayout) rootView, tvIntent);
    }
    // For example com.nordetro:id/tvIntent when tvIntent is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
