/*
 * Supplies the search screen fragment: its view comes from fragment_search through the base
 * class's inflateLayout, and createPresenter pairs it with a new SearchFragPresenter.
 */
package com.nordetro.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.nordetro.R
import com.nordetro.presenter.SearchFragPresenter
import com.nordetro.ui.mvpview.SearchFragView
import ui.base.BaseMvpFragment

class SearchFragment : BaseMvpFragment<SearchFragView, SearchFragPresenter>(), SearchFragView {
    override fun createPresenter(): SearchFragPresenter {
        return SearchFragPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Layout inflation goes through the base class helper instead of a view binding.
        return inflateLayout(inflater, container, R.layout.fragment_search)
    }


}
