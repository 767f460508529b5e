/*
 * Wraps view_stop_play_timer, a ScrollView holding eight SuperTextView children named stv0 through
 * stv7, so callers get each one as a typed field. Both inflate overloads build the tree and end in
 * bind. bind checks the eight ids from stv0 upward and throws a NullPointerException naming the
 * first absent one. bind also accepts an existing tree, as long as its root is a ScrollView.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.nordetro.R;

public final class ViewStopPlayTimerBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to ScrollView; getRoot returns it.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final SuperTextView stv0;

  @NonNull
  public final SuperTextView stv1;

  @NonNull
  public final SuperTextView stv2;

  @NonNull
  public final SuperTextView stv3;

  @NonNull
  public final SuperTextView stv4;

  @NonNull
  public final SuperTextView stv5;

  @NonNull
  public final SuperTextView stv6;

  @NonNull
  public final SuperTextView stv7;

  public ViewStopPlayTimerBinding(@NonNull ScrollView rootView, @NonNull SuperTextView stv0,
      @NonNull SuperTextView stv1, @NonNull SuperTextView stv2, @NonNull SuperTextView stv3,
      @NonNull SuperTextView stv4, @NonNull SuperTextView stv5, @NonNull SuperTextView stv6,
      @NonNull SuperTextView stv7) {
    this.rootView = rootView;
    this.stv0 = stv0;
    this.stv1 = stv1;
    this.stv2 = stv2;
    this.stv3 = stv3;
    this.stv4 = stv4;
    this.stv5 = stv5;
    this.stv6 = stv6;
    this.stv7 = stv7;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStopPlayTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent, so the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStopPlayTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. When attachToParent is true the explicit addView does it, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.view_stop_play_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStopPlayTimerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from stv0 to stv7, and id is updated before each one. So if only stv5 is absent,
    // the message names stv5 after stv0 to stv4 were found, and stv6 and stv7 are never searched.
    missingId: {
      id = R.id.stv0;
      SuperTextView stv0 = ViewBindings.findChildViewById(rootView, id);
      if (stv0 == null) {
        break missingId;
      }

      id = R.id.stv1;
      SuperTextView stv1 = ViewBindings.findChildViewById(rootView, id);
      if (stv1 == null) {
        break missingId;
      }

      id = R.id.stv2;
      SuperTextView stv2 = ViewBindings.findChildViewById(rootView, id);
      if (stv2 == null) {
        break missingId;
      }

      id = R.id.stv3;
      SuperTextView stv3 = ViewBindings.findChildViewById(rootView, id);
      if (stv3 == null) {
        break missingId;
      }

      id = R.id.stv4;
      SuperTextView stv4 = ViewBindings.findChildViewById(rootView, id);
      if (stv4 == null) {
        break missingId;
      }

      id = R.id.stv5;
      SuperTextView stv5 = ViewBindings.findChildViewById(rootView, id);
      if (stv5 == null) {
        break missingId;
      }

      id = R.id.stv6;
      SuperTextView stv6 = ViewBindings.findChildViewById(rootView, id);
      if (stv6 == null) {
        break missingId;
      }

      id = R.id.stv7;
      SuperTextView stv7 = ViewBindings.findChildViewById(rootView, id);
      if (stv7 == null) {
        break missingId;
      }

      // Reached only when all eight views were found; a root of another type makes this cast throw
      // ClassCastException instead of the missing-view exception.
      return new ViewStopPlayTimerBinding((ScrollView) rootView, stv0, stv1, stv2, stv3, stv4, stv5,
          stv6, stv7);
    }
    // The message joins a fixed prefix with the resource name of id, for example ending in stv5
    // for the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
