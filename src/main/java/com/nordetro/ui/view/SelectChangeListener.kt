/*
 * Reports a selection change as the newly checked and the unchecked position, either of which may
 * be null.
 */
package com.nordetro.ui.view

interface SelectChangeListener {
    fun selectChanged(checkedPosition : Int?, unCheckedPosition: Int?)
}
