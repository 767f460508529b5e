/*
 * Binds the email login layout to typed fields: the login button, the protocol check box, the
 * email and password fields, and three text views. inflate turns the layout resource into a view
 * tree and passes its root to bind. bind resolves the seven children by ID one after another and
 * constructs the binding only when all are present. The fields are final, so each binding refers
 * to exactly one view tree for its lifetime, and a missing child aborts bind with an exception
 * carrying that child's resource name.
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

public final class LoginBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final SuperButton loginButton;

  @NonNull
  public final CheckBox protocolCheckBox;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextView forgetText;

  @NonNull
  public final TextView newAccountText;

  @NonNull
  public final TextView phoneLoginText;

  /**
   * Assigns the views as given, with no lookup or null check of its own; bind has ensured none is
   * null before calling it.
   */
  public LoginBinding(@NonNull ScrollView rootView, @NonNull SuperButton loginButton,
      @NonNull CheckBox protocolCheckBox, @NonNull TextInputEditText emailInput,
      @NonNull TextInputEditText passwordInput, @NonNull TextView forgetText,
      @NonNull TextView newAccountText, @NonNull TextView phoneLoginText) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.protocolCheckBox = protocolCheckBox;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.forgetText = forgetText;
    this.newAccountText = newAccountText;
    this.phoneLoginText = phoneLoginText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false argument keeps the layout root as the returned View for bind. Attaching is handled
    // by the explicit addView below, so bind does not receive the parent instead.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in a fixed order, and the first null breaks out with id still holding that
    // lookup's ID. For example, a layout lacking tvForget reaches the throw with id equal to
    // R.id.tvForget and never searches for tvNewAccount or tvPhoneLogin.
    missingId: {
      id = R.id.btnLogin;
      SuperButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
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

      id = R.id.tvForget;
      TextView forgetText = ViewBindings.findChildViewById(rootView, id);
      if (forgetText == null) {
        break missingId;
      }

      id = R.id.tvNewAccount;
      TextView newAccountText = ViewBindings.findChildViewById(rootView, id);
      if (newAccountText == null) {
        break missingId;
      }

      id = R.id.tvPhoneLogin;
      TextView phoneLoginText = ViewBindings.findChildViewById(rootView, id);
      if (phoneLoginText == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a ScrollView; any other type throws
      // ClassCastException.
      return new LoginBinding((ScrollView) rootView, loginButton, protocolCheckBox, emailInput,
          passwordInput, forgetText, newAccountText, phoneLoginText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
