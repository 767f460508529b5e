/*
 * Binds the activity_develop layout: a LinearLayout root with an app-info Button, two SuperButton
 * widgets and a Switch. inflate builds the tree from the layout resource and passes it to bind.
 * bind checks the four children in order and, rather than returning a partial holder, throws a
 * NullPointerException naming the first missing id.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperButton;
import com.nordetro.R;

public final class ActivityDevelopBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnAppInfo;

  @NonNull
  public final SuperButton btnException;

  @NonNull
  public final SuperButton btnRecordLog;

  @NonNull
  public final Switch switchRecordLog;

  public ActivityDevelopBinding(@NonNull LinearLayout rootView, @NonNull Button btnAppInfo,
      @NonNull SuperButton btnException, @NonNull SuperButton btnRecordLog,
      @NonNull Switch switchRecordLog) {
    this.rootView = rootView;
    this.btnAppInfo = btnAppInfo;
    this.btnException = btnException;
    this.btnRecordLog = btnRecordLog;
    this.switchRecordLog = switchRecordLog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDevelopBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the returned root has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevelopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_develop, parent, false);
    // The view is added by hand only after inflation, so a true attachToParent with a null parent
    // fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevelopBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnAppInfo;
      Button btnAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnAppInfo == null) {
        break missingId;
      }

      id = R.id.btnException;
      // SuperButton comes from com.allen.library. A view of another type under this id makes the
      // assignment throw ClassCastException instead of producing the missing-view error.
      SuperButton btnException = ViewBindings.findChildViewById(rootView, id);
      if (btnException == null) {
        break missingId;
      }

      id = R.id.btnRecordLog;
      SuperButton btnRecordLog = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordLog == null) {
        break missingId;
      }

      id = R.id.switchRecordLog;
      Switch switchRecordLog = ViewBindings.findChildViewById(rootView, id);
      if (switchRecordLog == null) {
        break missingId;
      }

      // rootView is cast without a check, so a layout whose root is not a LinearLayout fails with
      // ClassCastException.
      return new ActivityDevelopBinding((LinearLayout) rootView, btnAppInfo, btnException,
          btnRecordLog, switchRecordLog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
