/*
 * Mosby presenter for the more fragment view that adds nothing to its base class.
 */
package com.nordetro.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.nordetro.ui.mvpview.MoreFragView

class MoreFragPresenter : MvpBasePresenter<MoreFragView>() {

}
