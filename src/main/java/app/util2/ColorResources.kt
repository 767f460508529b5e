/*
 * Resolves a color state list resource using the context's theme, so theme-dependent color
 * attributes resolve.
 */
package app.util2

import android.content.Context
import android.content.res.ColorStateList

import androidx.annotation.ColorRes

object ColorResources {
    fun getColorStateList2(context: Context, @ColorRes colorResId: Int): ColorStateList? {
        return context.resources.getColorStateList(colorResId, context.theme)
    }
}
