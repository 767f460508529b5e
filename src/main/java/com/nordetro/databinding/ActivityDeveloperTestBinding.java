/*
 * Holds the views of the activity_developer_test layout: a URL EditText, an open Button and two
 * SwitchCompat toggles under a LinearLayout root. Inflation and binding are separate, so a caller
 * can either inflate a fresh tree or bind a view that is already inflated. Both paths end in bind,
 * which resolves the four children in a fixed order. Any absent child stops binding with a
 * NullPointerException that names its resource.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

public final class ActivityDeveloperTestBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnOpenUrl;

  @NonNull
  public final EditText etUrl;

  @NonNull
  public final SwitchCompat swShowTestProducts;

  @NonNull
  public final SwitchCompat swTestEnv;

  public ActivityDeveloperTestBinding(@NonNull LinearLayout rootView, @NonNull Button btnOpenUrl,
      @NonNull EditText etUrl, @NonNull SwitchCompat swShowTestProducts,
      @NonNull SwitchCompat swTestEnv) {
    this.rootView = rootView;
    this.btnOpenUrl = btnOpenUrl;
    this.etUrl = etUrl;
    this.swShowTestProducts = swShowTestProducts;
    this.swTestEnv = swTestEnv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeveloperTestBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached and without a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeveloperTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation through addView, not by the inflater, so bind
    // receives the layout's own root and not parent.
    View root = inflater.inflate(R.layout.activity_developer_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeveloperTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order decides which id is reported. If both etUrl and swTestEnv are absent, etUrl
      // is found missing first and is the one named.
      id = R.id.btnOpenUrl;
      Button btnOpenUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenUrl == null) {
        break missingId;
      }

      id = R.id.etUrl;
      EditText etUrl = ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      id = R.id.swShowTestProducts;
      SwitchCompat swShowTestProducts = ViewBindings.findChildViewById(rootView, id);
      if (swShowTestProducts == null) {
        break missingId;
      }

      id = R.id.swTestEnv;
      SwitchCompat swTestEnv = ViewBindings.findChildViewById(rootView, id);
      if (swTestEnv == null) {
        break missingId;
      }

      // All four children are non-null at this point, which matches the NonNull fields.
      return new ActivityDeveloperTestBinding((LinearLayout) rootView, btnOpenUrl, etUrl,
          swShowTestProducts, swTestEnv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
