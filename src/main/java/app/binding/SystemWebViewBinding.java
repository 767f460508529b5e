/*
 * Binds the system_webview layout: a RelativeLayout root with a progress bar, a WebView, and a
 * not-found panel that carries a failure text and a reload text. The one-argument inflate
 * delegates with no parent and no attachment, and the three-argument inflate builds the tree. bind
 * then resolves all five children in a fixed order before building the holder, so a caller gets
 * either every reference or an exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.common.R;

public final class SystemWebViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout webNotFoundLayout;

  @NonNull
  public final TextView loadFailText;

  @NonNull
  public final TextView reloadText;

  @NonNull
  public final WebView webView;

  public SystemWebViewBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout webNotFoundLayout, @NonNull TextView loadFailText,
      @NonNull TextView reloadText, @NonNull WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webNotFoundLayout = webNotFoundLayout;
    this.loadFailText = loadFailText;
    this.reloadText = reloadText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SystemWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater does not apply the root's own XML layout params; the caller
    // sets them when it adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SystemWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.system_webview, parent, false);
    // Attaching is a separate step so that parent, which may be null, is dereferenced only when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SystemWebViewBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in field order. The first null breaks out with id still set to that
    // view's ID, so only the earliest missing view is reported even if several are absent.
    missingId: {
      id = R.id.pbProgress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlWebNotFound;
      RelativeLayout webNotFoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (webNotFoundLayout == null) {
        break missingId;
      }

      id = R.id.tvWebLoadFail;
      TextView loadFailText = ViewBindings.findChildViewById(rootView, id);
      if (loadFailText == null) {
        break missingId;
      }

      id = R.id.tvWebReload;
      TextView reloadText = ViewBindings.findChildViewById(rootView, id);
      if (reloadText == null) {
        break missingId;
      }

      id = R.id.wvWeb;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new SystemWebViewBinding((RelativeLayout) rootView, progressBar, webNotFoundLayout,
          loadFailText, reloadText, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
