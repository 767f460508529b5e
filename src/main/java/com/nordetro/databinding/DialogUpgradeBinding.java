/*
 * Inflates or wraps the dialog_upgrade layout and exposes its FrameLayout root and the ProgressBar
 * with id pbDownload as final fields. Both inflate overloads end in bind. bind looks the
 * ProgressBar up under the root and builds the holder only when it is found, so any instance bind
 * returns comes from a tree that contains that child.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

@SuppressWarnings({"WeakerAccess", "unchecked"})
public final class DialogUpgradeBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ProgressBar pbDownload;

  public DialogUpgradeBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar pbDownload) {
    this.rootView = rootView;
    this.pbDownload = pbDownload;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater build layout params from the parent
    // but still return the inflated root itself. Attaching is done by hand next, and
    // attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.dialog_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pbDownload;
      ProgressBar pbDownload = ViewBindings.findChildViewById(rootView, id);
      if (pbDownload == null) {
        break missingId;
      }

      return new DialogUpgradeBinding((FrameLayout) rootView, pbDownload);
    }
    // This is reached only through break, so id still holds the lookup that failed.
    // getResourceName turns it into the full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
