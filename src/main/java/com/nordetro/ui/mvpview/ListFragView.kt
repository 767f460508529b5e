/*
 * Contract for presenters to toggle loading and push a full resource list.
 */
package com.nordetro.ui.mvpview

import com.hannesdorfmann.mosby3.mvp.MvpView
import com.jallarix.common.model.EnttResource

interface ListFragView : MvpView {
    fun showLoading(msg: String?)

    fun dismissLoading()

    fun updateDatas(allDatas: List<EnttResource>)
}
