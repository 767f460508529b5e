/*
 * Resolves a color resource to a ColorStateList, passing the context theme from API 23 on so
 * themed attributes resolve, and using the theme-less call earlier.
 */
package com.nordetro.util

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import androidx.annotation.ColorRes

object ColorUtil {
    @Suppress("DEPRECATION")
    fun getColorStateList(context: Context, @ColorRes colorResId: Int): ColorStateList? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context.resources
            .getColorStateList(colorResId, context.theme)
        else  context.resources.getColorStateList(colorResId)
    }
}
