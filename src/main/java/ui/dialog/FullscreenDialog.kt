/*
 * Toolbar dialog fixed to the fullscreen dialog style instead of the default dialog theme.
 */
package ui.dialog

import android.content.Context

import com.nordetro.R

open class FullscreenDialog(context: Context) : ToolbarDialog(
    context, R.style.Dialog_Fullscreen
)
