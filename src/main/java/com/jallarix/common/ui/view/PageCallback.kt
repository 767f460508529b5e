package com.jallarix.common.ui.view

/**
 * The page source PageTypeRecyclerView calls for refresh, initial data and view holders.
 */
interface PageCallback {
    fun onRefreshBegin()
    fun getInitialData(): List<Any>?
    fun beforeDiskCache(datas: List<Any>)
    fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): PageTypeRecyclerView.PageViewHolder
    fun onBindViewHolder(holder: PageTypeRecyclerView.PageViewHolder, position: Int)
    fun getItemViewType(position: Int): Int
}
