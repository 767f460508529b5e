/*
 * Inflates and binds a layout whose root view is itself a TextView, so rootView and tvUpdatePro
 * refer to the same object. Callers either go through the static inflate methods, which end in
 * bind, or call bind directly on a view they already hold.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nordetro.R;

@SuppressWarnings("unused")
public final class ViewUpdateVipNoAdBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView tvUpdatePro;

  @NonNull
  public static ViewUpdateVipNoAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUpdateVipNoAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching and then added by hand below, so parent must be
    // non-null whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.view_update_vip_no_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUpdateVipNoAdBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvUpdatePro = (TextView) rootView;

    return new ViewUpdateVipNoAdBinding((TextView) rootView, tvUpdatePro);
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  public ViewUpdateVipNoAdBinding(@NonNull TextView rootView, @NonNull TextView tvUpdatePro) {
    this.rootView = rootView;
    this.tvUpdatePro = tvUpdatePro;
  }
}
