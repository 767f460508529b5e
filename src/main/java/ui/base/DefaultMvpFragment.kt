package ui.base

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter as OooO00o_2
import com.hannesdorfmann.mosby3.mvp.MvpView as OooO0o_2

/**
 * Each createPresenter call returns a new OooO00o_2.
 */
open class DefaultMvpFragment : BaseMvpFragment<OooO0o_2, OooO00o_2<OooO0o_2>>() {

    override fun createPresenter(): OooO00o_2<OooO0o_2> {
        return OooO00o_2()
    }
}
