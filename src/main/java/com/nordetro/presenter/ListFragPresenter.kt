/*
 * Runs EnttResourceDB.queryHaveSuccessFile on a background thread, then passes the result to the
 * list view on the UI thread.
 */
package com.nordetro.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.nordetro.db.EnttResourceDB
import com.nordetro.ui.mvpview.ListFragView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ListFragPresenter : MvpBasePresenter<ListFragView>() {
    fun loadDatas() {
        doAsync {
            val ad = EnttResourceDB.queryHaveSuccessFile()
            uiThread {
                // If the view detached while the query ran, the result is dropped.
                ifViewAttached { view -> view.updateDatas(ad) }
            }
        }
    }

}
