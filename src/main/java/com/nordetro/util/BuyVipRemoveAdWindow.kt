/*
 * Shows a full-width clickable banner pinned to the bottom of an activity as a separate sub-panel
 * window, and removes it again; a click calls the listener's buyVip. show adds the view only when
 * none is attached, and hide removes it and clears the reference, so repeated calls of either do
 * nothing.
 */
package com.nordetro.util

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.nordetro.R
import com.nordetro.logic.getDimensionPixelSize

class BuyVipRemoveAdWindow(val activity: Activity, val listener: BuyVipListener) {
    val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    private var view: View? = null

    private fun createLayoutParams(): WindowManager.LayoutParams {
        val params = WindowManager.LayoutParams()
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
        params.format = PixelFormat.RGBA_8888
        // The banner takes no focus, and touches outside it reach the activity beneath.
        params.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = getDimensionPixelSize(R.dimen.update_vip_no_ad_height)
        params.gravity = Gravity.BOTTOM
        return params
    }

    fun hide() {
        view?.apply {
            windowManager.removeView(this)
            view = null
        }
    }

    fun show() {
        if (view == null) {
            view = LayoutInflater.from(activity)
                .inflate(R.layout.view_update_vip_no_ad, null)?.apply {
                    setOnClickListener {
                        listener.buyVip()
                    }
                }
            windowManager.addView(view, createLayoutParams())
        }
    }

    interface BuyVipListener {
        fun buyVip()
    }

}
