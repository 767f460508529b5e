/*
 * Mosby presenter for the subtitle play view that adds nothing to its base class.
 */
package com.nordetro.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.nordetro.ui.mvpview.SubTitlePlayActView

class SubTitlePlayActPresenter : MvpBasePresenter<SubTitlePlayActView>() {

}
