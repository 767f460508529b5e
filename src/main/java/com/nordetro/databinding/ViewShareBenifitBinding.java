/*
 * Gives typed access to three ImageViews and one TextView from view_share_benifit, using the
 * parent they are inflated into as the root. inflate attaches the layout's views straight into
 * parent and passes parent to bind. bind looks up the four children in order and throws on the
 * first one not found.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

public final class ViewShareBenifitBinding implements ViewBinding {
  /**
   * This field is not cast to a narrower type, so any View that holds the four ids under it can be
   * bound.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView ivBenifit;

  @NonNull
  public final ImageView ivBenifitArrow;

  @NonNull
  public final ImageView ivCloseBenifit;

  @NonNull
  public final TextView tvBenifit;

  public ViewShareBenifitBinding(@NonNull View rootView, @NonNull ImageView ivBenifit,
      @NonNull ImageView ivBenifitArrow, @NonNull ImageView ivCloseBenifit,
      @NonNull TextView tvBenifit) {
    this.rootView = rootView;
    this.ivBenifit = ivBenifit;
    this.ivBenifitArrow = ivBenifitArrow;
    this.ivCloseBenifit = ivCloseBenifit;
    this.tvBenifit = tvBenifit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShareBenifitBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, so bind then searches parent rather
    // than a newly created root view.
    inflater.inflate(R.layout.view_share_benifit, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewShareBenifitBinding bind(@NonNull View rootView) {
    int id;
    // If ivBenifit and ivBenifitArrow are found but ivCloseBenifit is absent, id is left at
    // R.id.ivCloseBenifit and tvBenifit is never searched.
    missingId: {
      id = R.id.ivBenifit;
      ImageView ivBenifit = ViewBindings.findChildViewById(rootView, id);
      if (ivBenifit == null) {
        break missingId;
      }

      id = R.id.ivBenifitArrow;
      ImageView ivBenifitArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBenifitArrow == null) {
        break missingId;
      }

      id = R.id.ivCloseBenifit;
      ImageView ivCloseBenifit = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseBenifit == null) {
        break missingId;
      }

      id = R.id.tvBenifit;
      TextView tvBenifit = ViewBindings.findChildViewById(rootView, id);
      if (tvBenifit == null) {
        break missingId;
      }

      return new ViewShareBenifitBinding(rootView, ivBenifit, ivBenifitArrow, ivCloseBenifit,
          tvBenifit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
