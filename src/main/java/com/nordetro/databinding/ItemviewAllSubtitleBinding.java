/*
 * Binds the itemview_all_subtitle layout: a LinearLayout root with three required TextViews, tvCh,
 * tvDuration and tvEn. inflate builds the view tree and passes the root to bind. bind finds each
 * TextView under it and stores them through the constructor, or throws a NullPointerException
 * naming the first ID it cannot find.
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

public final class ItemviewAllSubtitleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvCh;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvEn;

  public ItemviewAllSubtitleBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCh,
      @NonNull TextView tvDuration, @NonNull TextView tvEn) {
    this.rootView = rootView;
    this.tvCh = tvCh;
    this.tvDuration = tvDuration;
    this.tvEn = tvEn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewAllSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemviewAllSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only contributes layout parameters. The root joins the
    // parent solely through the addView below.
    View root = inflater.inflate(R.layout.itemview_all_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewAllSubtitleBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, reported if that view is missing.
    int id;
    // Order matters for the error message. If tvCh is missing, the block is left with id equal to
    // R.id.tvCh, so tvDuration and tvEn are not searched, even if they are missing too.
    missingId: {
      id = R.id.tvCh;
      TextView tvCh = ViewBindings.findChildViewById(rootView, id);
      if (tvCh == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvEn;
      TextView tvEn = ViewBindings.findChildViewById(rootView, id);
      if (tvEn == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; a different root type fails with
      // ClassCastException.
      return new ItemviewAllSubtitleBinding((LinearLayout) rootView, tvCh, tvDuration, tvEn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
