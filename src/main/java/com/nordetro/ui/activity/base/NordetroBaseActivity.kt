/*
 * Gives activities that need no presenter of their own a concrete base, binding the generic MVP
 * activity to a bare MvpBasePresenter.
 */
package com.nordetro.ui.activity.base

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter

open class NordetroBaseActivity : NordetroBaseMvpActivity<MvpView, MvpBasePresenter<MvpView>>() {

    override fun createPresenter(): MvpBasePresenter<MvpView> {
        return MvpBasePresenter()
    }
}
