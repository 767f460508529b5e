/*
 * Binds the base_recyclerview layout into an existing container instead of creating a standalone
 * root. inflate adds the layout's views directly under the given parent and then binds that
 * parent. bind finds the empty-state TextView, the LinearLayout data area and the
 * SwipeRecyclerView among the parent's descendants and throws if any is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.common.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class BaseRecyclerviewBinding implements ViewBinding {
  /**
   * The parent passed to inflate, typed as View because no cast is applied to it.
   */
  @NonNull
  public final View root;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final LinearLayout lyData;

  @NonNull
  public final SwipeRecyclerView rvList;

  public BaseRecyclerviewBinding(@NonNull View root, @NonNull TextView emptyView,
      @NonNull LinearLayout lyData, @NonNull SwipeRecyclerView rvList) {
    this.root = root;
    this.emptyView = emptyView;
    this.lyData = lyData;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  /**
   * The parent is required here, as no overload without one exists.
   */
  @NonNull
  public static BaseRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException whose message is the parameter name, before any
    // inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so the binding's root is
    // parent itself rather than the return value.
    inflater.inflate(R.layout.base_recyclerview, parent);
    return bind(parent);
  }

  @NonNull
  public static BaseRecyclerviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error
    int id;
    missingId: {
      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.lyData;
      LinearLayout lyData = ViewBindings.findChildViewById(rootView, id);
      if (lyData == null) {
        break missingId;
      }

      id = R.id.rvList;
      SwipeRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new BaseRecyclerviewBinding(rootView, emptyView, lyData, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
