package ui.base

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Each createPresenter call returns a new MvpBasePresenter.
 */
open class DefaultMvpFragment : BaseMvpFragment<MvpView, MvpBasePresenter<MvpView>>() {

    override fun createPresenter(): MvpBasePresenter<MvpView> {
        return MvpBasePresenter()
    }
}
