/*
 * Binds the guide_short_click layout the same way as the other guide screens: a RelativeLayout
 * root with required btnGuideKnown, ivGuide and tvGuideInfo children. inflate creates the view
 * tree and hands its root to bind. bind finds each child under that root, and then the constructor
 * keeps the found references. The bound views can then be reached through public final fields or
 * getRoot.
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

public final class GuideShortClickBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView btnGuideKnown;

  @NonNull
  public final ImageViewHeightFit ivGuide;

  @NonNull
  public final TextView tvGuideInfo;

  public GuideShortClickBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnGuideKnown,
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
  public static GuideShortClickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideShortClickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent while passing false lets the parent supply layout parameters.
    // Attachment is left to the explicit addView below, which runs only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.guide_short_click, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideShortClickBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, reported if that view is missing.
    int id;
    // Leaving this labelled block early skips the constructor call and falls through to the
    // exception. Because id is reassigned before every lookup, the error always names the first
    // view found missing, for example tvGuideInfo when the first two exist.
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

      // Only a RelativeLayout root passes this cast; a different layout root fails here with
      // ClassCastException.
      return new GuideShortClickBinding((RelativeLayout) rootView, btnGuideKnown, ivGuide,
          tvGuideInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
