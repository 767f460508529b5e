/*
 * Holds typed references to a CardView-rooted product card: the root, five TextViews and one plain
 * View. Both inflate methods lead into bind, which looks up each child by ID and either builds the
 * binding with all six children or throws. So every field of a returned binding is non-null. The
 * root is cast to CardView, so bind must be given this layout's root and not an arbitrary view.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

/**
 * A view binding class for the layout file; {@code view_vip_product.xml}.
 * This class contains references to the views that have IDs in the layout file and binds them to the corresponding fields. Also, a static inflate method is provided to inflate the layout.
 */
public final class ViewVipProductBinding implements ViewBinding {

  /**
   * holds a reference to the top-most view in the layout file.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView tvName1;

  @NonNull
  public final TextView tvName2;

  @NonNull
  public final TextView tvPerMonth;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPromotion;

  @NonNull
  public final View vSelected;

  @NonNull
  public static ViewVipProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVipProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing root while leaving attachToRoot false lets the inflater take layout params from root
    // without attaching the view. Attaching happens only through the explicit addView, which needs
    // root to be non-null.
    View view = inflater.inflate(R.layout.view_vip_product, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return bind(view);
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  public ViewVipProductBinding(@NonNull CardView rootView,
      @NonNull TextView tvName1, @NonNull TextView tvName2, @NonNull TextView tvPerMonth,
      @NonNull TextView tvPrice, @NonNull TextView tvPromotion, @NonNull View vSelected) {
    this.rootView = rootView;
    this.tvName1 = tvName1;
    this.tvName2 = tvName2;
    this.tvPerMonth = tvPerMonth;
    this.tvPrice = tvPrice;
    this.tvPromotion = tvPromotion;
    this.vSelected = vSelected;
  }

  @NonNull
  public static ViewVipProductBinding bind(@NonNull View rootView) {
    // id always holds the last ID looked up, so after a break out of the labeled block it names
    // the child that was not found.
    int id;
    // The lookups run in a fixed order and stop at the first missing child. For example, if
    // tvName1 and tvName2 exist but tvPerMonth does not, id is R.id.tvPerMonth when control leaves
    // the block.
    missingId: {
      id = R.id.tvName1;
      TextView tvName1 = ViewBindings.findChildViewById(rootView, id);
      if (tvName1 == null) {
        break missingId;
      }

      id = R.id.tvName2;
      TextView tvName2 = ViewBindings.findChildViewById(rootView, id);
      if (tvName2 == null) {
        break missingId;
      }

      id = R.id.tvPerMonth;
      TextView tvPerMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvPerMonth == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPromotion;
      TextView tvPromotion = ViewBindings.findChildViewById(rootView, id);
      if (tvPromotion == null) {
        break missingId;
      }

      id = R.id.vSelected;
      View vSelected = ViewBindings.findChildViewById(rootView, id);
      if (vSelected == null) {
        break missingId;
      }

      return new ViewVipProductBinding((CardView) rootView, tvName1, tvName2, tvPerMonth,
          tvPrice, tvPromotion, vSelected);
    }
    // Turns the numeric ID into its resource name so that the exception message names the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
