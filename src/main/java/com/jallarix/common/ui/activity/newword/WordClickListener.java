/*
 * Handles a tap on a word row by showing TranslatePopWindow for the word and handing it an
 * OpenWebRunnable for the same item.
 */
package com.jallarix.common.ui.activity.newword;

import android.view.View;

import com.jallarix.common.model.NewWord;
import com.jallarix.common.ui.window.TranslatePopWindow;

public final class WordClickListener implements View.OnClickListener {
  public final View view;
  public final NewWordActivity activity;
  public final Object item;

  @Override
  public final void onClick(View it) {
    // The cast holds because WordViewHolder attaches this listener only for NewWord items.
    TranslatePopWindow.Companion.show(activity,
            ((NewWord)item).getWord(), new OpenWebRunnable(activity, item));
  }

  public WordClickListener(View view, NewWordActivity activity, Object item) {
    this.view = view;
    this.activity = activity;
    this.item = item;
  }
}
