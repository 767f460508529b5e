// Stand-in for anko-sdk27's view properties (org.jetbrains.anko, not served): textColor,
// textColorResource and singleLine on TextView. Java callers reach them as Sdk27PropertiesKt.
package org.jetbrains.anko

import android.widget.TextView
import androidx.core.content.ContextCompat

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** Sets the text colour from a colour resource; a resource id can't be read back. */
var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("textColorResource has no getter")
    set(value) = setTextColor(ContextCompat.getColor(context, value))

var TextView.singleLine: Boolean
    get() = maxLines == 1
    set(value) = setSingleLine(value)
