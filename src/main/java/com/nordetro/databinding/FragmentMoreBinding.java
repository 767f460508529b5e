/*
 * Binds the fragment_more layout: a ScrollView root whose nineteen required descendants become
 * public final fields. They are a button, an image, two containers, six SuperTextViews and nine
 * TextViews. inflate builds the tree and optionally attaches it, then bind resolves every child by
 * id in a fixed order and constructs the holder in one call. Any missing child aborts binding with
 * a NullPointerException naming that id, so a binding that bind returns has every field populated.
 * Callers then reach views through these fields instead of repeated lookups.
 */
package com.nordetro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.allen.library.SuperTextView;
import com.nordetro.R;

@SuppressWarnings({"WeakerAccess", "unchecked"})
public final class FragmentMoreBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button btnProDetail;

  @NonNull
  public final ImageView ivAccount;

  @NonNull
  public final ConstraintLayout lyAccount;

  @NonNull
  public final RelativeLayout lyEmailNotVerified;

  @NonNull
  public final SuperTextView stvAdvises;

  @NonNull
  public final SuperTextView stvAppRecomend;

  @NonNull
  public final SuperTextView stvComment;

  @NonNull
  public final SuperTextView stvMore;

  @NonNull
  public final SuperTextView stvNewWords;

  @NonNull
  public final SuperTextView stvRecommender;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAccountNickName;

  @NonNull
  public final TextView tvEmailDismiss;

  @NonNull
  public final TextView tvEmailNotVerified;

  @NonNull
  public final TextView tvEmailVerify;

  @NonNull
  public final TextView tvMoreFooter;

  @NonNull
  public final TextView tvProDes;

  @NonNull
  public final TextView tvProRemindTime;

  @NonNull
  public final TextView tvProStatus;

  // Stores each view as given, without checks. The @NonNull marks are annotations only, so code
  // calling this constructor directly must supply views from a fragment_more tree itself. Going
  // through bind guarantees that none of the views is null.
  public FragmentMoreBinding(@NonNull ScrollView rootView, @NonNull Button btnProDetail,
      @NonNull ImageView ivAccount, @NonNull ConstraintLayout lyAccount,
      @NonNull RelativeLayout lyEmailNotVerified, @NonNull SuperTextView stvAdvises,
      @NonNull SuperTextView stvAppRecomend, @NonNull SuperTextView stvComment,
      @NonNull SuperTextView stvMore, @NonNull SuperTextView stvNewWords,
      @NonNull SuperTextView stvRecommender, @NonNull TextView tvAccount,
      @NonNull TextView tvAccountNickName, @NonNull TextView tvEmailDismiss,
      @NonNull TextView tvEmailNotVerified, @NonNull TextView tvEmailVerify,
      @NonNull TextView tvMoreFooter, @NonNull TextView tvProDes, @NonNull TextView tvProRemindTime,
      @NonNull TextView tvProStatus) {
    this.rootView = rootView;
    this.btnProDetail = btnProDetail;
    this.ivAccount = ivAccount;
    this.lyAccount = lyAccount;
    this.lyEmailNotVerified = lyEmailNotVerified;
    this.stvAdvises = stvAdvises;
    this.stvAppRecomend = stvAppRecomend;
    this.stvComment = stvComment;
    this.stvMore = stvMore;
    this.stvNewWords = stvNewWords;
    this.stvRecommender = stvRecommender;
    this.tvAccount = tvAccount;
    this.tvAccountNickName = tvAccountNickName;
    this.tvEmailDismiss = tvEmailDismiss;
    this.tvEmailNotVerified = tvEmailNotVerified;
    this.tvEmailVerify = tvEmailVerify;
    this.tvMoreFooter = tvMoreFooter;
    this.tvProDes = tvProDes;
    this.tvProRemindTime = tvProRemindTime;
    this.tvProStatus = tvProStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params because attach is false, so the layout root comes back
    // and is what bind receives. A true attachToParent with a null parent throws on addView.
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block, so its last value survives a break and names the
    // view that was not found.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. With several views absent,
      // only the earliest is reported, for example btnProDetail before ivAccount. Reordering these
      // steps changes which id a failure names, not whether bind succeeds.
      id = R.id.btnProDetail;
      Button btnProDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnProDetail == null) {
        break missingId;
      }

      id = R.id.ivAccount;
      ImageView ivAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivAccount == null) {
        break missingId;
      }

      // findChildViewById returns its result as the declared type. A view that has this id but
      // another class therefore fails with ClassCastException at the assignment, not at the null
      // check.
      id = R.id.lyAccount;
      ConstraintLayout lyAccount = ViewBindings.findChildViewById(rootView, id);
      if (lyAccount == null) {
        break missingId;
      }

      id = R.id.lyEmailNotVerified;
      RelativeLayout lyEmailNotVerified = ViewBindings.findChildViewById(rootView, id);
      if (lyEmailNotVerified == null) {
        break missingId;
      }

      // Six SuperTextView lookups follow, each with the same null check. If the layout lacks
      // stvComment, for example, bind exits after finding stvAdvises and stvAppRecomend and
      // discards them.
      id = R.id.stvAdvises;
      SuperTextView stvAdvises = ViewBindings.findChildViewById(rootView, id);
      if (stvAdvises == null) {
        break missingId;
      }

      id = R.id.stvAppRecomend;
      SuperTextView stvAppRecomend = ViewBindings.findChildViewById(rootView, id);
      if (stvAppRecomend == null) {
        break missingId;
      }

      id = R.id.stvComment;
      SuperTextView stvComment = ViewBindings.findChildViewById(rootView, id);
      if (stvComment == null) {
        break missingId;
      }

      id = R.id.stvMore;
      SuperTextView stvMore = ViewBindings.findChildViewById(rootView, id);
      if (stvMore == null) {
        break missingId;
      }

      id = R.id.stvNewWords;
      SuperTextView stvNewWords = ViewBindings.findChildViewById(rootView, id);
      if (stvNewWords == null) {
        break missingId;
      }

      id = R.id.stvRecommender;
      SuperTextView stvRecommender = ViewBindings.findChildViewById(rootView, id);
      if (stvRecommender == null) {
        break missingId;
      }

      // The remaining nine lookups are plain TextViews, from tvAccount through tvProStatus.
      // tvProStatus is the last required view, so passing its check is what lets the constructor
      // run.
      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvAccountNickName;
      TextView tvAccountNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountNickName == null) {
        break missingId;
      }

      id = R.id.tvEmailDismiss;
      TextView tvEmailDismiss = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailDismiss == null) {
        break missingId;
      }

      id = R.id.tvEmailNotVerified;
      TextView tvEmailNotVerified = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailNotVerified == null) {
        break missingId;
      }

      id = R.id.tvEmailVerify;
      TextView tvEmailVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailVerify == null) {
        break missingId;
      }

      id = R.id.tvMoreFooter;
      TextView tvMoreFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreFooter == null) {
        break missingId;
      }

      id = R.id.tvProDes;
      TextView tvProDes = ViewBindings.findChildViewById(rootView, id);
      if (tvProDes == null) {
        break missingId;
      }

      id = R.id.tvProRemindTime;
      TextView tvProRemindTime = ViewBindings.findChildViewById(rootView, id);
      if (tvProRemindTime == null) {
        break missingId;
      }

      id = R.id.tvProStatus;
      TextView tvProStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvProStatus == null) {
        break missingId;
      }

      // Reached only when all nineteen child views were found. The root itself must be a
      // ScrollView, or the cast throws ClassCastException.
      return new FragmentMoreBinding((ScrollView) rootView, btnProDetail, ivAccount, lyAccount,
          lyEmailNotVerified, stvAdvises, stvAppRecomend, stvComment, stvMore, stvNewWords,
          stvRecommender, tvAccount, tvAccountNickName, tvEmailDismiss, tvEmailNotVerified,
          tvEmailVerify, tvMoreFooter, tvProDes, tvProRemindTime, tvProStatus);
    }
    // getResourceName converts the failed id back into its full resource name for the message.
    // Because the code throws instead of returning null, bind never hands back a partly bound
    // object.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
