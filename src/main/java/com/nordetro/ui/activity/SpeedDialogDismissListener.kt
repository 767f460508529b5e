/*
 * Dismisses the dialog on its OK button, ignoring the button index.
 */
package com.nordetro.ui.activity

import android.content.DialogInterface

/**
 * 语速调整窗口点击确认按钮
 */
object SpeedDialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

}
