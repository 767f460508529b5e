/*
 * Shows a vertical list of SelectInfo rows, each a SuperTextView with an optional left icon and a
 * check mark on the right when its index is in selectedPositions. Tapping a row calls toggleSelect
 * with the index stored at bind time. toggleSelect, multiSelectAPosition and
 * multiUnSelectAPosition update the sorted set, rebind only the affected rows and report the
 * change to the listener as a (selected, unselected) pair. singleSelect and multiSelect choose the
 * mode and replace the whole selection with a full rebind, but they fire no callback.
 */
package com.nordetro.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperTextView
import com.nordetro.R
import ext.isTrue
import ext.orZero
import java.util.TreeSet

/**
 * 描述：通用的多选列表
 */
class BaseSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    /**
     * Replacing the list rebinds every row but keeps selectedPositions, so the same indexes stay
     * checked in the new data.
     */
    var datas: List<SelectInfo>? = null
        set(datas) {
            field = datas
            adapter?.notifyDataSetChanged()
        }
    /**
     * Starts false, so toggleSelect behaves as multi-select until singleSelect is called.
     */
    private var singleSelectMode: Boolean = false
    private var selectChangeListener: SelectChangeListener? = null
    /**
     * TreeSet keeps indexes ascending, so first() is the lowest selected row.
     */
    private val selectedPositions = TreeSet<Int>()

    init {
        layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        adapter = ListAdapter()
    }

    private val itemMargin = resources.getDimension(R.dimen.margin_medium).toInt()


    inner class ListViewHolder(val rView: View) : RecyclerView.ViewHolder(rView) {
        private val textView = rView.findViewById<SuperTextView>(R.id.stvText)
        // Updated on every bind, so a recycled holder's click handler reports the row it currently
        // shows.
        private var position = 0;

        fun setData(data: SelectInfo, position: Int) {
            this.position = position;
            textView.leftTextView.text = data.text
            textView.leftTextView.visibility = View.VISIBLE
            if (data.iconResId != null) {
                textView.setLeftIcon(data.iconResId!!)
            } else {
                textView.setLeftIcon(null as Drawable?)
            }
            // With three rows, row 0 gets type 3 inset by itemMargin, row 1 gets type 2 inset, and
            // row 2 gets type 2 with margin 0; a single row takes only the first branch.
            if (position == 0) {
                textView.setDividerLineType(3)
                textView.bottomDividerLineMarginLeft = itemMargin
            } else if (position == datas?.size.orZero() - 1) {
                textView.setDividerLineType(2)
                textView.bottomDividerLineMarginLeft = 0
            } else {
                textView.setDividerLineType(2)
                textView.bottomDividerLineMarginLeft = itemMargin
            }
            if (selectedPositions.contains(position).isTrue()) {
                textView.setRightIcon(R.mipmap.ic_comm_check)
            } else {
                textView.setRightIcon(null as Drawable?)
            }
            textView.setOnClickListener {
                toggleSelect(this@ListViewHolder.position)
            }
        }
    }

    internal inner class ListAdapter : RecyclerView.Adapter<ListViewHolder>() {

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            // This only runs when getItemCount is above zero, which needs datas to be non-null.
            holder.setData(datas!![position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.itemview_base_select, parent,
                    false)
            return ListViewHolder(view)
        }

        override fun getItemCount(): Int {
            return datas?.size.orZero()
        }

    }

    /**
     * Gives the lowest selected index, or 0 when nothing is selected, so an empty selection reads
     * the same as row 0.
     */
    val singleSelectPosition: Int
        get() = selectedPositions.firstOrNull().orZero()

    /**
     * Returns the live backing set, so later selection changes show through it.
     */
    fun getSelectedPositions(): Set<Int> {
        return selectedPositions
    }

    fun setSelectChangeListener(lis: SelectChangeListener) {
        selectChangeListener = lis
    }

    /**
     * In single mode, tapping the already selected row does nothing. With {2} selected, tapping 5
     * leaves {5}, rebinds rows 2 and 5 and calls selectChanged(5, 2). In multi mode a tap flips
     * membership and reports (position, null) or (null, position).
     */
    fun toggleSelect(position: Int) {
        if (singleSelectMode) {
            if (selectedPositions.size > 0) {
                val preSelect = selectedPositions.first()
                if (preSelect == position)
                    return
                selectedPositions.clear()
                selectedPositions.add(position)
                adapter?.notifyItemChanged(preSelect)
                adapter?.notifyItemChanged(position)
                selectChangeListener?.selectChanged(position, preSelect)
            } else {
                selectedPositions.add(position)
                adapter?.notifyItemChanged(position)
                selectChangeListener?.selectChanged(position, null)
            }
        } else {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position)
                adapter?.notifyItemChanged(position)
                selectChangeListener?.selectChanged(null, position)
            } else {
                selectedPositions.add(position)
                adapter?.notifyItemChanged(position)
                selectChangeListener?.selectChanged(position, null)
            }
        }
    }

    /**
     * Switches to multi mode and copies the given indexes in.
     */
    fun multiSelect(selectPositions: Set<Int>) {
        singleSelectMode = false
        selectedPositions.clear()
        selectedPositions.addAll(selectPositions)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Adds the row in either mode; an index that is already selected causes no rebind and no
     * callback.
     */
    fun multiSelectAPosition(position: Int) {
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position)
            adapter?.notifyItemChanged(position)
            selectChangeListener?.selectChanged(position, null)
        }
    }

    fun multiUnSelectAPosition(position: Int) {
        // remove returns false for an unselected index, so nothing is rebound or reported.
        if (selectedPositions.remove(position)) {
            adapter?.notifyItemChanged(position)
            selectChangeListener?.selectChanged(null, position)
        }
    }

    /**
     * Leaves exactly one index selected until toggleSelect or the multi methods change it.
     */
    fun singleSelect(selectPosition: Int) {
        singleSelectMode = true
        selectedPositions.clear()
        selectedPositions.add(selectPosition)
        adapter?.notifyDataSetChanged()
    }
}
