/*
 * Wraps the float_view layout, whose root is itself a FloatCtrlView. No child lookup is needed, so
 * rootView and lyFloatCtrl always reference the same object. inflate builds the tree and hands it
 * to bind, which only checks for null and casts.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nordetro.R;
import com.nordetro.ui.view.FloatCtrlView;

@SuppressWarnings({"WeakerAccess", "unchecked"})
public final class FloatViewBinding implements ViewBinding {
  @NonNull
  public final FloatCtrlView rootView;

  @NonNull
  public final FloatCtrlView lyFloatCtrl;

  public FloatViewBinding(@NonNull FloatCtrlView rootView, @NonNull FloatCtrlView lyFloatCtrl) {
    this.rootView = rootView;
    this.lyFloatCtrl = lyFloatCtrl;
  }

  @Override
  @NonNull
  public FloatCtrlView getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here and attachment happens below. attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.float_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the passed view is not a FloatCtrlView.
    FloatCtrlView lyFloatCtrl = (FloatCtrlView) rootView;

    return new FloatViewBinding((FloatCtrlView) rootView, lyFloatCtrl);
  }
}
