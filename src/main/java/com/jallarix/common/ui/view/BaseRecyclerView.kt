/*
 * A list view built on RelativeLayout that shows a swipe-capable RecyclerView and an empty-state
 * text view. The caller supplies the full item list through setAllDatas and a search string
 * through setSearchText. Each setter reruns applySearchFilter, which rebuilds the displayed list
 * and notifies the adapter. An observer registered at construction reacts to those notifications
 * by showing or hiding the empty view, based on dataNum. The adapter binds each item by passing
 * it, with its position, to a DataViewHolder.
 */
package com.jallarix.common.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import app.binding.BaseRecyclerviewBinding
import org.jetbrains.anko.childrenRecursiveSequence

open class BaseRecyclerView(ct: Context, atta: AttributeSet?) : RelativeLayout(ct, atta) {
    /**
     * The two-argument inflate attaches the layout's views directly under this RelativeLayout.
     */
    private val binding = BaseRecyclerviewBinding.inflate(LayoutInflater.from(ct), this)
    /**
     * Open so subclasses can count items differently; updateEmptyView decides emptiness from this
     * value alone.
     */
    open val dataNum: Int
        get() = mListDatas.size
    /**
     * The adapter reads this list directly. applySearchFilter clears and refills it in place
     * rather than replacing it.
     */
    var mListDatas: ArrayList<Any> = ArrayList()
    val adapter = DataAdapter()

    // never assigned, so the adapter cannot create holders or item types
    private val adapterHost: AdapterHost? = null

    var mSearchText: String? = null
    var mAllDatas: List<Any>? = null

    fun setSearchText(searchText: String?) {
        mSearchText = searchText
        applySearchFilter()
    }

    fun setAllDatas(ds: List<Any>?) {
        mAllDatas = ds
        applySearchFilter()
    }

    /**
     * Copies every item of mAllDatas into mListDatas only when the trimmed search text is null or
     * blank. A null or empty mAllDatas leaves the list cleared.
     */
    fun applySearchFilter() {
        val s = mSearchText?.trim()
        val noSearch = s.isNullOrBlank()
        mListDatas.clear()
        if (!mAllDatas.isNullOrEmpty()) {
            mListDatas.addAll(if (noSearch) mAllDatas ?: emptyList() else emptyList())
        }
        // This notification reaches dataObserver.onChanged, which refreshes the empty view.
        adapter.notifyDataSetChanged()
    }

    abstract class DataViewHolder protected constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        abstract fun setData(data: Any, position: Int)
    }

    inner class DataAdapter : RecyclerView.Adapter<DataViewHolder>() {
        override fun getItemCount(): Int = mListDatas.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
            adapterHost!!
            throw NullPointerException()
        }

        override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
            val data: Any = mListDatas[position]
            holder.setData(data, position)
        }

        override fun onViewAttachedToWindow(holder: DataViewHolder) {
            super.onViewAttachedToWindow(holder)
            // toggle the enabled state of every EditText in the item
            for (child: View in holder.itemView.childrenRecursiveSequence()) {
                if (child is EditText) {
                    child.setEnabled(false)
                    // The EditText is disabled and then re-enabled, so it always ends up enabled
                    // after reattaching, whatever its state was before.
                    child.setEnabled(true)
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            adapterHost!!
            throw NullPointerException()
        }
    }

    /**
     * Only change, insert and remove notifications are handled, since those are the ones that can
     * alter the item count.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            updateEmptyView()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            updateEmptyView()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            updateEmptyView()
        }
    }

    init {
        // dataObserver is declared above this block, so it is already initialized when it is
        // registered here.
        adapter.registerAdapterDataObserver(dataObserver)
    }

    open fun updateEmptyView() {
        // For example, with dataNum 0 and search text "abc", the no-results message is shown. With
        // dataNum 0 and no search text, the view is shown with no text.
        if (dataNum < 1) {
            val st = mSearchText
            if (!st.isNullOrBlank()) {
                binding.emptyView.text = "没有搜索到相关数据"
            } else {
                binding.emptyView.text = null
            }
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.emptyView.visibility = View.GONE
        }
    }

    /**
     * Read from the binding on each access.
     */
    val recyclerView: SwipeRecyclerView
        get() = this.binding.rvList

    val listContainer: LinearLayout
        get() = binding.lyData
}
