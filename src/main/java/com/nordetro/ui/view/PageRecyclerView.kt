/*
 * Paged list widget: pulling down reloads page 0, and reaching the footer requests the next page,
 * both through the PageGenerater that has been set. Results return through dataListener, which
 * ignores any reply whose page no longer equals currentPage. It replaces the list on page 0 and
 * appends on later pages, then updates the adapter and the load-more footer. The adapter reads the
 * shared datas list and asks the generater for holders, so setPageGenerater must be called before
 * rows are created or a load starts.
 */
package com.nordetro.ui.view

import app.divider.GridDividerDecoration
import app.ui.LoadMoreView
import app.util2.dpToPx

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nordetro.R
import com.nordetro.util.LogUtil
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.header.StoreHouseHeader

class PageRecyclerView constructor(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs) {

    /**
     * Lazy because these lookups only find the children after init has inflated the layout into
     * this view.
     */
    private val rvPageList by lazy { findViewById<SwipeRecyclerView>(R.id.rvPageList) }
    private val prPull by lazy { findViewById<PtrFrameLayout>(R.id.prPull) }
    /**
     * Number of pages merged into datas: reset to 1 when page 0 arrives and raised by one for each
     * appended page.
     */
    private var loadedPageCount = 0
    /**
     * Page most recently requested; a reply for any other page is dropped, so a refresh started
     * during a load-more discards the stale append.
     */
    private var currentPage = 0
    private var pageGenerater: PageGenerater? = null
    private val pageAdapter = PageAdapter()
    private val datas = ArrayList<Any>()
    /**
     * Passed to the generater as the number of items wanted per page.
     */
    private var pageCount = 10 //  一页大小

    //页面数据请求监听
    private val dataListener = object : PageDataListener<Any> {

        // On failure of the current page, currentPage steps back so the next load-more asks for
        // the same page again; failing page 3 leaves 2, and the retry increments back to 3.
        override fun failed(page: Int, errorInfo: String?) {
            if (page == currentPage) {
                if (page > 0) currentPage = page - 1
                prPull.refreshComplete()
                // The footer shows the error with code -1, and a null message becomes empty text.
                rvPageList.loadMoreError(-1, errorInfo
                        ?: "")
            }
        }

        override fun success(page: Int, datas: List<Any>) {
            if (page == currentPage) {
                prPull.refreshComplete()
                // Page 0 means a refresh: the whole list is replaced, so a full data-set change is
                // signalled.
                if (page == 0) {
                    this@PageRecyclerView.datas.clear()
                    this@PageRecyclerView.datas.addAll(datas)
                    loadedPageCount = 1
                    pageAdapter.notifyDataSetChanged()
                } else {
                    // Insertion starts at the old size, so only the new rows are announced; with
                    // 20 rows held and 10 arriving, positions 20 to 29 are inserted.
                    val positionStart = this@PageRecyclerView.datas.size
                    this@PageRecyclerView.datas.addAll(datas)
                    loadedPageCount++
                    pageAdapter.notifyItemRangeInserted(positionStart, datas.size)
                }

                // Only an empty page ends paging; a non-empty page shorter than pageCount still
                // allows another load-more.
                val hasNext = datas.isNotEmpty() //判断是否有下一页
                rvPageList.loadMoreFinish(this@PageRecyclerView.datas.isEmpty(), hasNext)
            }
        }
    }


    init {
        LayoutInflater.from(context).inflate(R.layout.page_recycler_view, this, true)

        //下拉刷新
        val header = StoreHouseHeader(context)
        header.setPadding(0, context.dpToPx(15f), 0, 0)
        header.initWithString("nordetro")
        header.setTextColor(context.getColor(R.color.black))
        prPull.headerView = header
        prPull.addPtrUIHandler(header)
        prPull.setPtrHandler(object : PtrDefaultHandler() {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                // Refresh starts only when the library's default check finds the content scrolled
                // to its top.
                val result = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
                LogUtil.d("PageRecyclerView checkCanDoRefresh  $result")
                return result
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                LogUtil.d("PageRecyclerView onRefreshBegin")
                // Resetting to 0 before the request makes the success handler replace the list
                // rather than append to it.
                currentPage = 0
                pageGenerater?.loadPageData(currentPage, pageCount, dataListener)
            }
        })

        //列表设置
        rvPageList.layoutManager = LinearLayoutManager(context)
        rvPageList.addItemDecoration(GridDividerDecoration(ContextCompat.getColor(context, R.color.divider_color), 1, 1))
        val loadMoreView = LoadMoreView(context)
        // The same footer is both added to the list and registered as the load-more view, so
        // loadMoreFinish and loadMoreError update what shows at the bottom.
        rvPageList.addFooterView(loadMoreView)
        rvPageList.setLoadMoreView(loadMoreView)
        rvPageList.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                LogUtil.d("PageRecyclerView onLoadMore")
                // Incremented before the request so the reply's page matches currentPage; failed
                // rolls it back.
                currentPage++
                pageGenerater?.loadPageData(currentPage, pageCount, dataListener)
            }
        })

        rvPageList.adapter = pageAdapter
    }

    fun getRecyclerView(): SwipeRecyclerView = rvPageList

    /**
     * autoRefresh shows the header and triggers onRefreshBegin, which issues the page-0 request.
     */
    fun refreshDatas() {
        currentPage = 0
        prPull.autoRefresh()
    }

    fun setPageGenerater(generater: PageGenerater) {
        pageGenerater = generater
    }

    private inner class PageAdapter : RecyclerView.Adapter<PageViewHolder>() {

        override fun getItemCount(): Int = datas.size

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            holder.setData(datas[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            // Holders come only from the generater; creating one before setPageGenerater throws.
            val generater = pageGenerater ?: throw NullPointerException()
            return generater.createViewHolder(parent)
        }
    }

    /**
     * Base for holders built by PageGenerater; setData receives the datas item at the bound
     * position.
     */
    abstract class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun setData(data: Any?)
    }
}
