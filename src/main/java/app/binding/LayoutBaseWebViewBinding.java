/*
 * Wraps an inflated web-page layout in typed fields. inflate builds the view tree from the layout
 * resource and passes its root to bind, which looks up the web view, progress bar, error panel and
 * reload text by id and stores them once. If any view is missing, binding stops with an exception
 * naming that id, so every field of a built binding is non-null. getRoot returns the FrameLayout
 * the views were found under.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.common.R;
import com.tencent.smtt.sdk.WebView;

/**
 * Typed view handles for layout_base_web_view: an X5 web view, a progress bar and an error panel
 * holding the reload text, under a FrameLayout root.
 */
public final class LayoutBaseWebViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final WebView wvWeb;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final RelativeLayout errorView;

  @NonNull
  public final TextView reloadView;

  private LayoutBaseWebViewBinding(@NonNull FrameLayout rootView, @NonNull WebView wvWeb,
      @NonNull ProgressBar pbProgress, @NonNull RelativeLayout errorView,
      @NonNull TextView reloadView) {
    this.rootView = rootView;
    this.wvWeb = wvWeb;
    this.pbProgress = pbProgress;
    this.errorView = errorView;
    this.reloadView = reloadView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBaseWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBaseWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the root afterwards, so the returned view is the
    // layout's own top view rather than the parent, which bind needs for its cast and searches.
    View root = inflater.inflate(R.layout.layout_base_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBaseWebViewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump out while id still holds the id that failed;
    // only a complete set of views reaches the return inside.
    missingId: {
      id = R.id.wvWeb;
      WebView wvWeb = ViewBindings.findChildViewById(rootView, id);
      if (wvWeb == null) {
        break missingId;
      }

      id = R.id.pbProgress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.rlWebNotFound;
      RelativeLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.tvWebReload;
      TextView reloadView = ViewBindings.findChildViewById(rootView, id);
      if (reloadView == null) {
        break missingId;
      }

      return new LayoutBaseWebViewBinding((FrameLayout) rootView, wvWeb, pbProgress, errorView,
          reloadView);
    }
    // getResourceName turns the int id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
