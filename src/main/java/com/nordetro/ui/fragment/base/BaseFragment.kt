package com.nordetro.ui.fragment.base

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

open class BaseFragment : BaseMvpFragment<MvpView, MvpBasePresenter<MvpView>>() {

    /**
     * 创建Presenter
     */
    override fun createPresenter(): MvpBasePresenter<MvpView> {
        // Fragments with no logic of their own get a plain MvpBasePresenter. Subclasses override
        // this to supply their own.
        return MvpBasePresenter()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
