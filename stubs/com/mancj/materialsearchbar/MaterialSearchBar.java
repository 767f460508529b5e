// Stand-in for MaterialSearchBar (com.github.mancj:MaterialSearchBar, on JitPack only, not served
// here): a search field with a back button. Opening it focuses the field; the back button or the
// back key closes it; the keyboard's search action confirms the text.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

public class MaterialSearchBar extends CardView {

    public static final int BUTTON_SPEECH = 1;
    public static final int BUTTON_NAVIGATION = 2;
    public static final int BUTTON_BACK = 3;

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        void onButtonClicked(int buttonCode);
    }

    private final EditText searchEdit;
    private OnSearchActionListener listener;
    private boolean searchOpened;
    private int cardViewElevation;

    public MaterialSearchBar(Context context) {
        this(context, null);
    }

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageButton back = new ImageButton(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setBackground(null);
        back.setContentDescription("back");
        back.setOnClickListener(v -> {
            if (listener != null) {
                listener.onButtonClicked(BUTTON_BACK);
            }
            closeSearch();
        });
        // The field can be typed into while the search is closed, and touching it neither opens
        // the search nor tells the listener, whereas the library's bar opens the search when
        // tapped.
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setBackground(null);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
                listener.onSearchConfirmed(searchEdit.getText());
            }
            return actionId == EditorInfo.IME_ACTION_SEARCH;
        });
        searchEdit.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && searchOpened) {
                closeSearch();
                return true;
            }
            return false;
        });
        row.addView(back);
        row.addView(searchEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        addView(row);
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    public void addTextChangeListener(TextWatcher watcher) {
        searchEdit.addTextChangedListener(watcher);
    }

    public String getText() {
        return searchEdit.getText().toString();
    }

    /** The shadow depth in dp. */
    public int getCardViewElevation() {
        return cardViewElevation;
    }

    public void setCardViewElevation(int elevation) {
        cardViewElevation = elevation;
        setCardElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, elevation,
                getResources().getDisplayMetrics()));
    }

    /** Focuses the field and shows the keyboard; tells the listener the search is on. */
    public void openSearch() {
        if (searchOpened) {
            return;
        }
        searchOpened = true;
        searchEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
        if (listener != null) {
            listener.onSearchStateChanged(true);
        }
    }

    /** Clears the field and hides the keyboard; tells the listener the search is off. */
    public void closeSearch() {
        if (!searchOpened) {
            return;
        }
        searchOpened = false;
        searchEdit.setText("");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        if (listener != null) {
            listener.onSearchStateChanged(false);
        }
    }
}
