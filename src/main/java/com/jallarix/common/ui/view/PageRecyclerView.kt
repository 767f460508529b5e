/*
 * Shows a paged list inside a pull-to-refresh frame. A pull or reset() starts a refresh that asks
 * the PageDataSource for rows from offset 0, and reaching the footer asks for the next page at
 * offset datas.size. Answers come back through PageLoadListener, which ignores any offset other
 * than loadedCount, replaces the list for offset 0 and appends otherwise. Cached rows may fill an
 * empty list until the first page arrives. setPageGenerater must be called before use, because it
 * attaches the adapter and the adapter builds its holders from the generater.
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
import app.binding.PageRecyclerViewBinding
import app.util2.dpToPx
import app.divider.GridDividerDecoration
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

class PageRecyclerView : FrameLayout {

    private lateinit var binding: PageRecyclerViewBinding
    val adapter = PageAdapter()
    /**
     * Rows the adapter shows. getDatas returns this same list, so callers see later changes.
     */
    private val datas = ArrayList<Any>()
    private var currentPage = 0
    private var loadedCount = 0 //全部加载到第几条
    /**
     * Set when a refresh begins; cleared only when the offset-0 answer or its error arrives.
     */
    private var refreshPending = false

    private var pageGenerater: PageDataSource? = null

    private var itemDecoration: GridDividerDecoration? = null
    /**
     * Rows requested per call; setPageCount changes it for later requests.
     */
    private var pageCount = 20
    private val loadListener = PageLoadListener()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = PageRecyclerViewBinding.inflate(LayoutInflater.from(context), this, true)
        val header = createHeader()
        binding.refreshLayout.headerView = header
        // The cast holds because createHeader builds a StoreHouseHeader; registering it lets the
        // header react to the pull.
        binding.refreshLayout.addPtrUIHandler(header as PtrUIHandler)
        binding.refreshLayout.setPtrHandler(RefreshHandler())
        binding.pageList.layoutManager = LinearLayoutManager(context)
        binding.pageList.addItemDecoration(GridDividerDecoration.defaultDivider)
        val loadMore = LoadMoreFooterView(context)
        // The footer doubles as the load-more view, and reaching it calls onLoadMore.
        binding.pageList.addFooterView(loadMore)
        binding.pageList.setLoadMoreView(loadMore)
        binding.pageList.setLoadMoreListener { onLoadMore() }
    }

    private fun onLoadMore() {
        Logger.d("PageRecyclerView onLoadMore")
        loadPage()
    }

    fun createHeader(): View {
        val header = StoreHouseHeader(context)
        header.setPadding(0, context.dpToPx(15f), 0, 0)
        // The header text follows the package name prefix: a package starting with "nordetro"
        // shows "nordetro", and any unmatched package shows "refresh".
        val suffix = when {
            context.packageName.startsWith("nordetro") -> "nordetro"
            context.packageName.startsWith("pollykann") -> "pollykann"
            else -> "refresh"
        }
        header.initWithString(suffix)
        header.setTextColor(context.getColor(R.color.pull_refresh_head_text_color))

        return header
    }

    fun loadPage() {
        // The offset is the number of rows already held. With pageCount 20 and 40 rows, this asks
        // for rows 40 to 59. While a refresh is pending, its first page comes first.
        if (refreshPending) {
            return
        }
        // The answer is accepted only if its fromIndex equals this value.
        loadedCount = datas.size
        pageGenerater?.loadPageData(loadedCount, pageCount, loadListener)
    }

    /**
     * Zeroing loadedCount makes any pending next-page answer stale, since its fromIndex is above
     * 0. autoRefresh then runs RefreshHandler.onRefreshBegin.
     */
    fun reset() {
        loadedCount = 0
        binding.refreshLayout.autoRefresh()
    }

    fun clearItemDecorations() {
        // Removes every decoration, including the default divider added in the constructor.
        while (binding.pageList.itemDecorationCount > 0) {
            binding.pageList.removeItemDecorationAt(0)
        }
    }

    /**
     * Adds on top of existing decorations; call clearItemDecorations first to replace the default
     * divider.
     */
    fun setItemDecoration(itemDecoration: GridDividerDecoration) {
        this.itemDecoration = itemDecoration
        binding.pageList.addItemDecoration(itemDecoration)
    }

    fun getDatas(): List<Any> = datas

    fun getPtrFrameLayout() = binding.refreshLayout

    fun getRecyclerView() = binding.pageList

    fun setPageCount(count: Int) {
        pageCount = count
    }

    fun setPageGenerater(generater: PageDataSource) {
        pageGenerater = generater
        binding.pageList.adapter = adapter
    }

    inner class PageAdapter : RecyclerView.Adapter<PageViewHolder>() {

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            holder.setData(datas[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            // The view type is ignored, so every row uses the generater's single holder kind.
            return pageGenerater!!.createViewHolder(parent)
        }

        override fun getItemCount(): Int {
            return datas.size
        }
    }

    abstract class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun setData(data: Any?)
    }

    inner class RefreshHandler : PtrHandler {

        override fun onRefreshBegin(frame: PtrFrameLayout?) {
            Logger.d("PageRecyclerView onRefreshBegin")
            // Both are set before the request, so even an immediate answer for offset 0 is
            // accepted, and loadPage stays blocked until it comes.
            loadedCount = 0
            refreshPending = true
            pageGenerater?.startRefresh()
            pageGenerater?.loadPageData(loadedCount, pageCount, loadListener)
            // The cache is read only for an empty list. The UI-thread check runs again so cached
            // rows never overwrite a first page that arrived sooner.
            if (datas.isEmpty()) {
                doAsync {
                    val cachedDatas = pageGenerater?.loadCacheDatas()
                    uiThread {
                        if (cachedDatas != null && cachedDatas.isNotEmpty() && loadedCount == 0 && datas.isEmpty()) {
                            datas.addAll(cachedDatas)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
            // Refresh is allowed only when the list is scrolled to its top.
            val doRefresh = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            Logger.d("PageRecyclerView checkCanDoRefresh  $doRefresh")
            return doRefresh
        }
    }

    inner class PageLoadListener : DataLoadListener<Any> {
        /**
         * If the first page does not fill the view, no scroll can reach the footer, so the next
         * page is requested directly.
         */
        private fun loadMoreIfNeeded() {
            if (!ScrollableChecker.canScroll(binding.pageList)) {
                loadPage()
            }
        }

        override fun onDataLoaded(fromIndex: Int, datas: List<Any>) {
            // Drops stale answers. If a refresh resets loadedCount to 0 while the page at offset
            // 40 is in flight, that answer is ignored.
            if (fromIndex != loadedCount) {
                return
            }
            binding.refreshLayout.refreshComplete()
            if (fromIndex == 0) {
                refreshPending = false
                // Replaces everything, including any cached rows, and stores the fresh page
                // through the generater off the UI thread.
                this@PageRecyclerView.datas.clear()
                this@PageRecyclerView.datas.addAll(datas)
                currentPage = 1
                adapter.notifyDataSetChanged()
                doAsync {
                    pageGenerater?.cacheDatas(datas)
                }
                // Posted so the scroll check runs after the list has laid out the new rows.
                post {
                    loadMoreIfNeeded()
                }
            } else {
                // With 40 rows held and 20 new, this notifies an insert of 20 rows at position 40.
                // Here datas is the parameter, not the field.
                val previousCount = this@PageRecyclerView.datas.size
                this@PageRecyclerView.datas.addAll(datas)
                currentPage++
                adapter.notifyItemRangeInserted(previousCount, datas.size)
            }
            // Passes whether the whole list is empty and whether this page brought any rows.
            binding.pageList.loadMoreFinish(this@PageRecyclerView.datas.isEmpty(), datas.isNotEmpty())
        }

        override fun onDataError(fromIndex: Int, errorInfo: String?) {
            if (fromIndex != loadedCount) {
                return
            }
            binding.refreshLayout.refreshComplete()
            if (fromIndex == 0) {
                // Only a failed first page unblocks loadPage.
                refreshPending = false
            }
            // Falls back to a fixed message when errorInfo is null or blank.
            binding.pageList.loadMoreError(-1, if (errorInfo.isNullOrBlank()) "数据加载失败，请检查网络连接" else errorInfo)
        }

    }

}
