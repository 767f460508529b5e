/*
 * Gives typed access to the views of the account write-off layout, which holds three step
 * containers, three buttons and a description text. inflate builds the tree from the layout
 * resource and hands its root to bind. bind finds each child by ID in a fixed order and only then
 * calls the constructor with the root cast to FrameLayout. A binding is made once per view tree
 * and its final fields never change afterward; a missing child ends bind with an exception that
 * names it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallarix.R;

public final class AccountWrittenOffBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button confirmLogOffButton;

  @NonNull
  public final Button finishButton;

  @NonNull
  public final Button requestLogOffButton;

  @NonNull
  public final LinearLayout step1Layout;

  @NonNull
  public final LinearLayout step2Layout;

  @NonNull
  public final LinearLayout step3Layout;

  @NonNull
  public final TextView writtenOffDescText;

  /**
   * Stores the given views without looking them up or checking them; bind is the path that ensures
   * they come from one tree.
   */
  public AccountWrittenOffBinding(@NonNull FrameLayout rootView,
      @NonNull Button confirmLogOffButton, @NonNull Button finishButton,
      @NonNull Button requestLogOffButton, @NonNull LinearLayout step1Layout,
      @NonNull LinearLayout step2Layout, @NonNull LinearLayout step3Layout,
      @NonNull TextView writtenOffDescText) {
    this.rootView = rootView;
    this.confirmLogOffButton = confirmLogOffButton;
    this.finishButton = finishButton;
    this.requestLogOffButton = requestLogOffButton;
    this.step1Layout = step1Layout;
    this.step2Layout = step2Layout;
    this.step3Layout = step3Layout;
    this.writtenOffDescText = writtenOffDescText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountWrittenOffBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is inflated without parent layout parameters and
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountWrittenOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned View is the layout root itself, which bind needs. The
    // parent only supplies layout parameters, and the optional attach happens next.
    View root = inflater.inflate(R.layout.activity_account_written_off, parent, false);
    if (attachToParent) {
      // parent must not be null here, or addView fails with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountWrittenOffBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Breaking out of this block skips every later lookup and lands on the error path. Because id
    // is set before each lookup, it always names the missing view. For example, a missing lyStep2
    // leaves id at R.id.lyStep2 even though btnConfimLogOff, btnFinish, btnRequestLogOff and
    // lyStep1 were found.
    missingId: {
      id = R.id.btnConfimLogOff;
      Button confirmLogOffButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmLogOffButton == null) {
        break missingId;
      }

      id = R.id.btnFinish;
      Button finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.btnRequestLogOff;
      Button requestLogOffButton = ViewBindings.findChildViewById(rootView, id);
      if (requestLogOffButton == null) {
        break missingId;
      }

      id = R.id.lyStep1;
      LinearLayout step1Layout = ViewBindings.findChildViewById(rootView, id);
      if (step1Layout == null) {
        break missingId;
      }

      id = R.id.lyStep2;
      LinearLayout step2Layout = ViewBindings.findChildViewById(rootView, id);
      if (step2Layout == null) {
        break missingId;
      }

      id = R.id.lyStep3;
      LinearLayout step3Layout = ViewBindings.findChildViewById(rootView, id);
      if (step3Layout == null) {
        break missingId;
      }

      id = R.id.tvAccoutWrittenOffDes;
      TextView writtenOffDescText = ViewBindings.findChildViewById(rootView, id);
      if (writtenOffDescText == null) {
        break missingId;
      }

      // All seven children were found; the root must be a FrameLayout or the cast throws
      // ClassCastException.
      return new AccountWrittenOffBinding((FrameLayout) rootView, confirmLogOffButton, finishButton,
          requestLogOffButton, step1Layout, step2Layout, step3Layout, writtenOffDescText);
    }
    // The message uses the resource name rather than the number, so it can be matched directly
    // against the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
