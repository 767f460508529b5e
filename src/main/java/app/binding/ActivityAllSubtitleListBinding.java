/*
 * Binds the activity_all_subtitle_list layout to typed fields for its root LinearLayout, a confirm
 * Button and a SubTitleNoteListWithFastScroll list. Both inflate overloads build the tree and pass
 * its root to bind. bind finds each child by id and throws if one is absent, so a returned binding
 * always holds all three views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.common.R;
import com.jallarix.common.ui.view.SubTitleNoteListWithFastScroll;

public final class ActivityAllSubtitleListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final SubTitleNoteListWithFastScroll rvList;

  public ActivityAllSubtitleListBinding(@NonNull LinearLayout root, @NonNull Button btnConfirm,
      @NonNull SubTitleNoteListWithFastScroll rvList) {
    this.root = root;
    this.btnConfirm = btnConfirm;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityAllSubtitleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only lends layout parameters while inflating, and attaching is done afterwards by
   * addView, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ActivityAllSubtitleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_all_subtitle_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllSubtitleListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error
    int id;
    // A failed lookup breaks out with id still naming that view, so the first missing one in
    // lookup order is the one reported.
    missingId: {
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.rvList;
      SubTitleNoteListWithFastScroll rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityAllSubtitleListBinding((LinearLayout) rootView, btnConfirm, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
