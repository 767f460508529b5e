/*
 * Contract for presenters to show or hide a loading message.
 */
package com.nordetro.ui.mvpview

import com.hannesdorfmann.mosby3.mvp.MvpView

interface SearchFragView : MvpView {
    fun showLoading(msg: String?)

    fun dismissLoading()
}
