/*
 * Binds the activity_text_file_view layout, a ScrollView root with a single content TextView.
 * inflate creates the tree, and bind finds the TextView by id, throwing a NullPointerException
 * that names the id when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.common.R;

public final class ActivityTextFileViewBinding implements ViewBinding {
  @NonNull
  public final ScrollView root;

  @NonNull
  public final TextView tvContent;

  public ActivityTextFileViewBinding(@NonNull ScrollView root, @NonNull TextView tvContent) {
    this.root = root;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ActivityTextFileViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, if given, sets the root's layout parameters. A null parent with attachToParent true
   * fails at addView.
   */
  @NonNull
  public static ActivityTextFileViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_text_file_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTextFileViewBinding bind(@NonNull View rootView) {
    // With only one child to find, the check is done inline instead of through a labelled block.
    int id = R.id.tvContent;
    TextView tvContent = ViewBindings.findChildViewById(rootView, id);
    if (tvContent == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the inflated root to be a ScrollView.
    return new ActivityTextFileViewBinding((ScrollView) rootView, tvContent);
  }
}
