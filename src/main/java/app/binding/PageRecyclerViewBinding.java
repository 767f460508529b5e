/*
 * Turns the page_recycler_view layout into an object with typed fields for its pull-to-refresh
 * container and its swipe list. inflate builds the view tree and always hands it to bind, so both
 * entry points do the same lookups and fail the same way: the first required child that is not
 * found stops binding with an exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.common.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public final class PageRecyclerViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PtrFrameLayout refreshLayout;

  @NonNull
  public final SwipeRecyclerView pageList;

  public PageRecyclerViewBinding(@NonNull FrameLayout rootView,
      @NonNull PtrFrameLayout refreshLayout, @NonNull SwipeRecyclerView pageList) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.pageList = pageList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here, because attaching happens below. Parent must
    // therefore be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.page_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageRecyclerViewBinding bind(@NonNull View rootView) {
    // After a break, id still holds the ID that failed: if prPull is found but rvPageList is not,
    // the message names rvPageList.
    int id;
    missingId: {
      id = R.id.prPull;
      PtrFrameLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvPageList;
      SwipeRecyclerView pageList = ViewBindings.findChildViewById(rootView, id);
      if (pageList == null) {
        break missingId;
      }

      return new PageRecyclerViewBinding((FrameLayout) rootView, refreshLayout, pageList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
