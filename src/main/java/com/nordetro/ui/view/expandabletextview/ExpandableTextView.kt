package com.nordetro.ui.view.expandabletextview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A text that shows COLLAPSED_LINES lines until its button (or the text) is tapped. Its layout holds
 * one TextView and one ImageButton as children.
 */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var textView: TextView? = null
    private var button: ImageButton? = null
    private var expanded = false

    var text: CharSequence?
        get() = textView?.text
        set(value) {
            textView?.text = value
            expanded = false
            apply()
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            when (val child = getChildAt(i)) {
                is ImageButton -> button = child
                is TextView -> textView = child
            }
        }
        textView?.setOnClickListener { toggle() }
        button?.setOnClickListener { toggle() }
        apply()
    }

    private fun toggle() {
        expanded = !expanded
        apply()
    }

    private fun apply() {
        textView?.maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
        button?.rotation = if (expanded) 180f else 0f
    }

    companion object {
        const val COLLAPSED_LINES = 3
    }
}
