/*
 * Holds the root of the footerview_player_list layout and nothing else, since bind looks up no
 * children. inflate creates the tree, optionally adds it to a parent, and passes it to bind. bind
 * rejects only a null root and accepts any View type.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.nordetro.R;

@SuppressWarnings({"WeakerAccess", "unchecked"})
public final class FooterviewPlayerListBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public FooterviewPlayerListBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterviewPlayerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterviewPlayerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.footerview_player_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterviewPlayerListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FooterviewPlayerListBinding((View) rootView);
  }
}
