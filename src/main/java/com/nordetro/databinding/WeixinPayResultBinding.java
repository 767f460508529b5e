/*
 * Binds a layout that exposes only its LinearLayout root, with no child views to look up. The
 * inflate methods lead into bind, which checks for null and casts the view.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nordetro.R;

/**
 * A view binding class for the layout file; {@code weixin_pay_result.xml}.
 * Also, a static inflate method is provided to inflate the layout.
 */
@SuppressWarnings("unused")
public final class WeixinPayResultBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public static WeixinPayResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeixinPayResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params, and attaching happens below; attachToParent
    // true with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.weixin_pay_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeixinPayResultBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the given view is not a LinearLayout.
    return new WeixinPayResultBinding((LinearLayout) rootView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  public WeixinPayResultBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }
}
