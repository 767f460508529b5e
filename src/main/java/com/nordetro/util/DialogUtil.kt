package com.nordetro.util

import android.content.Context
import app.translation.showStyledDialog
import app.util2.ActivityNavigator
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.nordetro.ui.activity.BuyVipActivity

object DialogUtil {
    /** Tells the user that a feature (numbered by the caller) needs Pro and offers the Pro page. */
    fun showNeedVip(context: Context, feature: Int) {
        MaterialAlertDialogBuilder(context)
            .setTitle("Pro版功能")
            .setMessage("此功能需要升级为Pro版才能使用。")
            .setPositiveButton("升级为Pro版") { dialog, _ ->
                dialog.dismiss()
                ActivityNavigator.startActivityOf(context, BuyVipActivity::class.java)
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .showStyledDialog()
    }

    /** Shows the modes with the current one checked; a tap closes it. */
    fun showModeChangedDialog(context: Context, title: String, items: List<String>, selectedIndex: Int) {
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setSingleChoiceItems(items.toTypedArray(), selectedIndex) { dialog, _ -> dialog.dismiss() }
            .showStyledDialog()
    }
}
