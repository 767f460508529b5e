/*
 * Gives typed access to the activity_buy_vip layout, whose ScrollView root holds a protocol
 * CheckBox, a product RecyclerView and four TextViews. Both inflate overloads lead into bind,
 * which resolves the six children one at a time in declaration order. It builds the holder only
 * once all six exist. The first lookup that returns null ends the search, so the thrown message
 * names exactly one id even when several are absent.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nordetro.R;

public final class ActivityBuyVipBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final CheckBox cbProtocol;

  @NonNull
  public final RecyclerView rvProducts;

  @NonNull
  public final TextView tvConfirmBuy;

  @NonNull
  public final TextView tvExpiredTime;

  @NonNull
  public final TextView tvProRights;

  @NonNull
  public final TextView tvSaleCode;

  public ActivityBuyVipBinding(@NonNull ScrollView rootView, @NonNull CheckBox cbProtocol,
      @NonNull RecyclerView rvProducts, @NonNull TextView tvConfirmBuy,
      @NonNull TextView tvExpiredTime, @NonNull TextView tvProRights, @NonNull TextView tvSaleCode) {
    this.rootView = rootView;
    this.cbProtocol = cbProtocol;
    this.rvProducts = rvProducts;
    this.tvConfirmBuy = tvConfirmBuy;
    this.tvExpiredTime = tvExpiredTime;
    this.tvProRights = tvProRights;
    this.tvSaleCode = tvSaleCode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuyVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must attach getRoot() itself, for
    // example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuyVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here while still handing over parent lets the inflater build layout params
    // from parent without adding the view twice.
    View root = inflater.inflate(R.layout.activity_buy_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuyVipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step sets id before its lookup, so after a break id holds the id that was just
      // missed. With cbProtocol and rvProducts present and tvConfirmBuy absent, the message names
      // tvConfirmBuy.
      id = R.id.cbProtocol;
      CheckBox cbProtocol = ViewBindings.findChildViewById(rootView, id);
      if (cbProtocol == null) {
        break missingId;
      }

      id = R.id.rvProducts;
      RecyclerView rvProducts = ViewBindings.findChildViewById(rootView, id);
      if (rvProducts == null) {
        break missingId;
      }

      id = R.id.tvConfirmBuy;
      TextView tvConfirmBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmBuy == null) {
        break missingId;
      }

      id = R.id.tvExpiredTime;
      TextView tvExpiredTime = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredTime == null) {
        break missingId;
      }

      id = R.id.tvProRights;
      TextView tvProRights = ViewBindings.findChildViewById(rootView, id);
      if (tvProRights == null) {
        break missingId;
      }

      id = R.id.tvSaleCode;
      TextView tvSaleCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSaleCode == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast assumes the layout root is a
      // ScrollView.
      return new ActivityBuyVipBinding((ScrollView) rootView, cbProtocol, rvProducts, tvConfirmBuy,
          tvExpiredTime, tvProRights, tvSaleCode);
    }
    // getResourceName gives package:type/entry, e.g. com.nordetro:id/rvProducts.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
