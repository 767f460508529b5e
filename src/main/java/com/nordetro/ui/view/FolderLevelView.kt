/*
 * Horizontal breadcrumb of folder paths that keeps only the last three levels, each shown as
 * "/name". Assigning folderPaths rebuilds every child view. Earlier levels report their full path
 * through folderSelectListener, and the last level is styled as the current folder and ignores
 * taps.
 */
package com.nordetro.ui.view

import app.util2.dpToPxApp
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.nordetro.R
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import java.io.File

class FolderLevelView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        orientation = HORIZONTAL
    }

    var folderSelectListener: FolderSelectListener? = null

    var folderPaths: List<String>? = null
        set(value) {
            var paths = value
            val count = value?.size ?: 0
            // only the last three levels are shown
            paths = if (count > 3) {
                value?.subList(count - 3, count)
            } else {
                value
            }

            // The getter returns this trimmed list, so it holds at most three entries.
            field = paths

            removeAllViews()
            // the last shown level is the current folder
            val lastIndex = (paths?.size ?: 0) - 1
            paths?.forEachIndexed { index, path ->

                val textView = createPathView()
                // File.name keeps only the last segment, so "/sdcard/Music" shows as "/Music".
                val name = "/" + File(path).name
                textView.text = name

                if (index < lastIndex) {
                    textView.textColor = resources.getColor(R.color.text_color_white_invalid)
                    textView.setOnClickListener {
                        folderSelectListener?.folderSelected(path)
                    }
                } else {
                    textView.textColor = resources.getColor(R.color.text_color_white_nor)
                    // An empty listener makes a tap on the current folder do nothing.
                    textView.setOnClickListener { }
                }
                addView(textView)
            }
        }

    private fun createPathView(): TextView {

        val textView = TextView(context)
        textView.isClickable = true
        textView.ellipsize = TextUtils.TruncateAt.END
        // Width is bounded between 50 and 120 dp, and longer names end in an ellipsis.
        textView.minWidth = dpToPxApp(50f)
        textView.maxWidth = dpToPxApp(120f)
        textView.setPadding(0, 0, dpToPxApp(3f), 0)
        textView.singleLine = true
        // The size is set in pixels from 14 dp, so it does not follow the system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxApp(14f).toFloat())
        textView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

        textView.textColor = resources.getColor(R.color.text_color_white_invalid)
        return textView
    }
}
