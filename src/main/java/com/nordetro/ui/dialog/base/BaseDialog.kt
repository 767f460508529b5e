/*
 * Gives a Dialog an activity-like layout. setContentViewWithToolbar installs the shared toolbar
 * layout, stores its Toolbar, and places the caller's content inside the container view. After
 * that, setTitle and addTitleBackButton act on the stored toolbar; before it, toolbar is null and
 * both do nothing.
 */
package com.nordetro.ui.dialog.base

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.appcompat.widget.Toolbar
import com.nordetro.R

/**
 * 带 Toolbar 的 Dialog，类似 Activity 的写法
 */
open class BaseDialog(
    context: Context,
    @StyleRes themeResId: Int = R.style.APP_DIALOG
) : Dialog(context, themeResId) {

    var toolbar: Toolbar? = null

    fun addTitleBackButton() {
        toolbar?.let {
            it.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }
        // Tapping the navigation icon dismisses the dialog.
        toolbar?.setNavigationOnClickListener { dismiss() }
    }


    fun setContentViewWithToolbar(layoutResID: Int) {
        super.setContentView(R.layout.activity_base_with_toolbar)
        toolbar = findViewById(R.id.tbBaseToolbar)
        // With attachToRoot set to true, the inflated layout is added straight into the container
        // view.
        LayoutInflater.from(context).inflate(layoutResID, findViewById<ViewGroup>(R.id.flViewContainer), true)
        // Clears the toolbar title so nothing shows until the caller sets a title.
        setTitle("")
    }


    fun setContentViewWithToolbar(view: View) {
        super.setContentView(R.layout.activity_base_with_toolbar)
        toolbar = findViewById(R.id.tbBaseToolbar)
        findViewById<ViewGroup>(R.id.flViewContainer)!!.addView(view)
        setTitle("")
    }


    fun setTitle(title: String?) {
        toolbar?.title = title
    }

}
