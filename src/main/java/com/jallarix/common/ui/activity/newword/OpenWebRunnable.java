/*
 * Opens the web page for a word when the translation popup runs it, unless AppConfig reports that
 * web access is disabled.
 */
package com.jallarix.common.ui.activity.newword;

import com.jallarix.common.model.NewWord;
import com.jallarix.common.ui.activity.webview.WebviewActivity;

import app.state.AppState;

public final class OpenWebRunnable implements Runnable {
    public final NewWordActivity activity;
    public final Object item;

    @Override
    public final void run() {
        if (!AppConfig.INSTANCE.isWebDisabled()) {
            // item must be a NewWord, because the cast fails otherwise.
            WebviewActivity.Companion.start(activity.getActivity(), ((NewWord)item).getWord());
        }

    }

    public OpenWebRunnable(NewWordActivity activity, Object item) {
        this.activity = activity;
        this.item = item;
    }
}
