/*
 * Base activity that uses a plain MvpBasePresenter for a generic MvpView.
 */
package com.solratra.common.ui.activity.base

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

open class BaseActivity : BaseMvpActivity<MvpView, MvpBasePresenter<MvpView>>() {

    override fun createPresenter(): MvpBasePresenter<MvpView> {
        return MvpBasePresenter()
    }

}
