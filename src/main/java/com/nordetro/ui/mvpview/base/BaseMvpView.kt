/*
 * Declares the view contract for showing and dismissing a loading indicator, with optional text.
 */
package com.nordetro.ui.mvpview.base

import com.hannesdorfmann.mosby3.mvp.MvpView

interface BaseMvpView : MvpView {
    /**
     * 显示加载框
     */
    fun showLoading(info: String? = null)

    /**
     * 隐藏加载框
     */
    fun dismissLoading()
}
