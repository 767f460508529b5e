/*
 * Mosby presenter for the resource detail view that adds nothing to its base class.
 */
package com.nordetro.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.nordetro.ui.mvpview.EnttResourceDetailActView

class EnttResourceActPresenter : MvpBasePresenter<EnttResourceDetailActView>() {

}
