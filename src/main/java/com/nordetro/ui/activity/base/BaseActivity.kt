package com.nordetro.ui.activity.base

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Binds the base activity to a plain MvpBasePresenter over MvpView.
 */
open class BaseActivity : BaseMvpActivity<MvpView, MvpBasePresenter<MvpView>>() {
    override fun createPresenter(): MvpBasePresenter<MvpView> {
        return MvpBasePresenter()
    }
}
