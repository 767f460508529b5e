/*
 * Mosby presenter for the find fragment view that adds nothing to its base class.
 */
package com.nordetro.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.nordetro.ui.mvpview.FindFragView

class FindFragPresenter : MvpBasePresenter<FindFragView>() {

}
