/*
 * Wraps the view_paychannel_select layout, giving typed access to its LinearLayout root and two
 * LinearLayout children found by id. The inflate overloads create the view tree and pass it to
 * bind, and bind can also wrap an existing tree.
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

import com.nordetro.R;

public final class ViewPaychannelSelectBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout lyAlipay;

  @NonNull
  public final LinearLayout lyWeixin;

  public ViewPaychannelSelectBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyAlipay, @NonNull LinearLayout lyWeixin) {
    this.rootView = rootView;
    this.lyAlipay = lyAlipay;
    this.lyWeixin = lyWeixin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPaychannelSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPaychannelSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. Attaching happens through addView when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_paychannel_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPaychannelSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // lyAlipay is checked first, so when both ids are missing the exception reports lyAlipay and
      // lyWeixin is never searched.
      id = R.id.lyAlipay;
      LinearLayout lyAlipay = ViewBindings.findChildViewById(rootView, id);
      if (lyAlipay == null) {
        break missingId;
      }

      id = R.id.lyWeixin;
      LinearLayout lyWeixin = ViewBindings.findChildViewById(rootView, id);
      if (lyWeixin == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewPaychannelSelectBinding((LinearLayout) rootView, lyAlipay, lyWeixin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
