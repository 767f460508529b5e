package com.nordetro.ui.activity.base

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.hannesdorfmann.mosby3.mvp.OooO00o_2

/**
 * Base activity for screens that need no own view or presenter type.
 */
open class NordetroBaseActivity : NordetroBaseMvpActivity<MvpView, OooO00o_2<MvpView>>() {

    override fun createPresenter(): OooO00o_2<MvpView> {
        return OooO00o_2()
    }
}
