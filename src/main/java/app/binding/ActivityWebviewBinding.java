/*
 * Binds the activity_webview layout: a FrameLayout root and an inner FrameLayout container.
 * inflate builds the tree, and bind looks up the container by id. Callers get both frames, or a
 * NullPointerException that names the missing id.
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

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  /**
   * Found by id among the root's descendants, so it is a child frame and not the root itself.
   */
  @NonNull
  public final FrameLayout lyWebViewContainer;

  public ActivityWebviewBinding(@NonNull FrameLayout root,
      @NonNull FrameLayout lyWebViewContainer) {
    this.root = root;
    this.lyWebViewContainer = lyWebViewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent without attaching lets inflation size the root from that parent's layout
   * parameters while leaving it detached.
   */
  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    int id = R.id.lyWebViewContainer;
    FrameLayout lyWebViewContainer = ViewBindings.findChildViewById(rootView, id);
    if (lyWebViewContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActivityWebviewBinding((FrameLayout) rootView, lyWebViewContainer);
  }
}
