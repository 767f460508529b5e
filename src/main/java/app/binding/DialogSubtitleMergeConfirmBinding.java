/*
 * Binds the dialog_subtitle_merge_confirm layout, a LinearLayout root with a confirm Button and a
 * SubTitleNoteListWithFastScroll list. inflate builds the tree, and bind collects both children by
 * id so holders of the binding can reach them directly. bind throws a NullPointerException naming
 * the first missing id rather than returning a partial binding.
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

public final class DialogSubtitleMergeConfirmBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final SubTitleNoteListWithFastScroll rvList;

  public DialogSubtitleMergeConfirmBinding(@NonNull LinearLayout root, @NonNull Button btnConfirm,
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
  public static DialogSubtitleMergeConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true adds the root to parent after inflation, which needs a non-null parent.
   */
  @NonNull
  public static DialogSubtitleMergeConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_subtitle_merge_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can be used on a view inflated elsewhere, provided it is this layout's LinearLayout root; the
   * lookups cover only its descendants.
   */
  @NonNull
  public static DialogSubtitleMergeConfirmBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error
    int id;
    // btnConfirm is looked up first, then rvList; the first null ends the block with id still
    // pointing at that view.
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

      return new DialogSubtitleMergeConfirmBinding((LinearLayout) rootView, btnConfirm, rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
