/*
 * Holds typed references to the views of the account registration layout. An inflate overload
 * builds the view tree, then bind looks up each required child by ID and passes them all, with the
 * root cast to ScrollView, to the constructor. The fields are final and set once, so a binding
 * stays tied to the one view tree it was built from, and re-inflating gives a new binding. Any
 * required view that bind cannot find stops construction with an exception naming that view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperButton;
import com.google.android.material.textfield.TextInputEditText;
import com.jallarix.R;

public final class AccountRegistBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final SuperButton registButton;

  @NonNull
  public final CheckBox protocolCheckBox;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputEditText passwordConfirmInput;

  @NonNull
  public final TextView phoneLoginText;

  @NonNull
  public final TextView toLoginText;

  /**
   * Takes views already found by bind and does no lookup or checking of its own, so a caller
   * building a binding directly must supply matching views.
   */
  public AccountRegistBinding(@NonNull ScrollView rootView, @NonNull SuperButton registButton,
      @NonNull CheckBox protocolCheckBox, @NonNull TextInputEditText emailInput,
      @NonNull TextInputEditText passwordInput, @NonNull TextInputEditText passwordConfirmInput,
      @NonNull TextView phoneLoginText, @NonNull TextView toLoginText) {
    this.rootView = rootView;
    this.registButton = registButton;
    this.protocolCheckBox = protocolCheckBox;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.passwordConfirmInput = passwordConfirmInput;
    this.phoneLoginText = phoneLoginText;
    this.toLoginText = toLoginText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountRegistBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no layout parameters from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountRegistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed while attachToRoot is false so the inflater can create layout
    // parameters suited to it. Attaching is done separately below, so bind always receives the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_account_regist, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountRegistBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each step assigns id before its lookup, so a break leaves id holding the ID that was not
    // found. For example, if btnRegist is found but cbLoginProtocol is not, the break after that
    // check reaches the throw below with id equal to R.id.cbLoginProtocol, and the later lookups
    // are skipped.
    missingId: {
      id = R.id.btnRegist;
      SuperButton registButton = ViewBindings.findChildViewById(rootView, id);
      if (registButton == null) {
        break missingId;
      }

      id = R.id.cbLoginProtocol;
      CheckBox protocolCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (protocolCheckBox == null) {
        break missingId;
      }

      id = R.id.etEmail;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.etPasswordConfirm;
      TextInputEditText passwordConfirmInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirmInput == null) {
        break missingId;
      }

      id = R.id.tvPhoneLogin;
      TextView phoneLoginText = ViewBindings.findChildViewById(rootView, id);
      if (phoneLoginText == null) {
        break missingId;
      }

      id = R.id.tvToLogin;
      TextView toLoginText = ViewBindings.findChildViewById(rootView, id);
      if (toLoginText == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast assumes the layout's root element is
      // a ScrollView and throws ClassCastException otherwise.
      return new AccountRegistBinding((ScrollView) rootView, registButton, protocolCheckBox,
          emailInput, passwordInput, passwordConfirmInput, phoneLoginText, toLoginText);
    }
    // getResourceName turns the numeric ID into its full resource name for the message; it throws
    // Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
