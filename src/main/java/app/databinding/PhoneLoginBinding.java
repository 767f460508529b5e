/*
 * Binds the phone login layout, which has a login button, a protocol check box, phone number and
 * verification code fields, and texts for the area code, email login and sending a code. inflate
 * creates the view tree, and bind looks up each of the seven children by ID in turn, building the
 * binding only if every one is found. Once built, the final fields keep pointing at that one tree.
 * A child missing from the layout makes bind throw with the child's resource name.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperButton;
import com.jallarix.R;

public final class PhoneLoginBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final SuperButton loginButton;

  @NonNull
  public final CheckBox protocolCheckBox;

  @NonNull
  public final AppCompatEditText phoneNumInput;

  @NonNull
  public final AppCompatEditText verificationCodeInput;

  @NonNull
  public final TextView areaCodeText;

  @NonNull
  public final TextView emailLoginText;

  @NonNull
  public final TextView sendCodeText;

  /**
   * Takes the views exactly as bind found them and does no lookup of its own.
   */
  public PhoneLoginBinding(@NonNull ScrollView rootView, @NonNull SuperButton loginButton,
      @NonNull CheckBox protocolCheckBox, @NonNull AppCompatEditText phoneNumInput,
      @NonNull AppCompatEditText verificationCodeInput, @NonNull TextView areaCodeText,
      @NonNull TextView emailLoginText, @NonNull TextView sendCodeText) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.protocolCheckBox = protocolCheckBox;
    this.phoneNumInput = phoneNumInput;
    this.verificationCodeInput = verificationCodeInput;
    this.areaCodeText = areaCodeText;
    this.emailLoginText = emailLoginText;
    this.sendCodeText = sendCodeText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is inflated without parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned View as the layout root that bind expects. The parent only
    // provides layout parameters, and attaching is done below.
    View root = inflater.inflate(R.layout.activity_phone_login, parent, false);
    // parent must be non-null when this is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneLoginBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each lookup first stores its ID in id, so the break leaves the ID that failed. With
    // etPhoneNum present but etVerificationCode absent, id ends as R.id.etVerificationCode and the
    // three text views are not searched for.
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

      id = R.id.etPhoneNum;
      AppCompatEditText phoneNumInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumInput == null) {
        break missingId;
      }

      id = R.id.etVerificationCode;
      AppCompatEditText verificationCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (verificationCodeInput == null) {
        break missingId;
      }

      id = R.id.tvAreaCode;
      TextView areaCodeText = ViewBindings.findChildViewById(rootView, id);
      if (areaCodeText == null) {
        break missingId;
      }

      id = R.id.tvEmailLogin;
      TextView emailLoginText = ViewBindings.findChildViewById(rootView, id);
      if (emailLoginText == null) {
        break missingId;
      }

      id = R.id.tvSendCode;
      TextView sendCodeText = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeText == null) {
        break missingId;
      }

      // The root must be a ScrollView or this cast throws ClassCastException.
      return new PhoneLoginBinding((ScrollView) rootView, loginButton, protocolCheckBox,
          phoneNumInput, verificationCodeInput, areaCodeText, emailLoginText, sendCodeText);
    }
    // The numeric ID is turned into its resource name so the message identifies the view in the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
