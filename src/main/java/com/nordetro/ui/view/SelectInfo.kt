/*
 * Holds an option's label and an optional drawable resource for its icon.
 */
package com.nordetro.ui.view

import androidx.annotation.DrawableRes

class SelectInfo @JvmOverloads constructor(
    val text: String,
    @DrawableRes val iconResId: Int? = null
    ) {

}
