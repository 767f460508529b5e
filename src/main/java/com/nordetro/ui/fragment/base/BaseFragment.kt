package com.nordetro.ui.fragment.base

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter as SimplePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView as ViewContract

open class BaseFragment : BaseMvpFragment<ViewContract, SimplePresenter<ViewContract>>() {

    /**
     * 创建Presenter
     */
    override fun createPresenter(): SimplePresenter<ViewContract> {
        // Fragments with no logic of their own get a plain SimplePresenter. Subclasses override
        // this to supply their own.
        return SimplePresenter()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
