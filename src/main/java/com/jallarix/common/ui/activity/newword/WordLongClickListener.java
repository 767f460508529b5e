/*
 * Answers a long press on a word row with a toast telling the user to swipe left for the function
 * menu.
 */
package com.jallarix.common.ui.activity.newword;

import android.view.View;
import android.widget.Toast;

import toast.ToastHelper;

public final class WordLongClickListener implements View.OnLongClickListener {
    public final View view;

    @Override
    public final boolean onLongClick(View it) {
        ToastHelper.makeText(view.getContext(), "左划可查看功能菜单", Toast.LENGTH_LONG).show();
        // Returning true consumes the long press, so the row's click is not fired as well.
        return true;
    }

    public WordLongClickListener(View view) {
        this.view = view;
    }
}
