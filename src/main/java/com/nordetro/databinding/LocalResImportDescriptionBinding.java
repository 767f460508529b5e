/*
 * Wraps the local_res_import_description layout, whose root is a ScrollView, in an object exposing
 * five text views. inflate builds the tree and passes its root to bind, and bind alone can wrap a
 * tree inflated elsewhere. bind finds tvDes2 to tvDes5 and then tvLocalPathDes by ID, in that
 * order, and throws naming the first one it cannot find. As a result, no field of a bound instance
 * is null.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

public final class LocalResImportDescriptionBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView tvDes2;

  @NonNull
  public final TextView tvDes3;

  @NonNull
  public final TextView tvDes4;

  @NonNull
  public final TextView tvDes5;

  @NonNull
  public final TextView tvLocalPathDes;

  /**
   * Stores the given views as they are; no lookup or check happens here.
   */
  public LocalResImportDescriptionBinding(@NonNull ScrollView rootView, @NonNull TextView tvDes2,
      @NonNull TextView tvDes3, @NonNull TextView tvDes4, @NonNull TextView tvDes5,
      @NonNull TextView tvLocalPathDes) {
    this.rootView = rootView;
    this.tvDes2 = tvDes2;
    this.tvDes3 = tvDes3;
    this.tvDes4 = tvDes4;
    this.tvDes5 = tvDes5;
    this.tvLocalPathDes = tvLocalPathDes;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalResImportDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes get no LayoutParams from a container, and
    // the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocalResImportDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root, which bind
    // expects. The parent only supplies LayoutParams, and attachToParent true requires it to be
    // non-null.
    View root = inflater.inflate(R.layout.local_res_import_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocalResImportDescriptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Example: in a tree that has tvDes2 and tvDes3 but no tvDes4, id ends at R.id.tvDes4 after
      // the third lookup and the error names tvDes4. tvDes5 and tvLocalPathDes are never looked up
      // in that case.
      id = R.id.tvDes2;
      TextView tvDes2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDes2 == null) {
        break missingId;
      }

      id = R.id.tvDes3;
      TextView tvDes3 = ViewBindings.findChildViewById(rootView, id);
      if (tvDes3 == null) {
        break missingId;
      }

      id = R.id.tvDes4;
      TextView tvDes4 = ViewBindings.findChildViewById(rootView, id);
      if (tvDes4 == null) {
        break missingId;
      }

      id = R.id.tvDes5;
      TextView tvDes5 = ViewBindings.findChildViewById(rootView, id);
      if (tvDes5 == null) {
        break missingId;
      }

      id = R.id.tvLocalPathDes;
      TextView tvLocalPathDes = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalPathDes == null) {
        break missingId;
      }

      // A root of any type other than ScrollView fails here with ClassCastException, after all
      // lookups passed.
      return new LocalResImportDescriptionBinding((ScrollView) rootView, tvDes2, tvDes3, tvDes4,
          tvDes5, tvLocalPathDes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
