/*
 * Binds the user profile edit layout: an avatar image, three SuperTextView fields for gender,
 * nickname and occupation, and a text for setting the avatar. inflate builds the views from the
 * layout resource, and bind finds the five children by ID in order. It constructs the binding only
 * when all exist and otherwise throws with the missing one's resource name. The final fields tie
 * each binding to a single view tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.jallarix.R;

public final class UserProfileEditBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final SuperTextView genderView;

  @NonNull
  public final SuperTextView nickNameView;

  @NonNull
  public final SuperTextView occupationView;

  @NonNull
  public final TextView setAvatarText;

  /**
   * Stores the views as passed; bind has already ensured none is null.
   */
  public UserProfileEditBinding(@NonNull ScrollView rootView, @NonNull ImageView avatarImage,
      @NonNull SuperTextView genderView, @NonNull SuperTextView nickNameView,
      @NonNull SuperTextView occupationView, @NonNull TextView setAvatarText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.genderView = genderView;
    this.nickNameView = nickNameView;
    this.occupationView = occupationView;
    this.setAvatarText = setAvatarText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root itself, which bind needs;
    // parent, if given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_user_profile_edit, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileEditBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Since id is assigned before every lookup, a break leaves it at the failed ID. A layout
    // missing stvNickName, for example, throws naming that view after ivAvatar and stvGender were
    // found.
    missingId: {
      id = R.id.ivAvatar;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.stvGender;
      SuperTextView genderView = ViewBindings.findChildViewById(rootView, id);
      if (genderView == null) {
        break missingId;
      }

      id = R.id.stvNickName;
      SuperTextView nickNameView = ViewBindings.findChildViewById(rootView, id);
      if (nickNameView == null) {
        break missingId;
      }

      id = R.id.stvOccupation;
      SuperTextView occupationView = ViewBindings.findChildViewById(rootView, id);
      if (occupationView == null) {
        break missingId;
      }

      id = R.id.tvSetAvatar;
      TextView setAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (setAvatarText == null) {
        break missingId;
      }

      // Requires the layout root to be a ScrollView; any other root type makes the cast throw.
      return new UserProfileEditBinding((ScrollView) rootView, avatarImage, genderView,
          nickNameView, occupationView, setAvatarText);
    }
    // getResourceName throws Resources.NotFoundException if the ID has no resource name, and that
    // exception then surfaces instead of the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
