/*
 * Binds the activity_edit_note layout: a ScrollView root containing a TextInputLayout with its
 * TextInputEditText, an ImageView and two TextViews. inflate builds the tree from the layout
 * resource. bind looks up the five children in a fixed order and returns a binding only when every
 * lookup succeeds; otherwise it throws with the missing view's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jallarix.common.R;

public final class ActivityEditNoteBinding implements ViewBinding {
  @NonNull
  public final ScrollView root;

  @NonNull
  public final TextInputEditText etNote;

  @NonNull
  public final TextInputLayout etNoteLayout;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final TextView tvAiExplain;

  @NonNull
  public final TextView tvSubTitle;

  public ActivityEditNoteBinding(@NonNull ScrollView root, @NonNull TextInputEditText etNote,
      @NonNull TextInputLayout etNoteLayout, @NonNull ImageView ivCollect,
      @NonNull TextView tvAiExplain, @NonNull TextView tvSubTitle) {
    this.root = root;
    this.etNote = etNote;
    this.etNoteLayout = etNoteLayout;
    this.ivCollect = ivCollect;
    this.tvAiExplain = tvAiExplain;
    this.tvSubTitle = tvSubTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityEditNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search below rootView, so passing a view other than the layout's ScrollView root
   * either misses the children and throws, or fails the final cast.
   */
  @NonNull
  public static ActivityEditNoteBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error
    int id;
    // The five lookups run in the order etNote, etNoteLayout, ivCollect, tvAiExplain, tvSubTitle.
    // The first null skips the rest and is the one named in the error.
    missingId: {
      id = R.id.etNote;
      TextInputEditText etNote = ViewBindings.findChildViewById(rootView, id);
      if (etNote == null) {
        break missingId;
      }

      id = R.id.etNoteLayout;
      TextInputLayout etNoteLayout = ViewBindings.findChildViewById(rootView, id);
      if (etNoteLayout == null) {
        break missingId;
      }

      id = R.id.ivCollect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.tvAiExplain;
      TextView tvAiExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvAiExplain == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      return new ActivityEditNoteBinding((ScrollView) rootView, etNote, etNoteLayout, ivCollect,
          tvAiExplain, tvSubTitle);
    }
    // getResourceName gives the full package:type/entry name, which is joined into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
