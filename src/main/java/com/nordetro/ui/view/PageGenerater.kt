/*
 * Supplies PageRecyclerView with requested pages of items and builds the view holders that display
 * them.
 */
package com.nordetro.ui.view

import android.view.ViewGroup

interface PageGenerater {

    /**
     * 加载一页数据
     */
    fun loadPageData(page: Int, pageCount: Int, lis: PageDataListener<Any>)

    /**
     * 创建viewHolder
     */
    fun createViewHolder(parent: ViewGroup): PageRecyclerView.PageViewHolder
}
