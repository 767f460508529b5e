/*
 * Binds the activity_base_list layout, whose RelativeLayout root holds an empty-state TextView, a
 * LinearLayout data area, a SwipeRecyclerView and a MaterialDivider. inflate creates the tree, and
 * bind collects the four children by id, throwing a NullPointerException that names the first one
 * not found. The root is exposed twice, as root and as rootContainer, and both reference the same
 * object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.jallarix.common.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class ActivityBaseListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final LinearLayout lyData;

  /**
   * Same object as root: it is the layout's root view, not a child that was looked up.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final SwipeRecyclerView rvList;

  @NonNull
  public final MaterialDivider vDivider;

  public ActivityBaseListBinding(@NonNull RelativeLayout root, @NonNull TextView emptyView,
      @NonNull LinearLayout lyData, @NonNull RelativeLayout rootContainer,
      @NonNull SwipeRecyclerView rvList, @NonNull MaterialDivider vDivider) {
    this.root = root;
    this.emptyView = emptyView;
    this.lyData = lyData;
    this.rootContainer = rootContainer;
    this.rvList = rvList;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityBaseListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, the returned root is left detached for the caller to add. With
   * true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static ActivityBaseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_base_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseListBinding bind(@NonNull View rootView) {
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

      // rootContainer needs no lookup or null check because it is the root itself. The cast fails
      // with ClassCastException if the root is not a RelativeLayout.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      id = R.id.rvList;
      SwipeRecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.vDivider;
      MaterialDivider vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new ActivityBaseListBinding((RelativeLayout) rootView, emptyView, lyData, rootContainer,
          rvList, vDivider);
    }
    // Reached only through a break, so id holds the view that was not found; for example, it is
    // vDivider if the first three lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
