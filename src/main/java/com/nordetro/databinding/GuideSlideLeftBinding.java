/*
 * Binds the guide_slide_left layout, whose RelativeLayout root holds three required views with
 * Left in their IDs: btnGuideLeftKnown, ivGuideLeft and tvGuideLeftInfo. The layout is reached
 * either through inflate, which builds the tree and then calls bind, or through bind alone on an
 * existing root. bind fails fast with a NullPointerException naming the absent ID instead of
 * returning a partly filled object.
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

public final class GuideSlideLeftBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView btnGuideLeftKnown;

  @NonNull
  public final ImageViewHeightFit ivGuideLeft;

  @NonNull
  public final TextView tvGuideLeftInfo;

  public GuideSlideLeftBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnGuideLeftKnown, @NonNull ImageViewHeightFit ivGuideLeft,
      @NonNull TextView tvGuideLeftInfo) {
    this.rootView = rootView;
    this.btnGuideLeftKnown = btnGuideLeftKnown;
    this.ivGuideLeft = ivGuideLeft;
    this.tvGuideLeftInfo = tvGuideLeftInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideSlideLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideSlideLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root while still using the parent for layout
    // parameters. The addView call below performs the attachment only on request.
    View root = inflater.inflate(R.layout.guide_slide_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideSlideLeftBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, reported if that view is missing.
    int id;
    // Views are searched in field order. If btnGuideLeftKnown is missing, the block is left at
    // once with id set to R.id.btnGuideLeftKnown, and neither ivGuideLeft nor tvGuideLeftInfo is
    // looked up.
    missingId: {
      id = R.id.btnGuideLeftKnown;
      TextView btnGuideLeftKnown = ViewBindings.findChildViewById(rootView, id);
      if (btnGuideLeftKnown == null) {
        break missingId;
      }

      id = R.id.ivGuideLeft;
      ImageViewHeightFit ivGuideLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivGuideLeft == null) {
        break missingId;
      }

      id = R.id.tvGuideLeftInfo;
      TextView tvGuideLeftInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideLeftInfo == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed; any other type throws
      // ClassCastException.
      return new GuideSlideLeftBinding((RelativeLayout) rootView, btnGuideLeftKnown, ivGuideLeft,
          tvGuideLeftInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
