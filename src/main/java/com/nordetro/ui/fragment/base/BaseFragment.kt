package com.nordetro.ui.fragment.base

import mvp.framework.base.core.SimplePresenter
import mvp.framework.base.core.ViewContract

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
