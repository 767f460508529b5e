package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

/**
 * A view binding class for the layout file; {@code view_text_and_button.xml}.
 * This class contains references to the views that have IDs in the layout file and binds them to the corresponding fields. Also, a static inflate method is provided to inflate the layout.
 */
public final class ViewTextAndButtonBinding implements ViewBinding {

  /**
   * holds a reference to the top-most view in the layout file.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public static ViewTextAndButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent, so the caller must add the returned root to a parent
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTextAndButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Always inflates unattached so the returned view is the layout's own root, not the parent,
    // while the parent still supplies layout params. Attaching by hand below needs a non-null
    // root.
    View view = inflater.inflate(R.layout.view_text_and_button, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return bind(view);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  public ViewTextAndButtonBinding(@NonNull LinearLayout rootView, @NonNull Button btnRight,
      @NonNull TextView tvLeft) {
    this.rootView = rootView;
    this.btnRight = btnRight;
    this.tvLeft = tvLeft;
  }

  @NonNull
  public static ViewTextAndButtonBinding bind(@NonNull View rootView) {
    // id holds the last looked-up ID, so when a view is missing the message names the first one
    // not found, in field order.
    int id;
    missingId: {
      id = R.id.btnRight;
      Button btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.tvLeft;
      TextView tvLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ViewTextAndButtonBinding((LinearLayout) rootView, btnRight, tvLeft);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
