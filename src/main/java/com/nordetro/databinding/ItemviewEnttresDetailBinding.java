/*
 * Holds typed references to the views of the itemview_enttres_detail layout, whose root is a
 * LinearLayout also exposed as lyListRoot. Either inflate overload builds the tree and delegates
 * to bind. bind resolves each child id in a fixed order and throws on the first one it cannot
 * find, so bind only ever returns a binding with every field set.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.abdularis.buttonprogress.DownloadButtonProgress;
import com.nordetro.R;

public final class ItemviewEnttresDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final DownloadButtonProgress bpProgress;

  @NonNull
  public final ImageView ivVoice;

  @NonNull
  public final LinearLayout lyListRoot;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvTitle;

  /**
   * When built by bind, lyListRoot receives the same object as rootView.
   */
  public ItemviewEnttresDetailBinding(@NonNull LinearLayout rootView,
      @NonNull DownloadButtonProgress bpProgress, @NonNull ImageView ivVoice,
      @NonNull LinearLayout lyListRoot, @NonNull TextView tvDuration, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bpProgress = bpProgress;
    this.ivVoice = ivVoice;
    this.lyListRoot = lyListRoot;
    this.tvDuration = tvDuration;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewEnttresDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewEnttresDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater apply the parent's layout params
    // while still returning the inflated root; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.itemview_enttres_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewEnttresDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bpProgress;
      DownloadButtonProgress bpProgress = ViewBindings.findChildViewById(rootView, id);
      if (bpProgress == null) {
        break missingId;
      }

      id = R.id.ivVoice;
      ImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice == null) {
        break missingId;
      }

      // The list root is the root view itself, so it is cast rather than searched for among the
      // children; a root of another type throws ClassCastException here.
      LinearLayout lyListRoot = (LinearLayout) rootView;

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemviewEnttresDetailBinding((LinearLayout) rootView, bpProgress, ivVoice,
          lyListRoot, tvDuration, tvTitle);
    }
    // id holds whichever lookup broke out, e.g. tvDuration if bpProgress and ivVoice were found
    // but tvDuration was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
