/*
 * Binds the dialog_all_exam_words layout: a LinearLayout root with a FlexboxLayout, a
 * SwipeRecyclerView and two TextViews. Either inflate overload creates the tree and passes its
 * root to bind. bind resolves the four children in order and builds the binding only after all of
 * them are found; the first absent view is named in a NullPointerException.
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

import com.google.android.flexbox.FlexboxLayout;
import com.jallarix.common.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class DialogAllExamWordsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final FlexboxLayout lyExamTypes;

  @NonNull
  public final SwipeRecyclerView rvWords;

  @NonNull
  public final TextView tvExport;

  @NonNull
  public final TextView tvWordNum;

  public DialogAllExamWordsBinding(@NonNull LinearLayout root,
      @NonNull FlexboxLayout lyExamTypes, @NonNull SwipeRecyclerView rvWords,
      @NonNull TextView tvExport, @NonNull TextView tvWordNum) {
    this.root = root;
    this.lyExamTypes = lyExamTypes;
    this.rvWords = rvWords;
    this.tvExport = tvExport;
    this.tvWordNum = tvWordNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogAllExamWordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always uses attachToRoot false, so parent, when present, only supplies layout
   * parameters. The separate addView does the attaching and fails if parent is null.
   */
  @NonNull
  public static DialogAllExamWordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_all_exam_words, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAllExamWordsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error
    int id;
    // The lookup order decides which id is reported when several are absent: if rvWords and
    // tvExport are both missing, only rvWords is named.
    missingId: {
      id = R.id.lyExamTypes;
      FlexboxLayout lyExamTypes = ViewBindings.findChildViewById(rootView, id);
      if (lyExamTypes == null) {
        break missingId;
      }

      id = R.id.rvWords;
      SwipeRecyclerView rvWords = ViewBindings.findChildViewById(rootView, id);
      if (rvWords == null) {
        break missingId;
      }

      id = R.id.tvExport;
      TextView tvExport = ViewBindings.findChildViewById(rootView, id);
      if (tvExport == null) {
        break missingId;
      }

      id = R.id.tvWordNum;
      TextView tvWordNum = ViewBindings.findChildViewById(rootView, id);
      if (tvWordNum == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; another root type throws
      // ClassCastException.
      return new DialogAllExamWordsBinding((LinearLayout) rootView, lyExamTypes, rvWords, tvExport,
          tvWordNum);
    }
    // Only reached through a break, because the block's last statement returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
