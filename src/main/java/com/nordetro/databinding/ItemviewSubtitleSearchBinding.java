/*
 * Binds the itemview_subtitle_search layout: it inflates the layout or takes an existing tree,
 * finds its two text views by ID, and keeps them with the LinearLayout root. bind throws on the
 * first absent ID, so the fields of an instance it returns are never null.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

public final class ItemviewSubtitleSearchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvLineMovie;

  @NonNull
  public final TextView tvLineTrans;

  public ItemviewSubtitleSearchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvLineMovie, @NonNull TextView tvLineTrans) {
    this.rootView = rootView;
    this.tvLineMovie = tvLineMovie;
    this.tvLineTrans = tvLineTrans;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewSubtitleSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewSubtitleSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only shapes the root's LayoutParams here. Attaching is done by addView below,
    // and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.itemview_subtitle_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewSubtitleSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // tvLineMovie is checked before tvLineTrans, so when both are absent the message names
      // tvLineMovie.
      id = R.id.tvLineMovie;
      TextView tvLineMovie = ViewBindings.findChildViewById(rootView, id);
      if (tvLineMovie == null) {
        break missingId;
      }

      id = R.id.tvLineTrans;
      TextView tvLineTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvLineTrans == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise ClassCastException is thrown
      // after both lookups passed.
      return new ItemviewSubtitleSearchBinding((LinearLayout) rootView, tvLineMovie, tvLineTrans);
    }
    // Runs only after a break, and id still holds the ID whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
