package com.nordetro.ui.activity.base

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter as ActivityPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Binds the base activity to a plain ActivityPresenter over MvpView.
 */
open class BaseActivity : BaseMvpActivity<MvpView, ActivityPresenter<MvpView>>() {
    override fun createPresenter(): ActivityPresenter<MvpView> {
        return ActivityPresenter()
    }
}
