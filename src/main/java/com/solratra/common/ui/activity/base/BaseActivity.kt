package com.solratra.common.ui.activity.base

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter as OooO00o_2
import com.hannesdorfmann.mosby3.mvp.MvpView as OooO0o_2

open class BaseActivity : BaseMvpActivity<OooO0o_2, OooO00o_2<OooO0o_2>>() {

    /**
     * Each call builds a new presenter with the no-argument constructor.
     */
    override fun createPresenter(): OooO00o_2<OooO0o_2> {
        return OooO00o_2()
    }

}
