/*
 * Binds the activity_sub_title_note_list layout: a LinearLayout root holding a TabLayout, a
 * TextView and a ViewPager. inflate builds the tree, and bind resolves the three children by id so
 * code using the binding can reach them without its own lookups. A missing child makes bind throw
 * instead of returning a partly filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallarix.common.R;

public final class ActivitySubTitleNoteListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TabLayout tabView;

  @NonNull
  public final TextView tvWords;

  @NonNull
  public final ViewPager vpSubTitle;

  public ActivitySubTitleNoteListBinding(@NonNull LinearLayout root, @NonNull TabLayout tabView,
      @NonNull TextView tvWords, @NonNull ViewPager vpSubTitle) {
    this.root = root;
    this.tabView = tabView;
    this.tvWords = tvWords;
    this.vpSubTitle = vpSubTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivitySubTitleNoteListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the root itself; when attachToParent is true the root is added to
   * parent afterwards, which requires parent to be non-null.
   */
  @NonNull
  public static ActivitySubTitleNoteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sub_title_note_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubTitleNoteListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error
    int id;
    // The labelled block lets every failed lookup share the one error path below. For example, a
    // missing vpSubTitle breaks out after tabView and tvWords were found, with id set to
    // vpSubTitle.
    missingId: {
      id = R.id.tabView;
      TabLayout tabView = ViewBindings.findChildViewById(rootView, id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.tvWords;
      TextView tvWords = ViewBindings.findChildViewById(rootView, id);
      if (tvWords == null) {
        break missingId;
      }

      id = R.id.vpSubTitle;
      ViewPager vpSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (vpSubTitle == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout, the layout's root type.
      return new ActivitySubTitleNoteListBinding((LinearLayout) rootView, tabView, tvWords,
          vpSubTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
