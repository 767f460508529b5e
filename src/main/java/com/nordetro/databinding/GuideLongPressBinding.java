/*
 * Binds the views of the guide_long_press layout into one object: a RelativeLayout root plus one
 * ImageViewHeightFit and two TextViews, all required. Either inflate builds a fresh root and
 * passes it to bind, or a caller passes an already inflated root to bind directly. Both paths end
 * in the constructor, which only stores the references it is given.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;
import com.nordetro.ui.widget.ImageViewHeightFit;

public final class GuideLongPressBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView btnGuideKnown;

  @NonNull
  public final ImageViewHeightFit ivGuide;

  @NonNull
  public final TextView tvGuideInfo;

  public GuideLongPressBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnGuideKnown,
      @NonNull ImageViewHeightFit ivGuide, @NonNull TextView tvGuideInfo) {
    this.rootView = rootView;
    this.btnGuideKnown = btnGuideKnown;
    this.ivGuide = ivGuide;
    this.tvGuideInfo = tvGuideInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideLongPressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideLongPressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attachToRoot false, so the parent can shape the new
    // root's layout parameters without adding it. The next lines add the root only when
    // attachToParent is set, so it is attached at most once.
    View root = inflater.inflate(R.layout.guide_long_press, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideLongPressBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, reported if that view is missing.
    int id;
    // Lookups run in the order btnGuideKnown, ivGuide, tvGuideInfo. If ivGuide is absent, id still
    // equals R.id.ivGuide when the block is left, so the message names ivGuide and tvGuideInfo is
    // never searched.
    missingId: {
      id = R.id.btnGuideKnown;
      TextView btnGuideKnown = ViewBindings.findChildViewById(rootView, id);
      if (btnGuideKnown == null) {
        break missingId;
      }

      id = R.id.ivGuide;
      ImageViewHeightFit ivGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivGuide == null) {
        break missingId;
      }

      id = R.id.tvGuideInfo;
      TextView tvGuideInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideInfo == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root; any other root type throws ClassCastException, and
      // only after all three lookups succeed.
      return new GuideLongPressBinding((RelativeLayout) rootView, btnGuideKnown, ivGuide,
          tvGuideInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
