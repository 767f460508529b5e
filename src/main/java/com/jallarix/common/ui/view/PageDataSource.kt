package com.jallarix.common.ui.view

import android.view.ViewGroup
import app.ui.DataLoadListener

/**
 * 分页数据源。
 */
interface PageDataSource {

    /**
     * 加载分页数据，结果通过 [lis] 回调。
     */
    fun loadPageData(fromIndex: Int, pageCount: Int, lis: DataLoadListener<Any>)

    /**
     * 加载缓存的数据。
     *
     * @return 缓存数据列表，可能为 null
     */
    fun loadCacheDatas(): List<Any>?

    /**
     * 缓存数据。
     *
     * @param datas 要缓存的数据列表
     */
    fun cacheDatas(datas: List<Any>)

    /** 开始刷新。 */
    fun startRefresh()

    /**
     * 创建列表项的 ViewHolder。
     *
     * @param parent 父容器
     * @return 对应的 PageViewHolder 实例
     */
    fun createViewHolder(parent: ViewGroup): PageRecyclerView.PageViewHolder

}
