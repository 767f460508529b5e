/*
 * Mosby presenter for the search fragment view that adds nothing to its base class.
 */
package com.nordetro.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.nordetro.ui.mvpview.SearchFragView

class SearchFragPresenter : MvpBasePresenter<SearchFragView>() {

}
