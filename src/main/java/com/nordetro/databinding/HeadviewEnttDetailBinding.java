/*
 * Binds the headview_entt_detail layout: a LinearLayout root holding an ExpandableTextView
 * (etvDes), an ImageButton and a TextView. The ImageButton and TextView use the underscore IDs
 * expand_collapse and expandable_text, while their fields use camelCase names. inflate builds the
 * tree and calls bind. bind resolves all three views from the same root, so each one only has to
 * sit somewhere under that root.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;
import com.ms.square.android.expandabletextview.ExpandableTextView;

public final class HeadviewEnttDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ExpandableTextView etvDes;

  @NonNull
  public final ImageButton expandCollapse;

  @NonNull
  public final TextView expandableText;

  public HeadviewEnttDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableTextView etvDes, @NonNull ImageButton expandCollapse,
      @NonNull TextView expandableText) {
    this.rootView = rootView;
    this.etvDes = etvDes;
    this.expandCollapse = expandCollapse;
    this.expandableText = expandableText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadviewEnttDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadviewEnttDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here because attachToRoot is false. Adding the root
    // to the parent happens below, and only when requested.
    View root = inflater.inflate(R.layout.headview_entt_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadviewEnttDetailBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID, reported if that view is missing.
    int id;
    // Lookups go etvDes, expand_collapse, expandable_text. If etvDes exists but expand_collapse
    // does not, id holds R.id.expand_collapse when the block exits, so the message reports that
    // resource name.
    missingId: {
      id = R.id.etvDes;
      ExpandableTextView etvDes = ViewBindings.findChildViewById(rootView, id);
      if (etvDes == null) {
        break missingId;
      }

      id = R.id.expand_collapse;
      ImageButton expandCollapse = ViewBindings.findChildViewById(rootView, id);
      if (expandCollapse == null) {
        break missingId;
      }

      id = R.id.expandable_text;
      TextView expandableText = ViewBindings.findChildViewById(rootView, id);
      if (expandableText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type raises ClassCastException after all
      // three views are found.
      return new HeadviewEnttDetailBinding((LinearLayout) rootView, etvDes, expandCollapse,
          expandableText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
