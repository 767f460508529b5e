/*
 * Wraps a SwipeRecyclerView in a pull-to-refresh frame and keeps a paged item list that a
 * PageCallback creates, binds and feeds. A pull resets dataCount to 0 and calls the callback's
 * onRefreshBegin. Pages arrive at DataCallback.onDataLoaded, which applies a page only when its
 * fromIndex equals dataCount: index 0 replaces the list and any other index appends to it.
 * dataCount therefore marks the offset the next page must start at. It moves to the list size on
 * load-more and, after a first page, also when the list cannot scroll. setPageTypeGenerater must
 * run before items render, because the adapter is created there and calls the callback with !!.
 */
package com.jallarix.common.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallarix.common.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import app.binding.PageRecyclerViewBinding
import app.divider.GridDividerDecoration
import app.util2.dpToPx
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import `in`.srain.cube.views.ptr.PtrUIHandler
import `in`.srain.cube.views.ptr.header.StoreHouseHeader
import app.util2.Logger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.ui.DataLoadListener
import app.ui.LoadMoreView as LoadMoreFooterView
import app.download.ScrollableChecker

/**
 * Short names for the refresh frame and the list, used throughout instead of the binding's own
 * names.
 */
private val PageRecyclerViewBinding.prPull get() = refreshLayout
private val PageRecyclerViewBinding.rvPageList get() = pageList

open class PageTypeRecyclerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var pageCount: Int = 20
    /**
     * Set to 1 when a page at index 0 replaces the list, and raised by one for each appended page.
     */
    private var currentPage: Int = 0
    /**
     * Results whose fromIndex differs from this are dropped. Example: once the list holds 40 items
     * and updateDataCount runs, only a page with fromIndex 40 is applied.
     */
    private var dataCount: Int = 0

    private val dataList = ArrayList<Any>()

    /**
     * Returns the backing list itself without copying, so readers see later changes.
     */
    val datas: List<Any>
        get() = dataList

    var adapter: PageAdapter? = null
        private set

    private var binding: PageRecyclerViewBinding

    init {
        binding = PageRecyclerViewBinding.inflate(LayoutInflater.from(context), this, true)
        val headerView: View = createRefreshHeader()
        binding.prPull.setHeaderView(headerView)
        // The cast requires the header from createRefreshHeader to implement PtrUIHandler, which
        // StoreHouseHeader does.
        binding.prPull.addPtrUIHandler(headerView as PtrUIHandler)
        binding.prPull.setPtrHandler(RefreshListener(this))

        binding.rvPageList.setLayoutManager(LinearLayoutManager(context))
        binding.rvPageList.addItemDecoration(GridDividerDecoration.defaultDivider)
        val loadMoreView = LoadMoreFooterView(context)
        // The same footer view is both added and registered as the load-more view, so the list
        // drives its loading states.
        binding.rvPageList.addFooterView(loadMoreView)
        binding.rvPageList.setLoadMoreView(loadMoreView)
        // Loading more only moves dataCount to the current list size, which makes a page at that
        // offset acceptable.
        binding.rvPageList.setLoadMoreListener { onLoadMore(this) }
    }

    fun getPtrFrameLayout(): PtrFrameLayout = binding.prPull
    fun getRecyclerView(): SwipeRecyclerView = binding.rvPageList

    private var itemDecoration: GridDividerDecoration? = null

    /**
     * Added on top of the default divider from init; the field keeps only the latest one.
     */
    fun setItemDecoration(item: GridDividerDecoration) {
        itemDecoration = item
        binding.rvPageList.addItemDecoration(item)
    }

    fun setPageCount(pageCount: Int) {
        this.pageCount = pageCount
    }

    private var generater: PageCallback? = null

    private fun getGenerater(): PageCallback? = generater

    fun updateDataCount() {
        dataCount = dataList.size
    }

    private class RefreshListener(private val owner: PageTypeRecyclerView) : PtrHandler {
        override fun onRefreshBegin(frame: PtrFrameLayout?) {
            Logger.instance.debug("PageTypeRecyclerView onRefreshBegin")
            // Reset first, so only a page with fromIndex 0 is accepted from now on.
            owner.dataCount = 0
            owner.getGenerater()?.onRefreshBegin()
            // With nothing shown yet, initial data is fetched on a background thread while the
            // refresh runs.
            if (owner.datas.isEmpty()) {
                doAsync {
                    val datas = owner.getGenerater()?.getInitialData()
                    uiThread {
                        // Checked again on the UI thread, so initial data is never mixed into a
                        // page that was accepted during the background work.
                        if (datas != null && datas.isNotEmpty() && owner.dataCount == 0 && owner.datas.isEmpty()) {
                            owner.dataList.addAll(datas)
                            owner.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
            // Allows a pull only when the content is scrolled to its top.
            val ret = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            Logger.instance.debug("PageTypeRecyclerView checkCanDoRefresh  $ret")
            return ret
        }

    }

    internal class DataCallback(private val owner: PageTypeRecyclerView) : DataLoadListener<Any> {
        override fun onDataLoaded(fromIndex: Int, datas: List<Any>) {
            // Example: dataCount is 0 and a page with fromIndex 20 arrives; it is ignored, and
            // refreshComplete is not called either.
            if (fromIndex == owner.dataCount) {
                owner.getPtrFrameLayout().refreshComplete()
                if (fromIndex == 0) {
                    owner.dataList.clear()
                    owner.dataList.addAll(datas)
                    owner.currentPage = 1
                    owner.adapter?.notifyDataSetChanged()
                    // Hands the fresh first page to the callback on a background thread.
                    doAsync {
                        owner.getGenerater()?.beforeDiskCache(datas)
                    }
                    // Posted so the check runs after the new items are laid out. If they do not
                    // fill the list, it cannot scroll, and the offset is moved to the list size at
                    // once.
                    owner.post { updateDataCountIfIdle(owner) }
                } else {
                    val originSize = owner.dataList.size
                    owner.dataList.addAll(datas)
                    owner.currentPage++
                    owner.adapter?.notifyItemRangeInserted(originSize, datas.size)
                }
                // An empty page gives hasMore false, which tells the footer there is nothing more
                // to load.
                val hasMore = !datas.isEmpty()
                val noMoreData = owner.datas.isEmpty()
                owner.getRecyclerView().loadMoreFinish(noMoreData, hasMore)
            }
        }

        companion object {
            private fun updateDataCountIfIdle(owner: PageTypeRecyclerView) {
                if (!ScrollableChecker.instance.canScroll(owner.getRecyclerView())) {
                    owner.updateDataCount()
                }
            }
        }

        override fun onDataError(fromIndex: Int, errorInfo: String?) {
            if (fromIndex == owner.dataCount) {
                owner.getPtrFrameLayout().refreshComplete()
                // Uses error code -1, and replaces a null or blank message with a default message
                // about a failed load and the network connection.
                owner.getRecyclerView().loadMoreError(-1,
                    if (errorInfo.isNullOrBlank()) "数据加载失败，请检查网络连接"
                    else errorInfo)
            }
        }

    }
    private val dataCallback = DataCallback(this)

    /**
     * Common holder type, so the adapter can accept whatever holders the callback creates.
     */
    abstract class PageViewHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView)


    fun createRefreshHeader(): View {
        val sHeader = StoreHouseHeader(context)
        sHeader.setPadding(0, context.dpToPx(15f), 0, 0)
        val packageName = context.packageName
        sHeader.initWithString(when {
            packageName.contains("nordetro") -> "nordetro"
            packageName.contains("pollykann") -> "pollykann"
            else -> "refresh"
        })
        sHeader.setTextColor(context.getColor(R.color.pull_refresh_head_text_color))
        return sHeader
    }

    /**
     * A new adapter is set on every call, which rebinds the list from scratch.
     */
    fun setPageTypeGenerater(generater: PageCallback) {
        this.generater = generater
        adapter = PageAdapter()
        binding.rvPageList.setAdapter(adapter)
    }

    inner class PageAdapter: RecyclerView.Adapter<PageViewHolder>() {
        /**
         * View creation, binding and view types come from the callback, while the item count comes
         * from datas. Positions passed to the callback therefore index into datas.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder = getGenerater()!!.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            getGenerater()!!.onBindViewHolder(holder, position)
        }
        override fun getItemCount(): Int = datas.size

        override fun getItemViewType(position: Int): Int = getGenerater()!!.getItemViewType(position)
    }


    companion object {
        private fun onLoadMore(owner: PageTypeRecyclerView) {
            Logger.instance.debug("PageTypeRecyclerView onLoadMore")

            owner.updateDataCount()
        }

    }
}
