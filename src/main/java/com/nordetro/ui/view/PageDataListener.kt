/*
 * Receives the outcome of loading one page: its items or an error text.
 */
package com.nordetro.ui.view

interface PageDataListener<T> {

    /**
     * 一页数据
     */
    fun success(page: Int, datas: List<T>)

    /**
     * 加载失败
     */
    fun failed(page: Int, errorInfo: String?)
}
