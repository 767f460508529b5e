package com.nordetro.ui.activity.base

import com.base.library.mvp.ActivityPresenter
import com.base.library.mvp.MvpView

/**
 * Binds the base activity to a plain ActivityPresenter over MvpView.
 */
open class BaseActivity : BaseMvpActivity<MvpView, ActivityPresenter<MvpView>>() {
    override fun createPresenter(): ActivityPresenter<MvpView> {
        return ActivityPresenter()
    }
}
