// Stand-in for CompoundIconTextView (com.github.aakira:compound-icon-textview, not served here):
// the app only shows text in it, so it is a plain text view.
package com.github.aakira.compoundicontextview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CompoundIconTextView extends AppCompatTextView {

    public CompoundIconTextView(Context context) {
        super(context);
    }

    public CompoundIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompoundIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
