package com.nordetro.util

import android.view.Menu

object MenuUtil {
    /** Shows the icons of overflow menu items (MenuBuilder hides them unless told). */
    fun setIconsVisible(menu: Menu?, visible: Boolean) {
        try {
            menu?.javaClass?.getDeclaredMethod("setOptionalIconsVisible", Boolean::class.javaPrimitiveType)
                ?.apply { isAccessible = true }?.invoke(menu, visible)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
