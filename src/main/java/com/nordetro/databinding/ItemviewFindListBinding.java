/*
 * Holds typed references to the views of the itemview_find_list layout: a ConstraintLayout root,
 * an ImageFilterView cover, two CompoundIconTextViews and three TextViews. The inflate overloads
 * build the view tree and pass it to bind. bind checks the six child ids in field order and
 * returns a binding only when all six are found; otherwise it throws with the resource name of the
 * first missing id.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.aakira.compoundicontextview.CompoundIconTextView;
import com.nordetro.R;

public final class ItemviewFindListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageFilterView ivCover;

  @NonNull
  public final CompoundIconTextView tvDuration;

  @NonNull
  public final CompoundIconTextView tvFileSize;

  @NonNull
  public final TextView tvFree;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvYear;

  public ItemviewFindListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageFilterView ivCover, @NonNull CompoundIconTextView tvDuration,
      @NonNull CompoundIconTextView tvFileSize, @NonNull TextView tvFree, @NonNull TextView tvTitle,
      @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvDuration = tvDuration;
    this.tvFileSize = tvFileSize;
    this.tvFree = tvFree;
    this.tvTitle = tvTitle;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemviewFindListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Builds the row from itemview_find_list; parent may be null only when attachToParent is false,
   * since addView is called on it otherwise.
   */
  @NonNull
  public static ItemviewFindListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.itemview_find_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemviewFindListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns each failed lookup into a jump to the error path, so id names the
    // check that stopped it: with ivCover and tvDuration present but tvFileSize absent, the
    // exception names tvFileSize.
    missingId: {
      id = R.id.ivCover;
      ImageFilterView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      CompoundIconTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvFileSize;
      CompoundIconTextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      id = R.id.tvFree;
      TextView tvFree = ViewBindings.findChildViewById(rootView, id);
      if (tvFree == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvYear;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      return new ItemviewFindListBinding((ConstraintLayout) rootView, ivCover, tvDuration,
          tvFileSize, tvFree, tvTitle, tvYear);
    }
    // getResourceName gives the package-qualified name of the id for the message; if the id is
    // unknown to the resources it throws its own exception instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
