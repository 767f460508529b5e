/*
 * Binds the pop_translation layout into a holder whose fields reach its buttons, card, loading
 * indicator, scrollable explanation and text views, all under a FrameLayout root. inflate builds
 * the tree and hands it to bind. bind resolves twelve children in a fixed order and reuses the
 * root itself for one field. It builds the holder only after every lookup succeeds, so callers
 * never get a partly filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.jallarix.common.R;
import com.jallarix.common.ui.widget.IosLoadingView;
import com.jallarix.common.ui.widget.maxheightscrollview.MaxHeightScrollView;

public final class TranslationPopupBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView addNewWordButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView speakButton;

  @NonNull
  public final MaterialCardView cardView;

  /**
   * Same object as rootView. bind assigns the root directly instead of looking it up, because
   * findChildViewById searches only beneath the root and would never return it, so changes made
   * through either field affect one view.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final FlexboxLayout examTypesLayout;

  @NonNull
  public final LinearLayout phoneticLayout;

  @NonNull
  public final IosLoadingView speakLoadingView;

  @NonNull
  public final MaxHeightScrollView explainScroll;

  @NonNull
  public final TextView explainsText;

  @NonNull
  public final TextView keyText;

  @NonNull
  public final TextView moreText;

  @NonNull
  public final TextView phoneticText;

  /**
   * Arguments are stored as given, without checks; bind is the path that makes sure each one is
   * non-null before it calls this constructor.
   */
  public TranslationPopupBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView addNewWordButton, @NonNull ImageView closeButton,
      @NonNull ImageView speakButton, @NonNull MaterialCardView cardView,
      @NonNull FrameLayout contentFrame, @NonNull FlexboxLayout examTypesLayout,
      @NonNull LinearLayout phoneticLayout, @NonNull IosLoadingView speakLoadingView,
      @NonNull MaxHeightScrollView explainScroll, @NonNull TextView explainsText,
      @NonNull TextView keyText, @NonNull TextView moreText, @NonNull TextView phoneticText) {
    this.rootView = rootView;
    this.addNewWordButton = addNewWordButton;
    this.closeButton = closeButton;
    this.speakButton = speakButton;
    this.cardView = cardView;
    this.contentFrame = contentFrame;
    this.examTypesLayout = examTypesLayout;
    this.phoneticLayout = phoneticLayout;
    this.speakLoadingView = speakLoadingView;
    this.explainScroll = explainScroll;
    this.explainsText = explainsText;
    this.keyText = keyText;
    this.moreText = moreText;
    this.phoneticText = phoneticText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranslationPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params for the popup root even when the root is not attached. If
    // attachToParent is true, parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.pop_translation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranslationPopupBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id on the failing view. For example,
    // with btnAddNewWord and btnClose present but btnSpeak absent, the exception names btnSpeak
    // and the later IDs are never checked.
    missingId: {
      id = R.id.btnAddNewWord;
      ImageView addNewWordButton = ViewBindings.findChildViewById(rootView, id);
      if (addNewWordButton == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnSpeak;
      ImageView speakButton = ViewBindings.findChildViewById(rootView, id);
      if (speakButton == null) {
        break missingId;
      }

      id = R.id.cvRoot;
      // This lookup searches beneath rootView, so the card is a child of the root frame, not the
      // root itself.
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The root view itself is also exposed as a named frame.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.lyExamTypes;
      FlexboxLayout examTypesLayout = ViewBindings.findChildViewById(rootView, id);
      if (examTypesLayout == null) {
        break missingId;
      }

      id = R.id.lyPhonetic;
      LinearLayout phoneticLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneticLayout == null) {
        break missingId;
      }

      id = R.id.speakLoadingView;
      // The generic lookup casts to whatever type the variable declares. A view with this ID but
      // of another class therefore fails with ClassCastException, not with the missing-view
      // exception.
      IosLoadingView speakLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (speakLoadingView == null) {
        break missingId;
      }

      id = R.id.svExplains;
      MaxHeightScrollView explainScroll = ViewBindings.findChildViewById(rootView, id);
      if (explainScroll == null) {
        break missingId;
      }

      id = R.id.tvExplains;
      TextView explainsText = ViewBindings.findChildViewById(rootView, id);
      if (explainsText == null) {
        break missingId;
      }

      id = R.id.tvKey;
      TextView keyText = ViewBindings.findChildViewById(rootView, id);
      if (keyText == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }

      id = R.id.tvPhonetic;
      TextView phoneticText = ViewBindings.findChildViewById(rootView, id);
      if (phoneticText == null) {
        break missingId;
      }

      // The root has already been cast to FrameLayout for contentFrame, so a root of any other
      // type fails at that earlier cast, before the later lookups run.
      return new TranslationPopupBinding((FrameLayout) rootView, addNewWordButton, closeButton,
          speakButton, cardView, contentFrame, examTypesLayout, phoneticLayout, speakLoadingView,
          explainScroll, explainsText, keyText, moreText, phoneticText);
    }
    // Reached only through a break; getResourceName turns the stored integer ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
