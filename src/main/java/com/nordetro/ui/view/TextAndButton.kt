/*
 * A horizontal row holding one TextView and one Button, centred vertically; each setter returns
 * the row so calls can be chained.
 */
package com.nordetro.ui.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** A row with a text on the left and a button on the right (the feedback contacts). */
class TextAndButton(context: Context) : LinearLayout(context) {
    private val leftText = TextView(context)
    private val rightButton = Button(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Zero width with weight 1 gives the text all the width the button leaves, so a long text
        // wraps instead of pushing the button out.
        addView(leftText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setLeftText(text: CharSequence?): TextAndButton = apply { leftText.text = text }

    fun setRightButtonText(text: CharSequence?): TextAndButton = apply { rightButton.text = text }

    fun setRightButtonClickListener(listener: (View) -> Unit): TextAndButton = apply { rightButton.setOnClickListener(listener) }
}
