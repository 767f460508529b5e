/*
 * Shows a searchable RecyclerView list whose rows are built by subclasses. The full data lives in
 * mAllDatas, and mListDatas holds only what the adapter shows: all of it when the search text is
 * blank, otherwise what filterDatas returns. The add, remove and refresh methods update both lists
 * and then notify the adapter. An observer turns each notification into
 * refreshViewByAdapterDataChanged, which shows or hides the empty view. onCreate must have run
 * before any of these methods, because they touch binding.
 */
package com.jallarix.common.ui.activity.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityBaseListBinding
import app.divider.GridDividerDecoration
import com.solratra.common.ui.activity.base.BaseActivity
import com.jallarix.common.R
import org.jetbrains.anko.childrenRecursiveSequence

/**
 * 通用列表界面基类
 */
@Suppress("RedundantOverride")
abstract class BaseListActivity : BaseActivity() {
    /**
     * Count used for the empty-view check; subclasses may override it, for example to count rows
     * the adapter doesn't hold.
     */
    open fun getDataNum() = mListDatas.size

    /**
     * Assigned in onCreate, so reading it before then throws.
     */
    lateinit var binding: ActivityBaseListBinding

    /**
     * 数据列表
     */
    var mListDatas: ArrayList<Any> = ArrayList()

    /**
     * 所有原始数据列表
     */
    var mAllDatas: MutableList<Any>? = null

    /**
     * 当前搜索关键字
     */
    var mSearchText: String? = null

    /**
     * 列表显示 的Adapter
     */
    val adapter = BaseListAdapter()

    open fun addData(data: Any) {
        if (mAllDatas == null) {
            mAllDatas = ArrayList()
        }
        // Always appends to the full list first, whether or not a search is active.
        mAllDatas!!.add(data)

        val searchText = mSearchText?.trim()

        // With search text, the new item may not match, so the shown list is filtered again
        // instead of appended to.
        if (searchText != null && !searchText.isBlank()) {
            // 有搜索关键字时
            refreshList()
        } else {
            // 无搜索关键字时
            if (mListDatas.add(data)) {
                // ArrayList.add always returns true, so this always notifies the last position.
                adapter.notifyItemInserted(mListDatas.size - 1)
            }
        }
    }

    open fun addData(data: Any, index: Int) {
        if (mAllDatas == null) {
            mAllDatas = ArrayList()
        }
        // An index past the end is clamped to the end, so index 9 on a 4-item list inserts at 4.
        val realIndex = if (index > mAllDatas!!.size) mAllDatas!!.size else index
        mAllDatas!!.add(realIndex, data)

        val searchText = mSearchText?.trim()

        if (searchText != null && !searchText.isBlank()) {
            // 有搜索关键字时
            refreshList()
        } else {
            // 无搜索关键字时
            mListDatas.add(realIndex, data)
            adapter.notifyItemInserted(realIndex)
            // Rebinds the rows that shifted down so their holders get new positions; with 6 items
            // after inserting at 2, this covers positions 3 to 5.
            adapter.notifyItemRangeChanged(realIndex + 1, mListDatas.size - realIndex - 1)
        }
    }

    open fun removeData(data: Any) {
        // Removes only the first equal element from each list.
        mAllDatas?.remove(data)
        val index = mListDatas.indexOf(data)
        if (index >= 0) {
            mListDatas.removeAt(index)
            adapter.notifyItemRemoved(index)
        }
    }

    fun setAllDatas(ds: MutableList<Any>?) {
        // Keeps the caller's list itself, so later addData and removeData calls change that same
        // list.
        mAllDatas = ds
        refreshList()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshList() {
        val searchText = mSearchText?.trim()
        // This is true when the trimmed search text is null or blank; in that case all data is
        // shown unfiltered.
        val hasSearchKey = !(searchText != null && !searchText.isBlank())
        mListDatas.clear()
        if (mAllDatas != null && mAllDatas!!.isNotEmpty()) {
            mListDatas.addAll(
                if (hasSearchKey) mAllDatas ?: emptyList()
                else filterDatas(mAllDatas!!, mSearchText!!)
            )
        }
        // Rebinds every row; the observer then updates the empty view.
        adapter.notifyDataSetChanged()
    }

    abstract fun filterDatas(allDatas: MutableList<Any>, searchKey: String): MutableList<Any>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBaseListBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)

        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.addItemDecoration(GridDividerDecoration.defaultDivider)
        // Subclass setup runs after the layout manager is set but before the adapter is attached.
        beforeListAdapter()
        binding.rvList.adapter = adapter

        // Called directly because the observer is registered only on the next line, so earlier
        // notifications don't reach it.
        refreshViewByAdapterDataChanged()
        adapter.registerAdapterDataObserver(dataObserver)
    }

    override fun onDestroy() {
        // Unregistered before super so that no later notification updates the empty view of a
        // destroyed activity.
        adapter.unregisterAdapterDataObserver(dataObserver)
        super.onDestroy()
    }

    /**
     * 列表数据变化时更新UI
     */
    open fun refreshViewByAdapterDataChanged() {
        if (getDataNum() < 1) {
            // Tells an empty search result apart from a list that has no data at all.
            binding.emptyView.text = if (mSearchText != null && !mSearchText.isNullOrBlank()) "没有搜索到相关数据"
            else emptyInfo()
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.emptyView.visibility = View.GONE
        }
    }

    fun setSearchText(searchText: String?) {
        mSearchText = searchText
        refreshList()
    }

    /**
     * 底部添加自定义按钮
     */
    fun addListButtomButton(
        textInfo: String,
        textColor: Int,
        @DrawableRes backgroundResId: Int,
        onClick: () -> Unit
    ): TextView {
        val tv = TextView(this)
        tv.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tv.setPadding(
            0,
            tv.resources.getDimensionPixelSize(R.dimen.sw_11dp),
            0,
            tv.resources.getDimensionPixelSize(R.dimen.sw_11dp)
        )
        tv.setBackgroundResource(backgroundResId)
        tv.setTextColor(textColor)
        // The dimension is already in pixels, so the size unit is set to pixels to avoid scaling
        // it a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.resources.getDimensionPixelSize(R.dimen.sw_16dp).toFloat())
        tv.text = textInfo
        tv.gravity = Gravity.CENTER

        addViewToListBottom(
            tv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        tv.setOnClickListener { onClick() }

        return tv
    }

    /**
     * 列表展示区域底部添加view
     */
    fun addViewToListBottom(view: View, lp: LinearLayout.LayoutParams) {
        // Views go into lyData below the list, in the order they are added.
        binding.lyData.addView(view, lp)
    }

    /**
     * 在外层添加view
     */
    fun addViewToRootContentView(view: View, lp: RelativeLayout.LayoutParams) {
        binding.rootContainer.addView(view, lp)
    }

    /**
     * 没有数据时显示的文案
     */
    abstract fun emptyInfo(): String

    /**
     * 获取指定类型 对应的 ItemView 的 ViewHolder
     */
    abstract fun getViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder

    abstract fun beforeListAdapter()

    abstract fun getItemViewType(position: Int): Int

    /**
     * 列表Adapter
     */
    inner class BaseListAdapter : RecyclerView.Adapter<BaseListViewHolder>() {
        /**
         * 附加到窗口时，将其中的 EditText 先禁用再重新启用
         */
        override fun onViewAttachedToWindow(holder: BaseListViewHolder) {
            super.onViewAttachedToWindow(holder)
            val itemView = holder.itemView
            itemView.childrenRecursiveSequence().forEach { child ->
                if (child is EditText) {
                    child.isEnabled = false
                    child.isEnabled = true
                }
            }
        }

        override fun onBindViewHolder(holder: BaseListViewHolder, position: Int) {
            // Positions index mListDatas, the filtered list, not mAllDatas.
            val data = mListDatas[position]
            holder.setData(data, position)
        }

        override fun getItemCount() = mListDatas.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder {
            return getViewHolder(parent, viewType)
        }

        override fun getItemViewType(position: Int): Int {
            // Needs the qualified call because the adapter's own method has the same name and
            // would otherwise call itself.
            return this@BaseListActivity.getItemViewType(position)
        }
    }

    abstract class BaseListViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        abstract fun setData(data: Any, position: Int)
    }

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            // A full data change triggers this; a range change doesn't, because this observer
            // doesn't override onItemRangeChanged.
            this@BaseListActivity.refreshViewByAdapterDataChanged()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            this@BaseListActivity.refreshViewByAdapterDataChanged()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            this@BaseListActivity.refreshViewByAdapterDataChanged()
        }
    }
}
