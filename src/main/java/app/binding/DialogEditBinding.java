/*
 * Binds the dialog_edit layout: a FrameLayout root holding a TextInputLayout and a
 * TextInputEditText. inflate creates the tree, and bind finds the text field and its layout by id.
 * It returns a binding only when both exist and otherwise throws with the missing resource name.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jallarix.common.R;

public final class DialogEditBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextInputEditText etText;

  @NonNull
  public final TextInputLayout tlLayout;

  public DialogEditBinding(@NonNull FrameLayout root, @NonNull TextInputEditText etText,
      @NonNull TextInputLayout tlLayout) {
    this.root = root;
    this.etText = etText;
    this.tlLayout = tlLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Inflates detached and with no parent, so the root is not added anywhere and the caller must
   * place it.
   */
  @NonNull
  public static DialogEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error
    int id;
    // etText is checked before tlLayout, so when both are missing the error names etText.
    missingId: {
      id = R.id.etText;
      TextInputEditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.tlLayout;
      TextInputLayout tlLayout = ViewBindings.findChildViewById(rootView, id);
      if (tlLayout == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout, so it must be the layout's own root.
      return new DialogEditBinding((FrameLayout) rootView, etText, tlLayout);
    }
    // Resources.getResourceName throws NotFoundException if the id cannot be resolved to a name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
