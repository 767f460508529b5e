/*
 * Shows a full-screen list of subtitle lines, lets the user mark a contiguous range by tapping two
 * lines, and reports that range's start and end times to the listener. Row taps change a shared
 * list of up to two anchor indices, and each change calls updateUi. updateUi refreshes the hint
 * texts, the finish button and the cancel menu item, then rebinds every row so the highlighting
 * follows the range. The finish button passes the lower line's start time and the higher line's
 * end time to the listener and then closes the dialog.
 */
package com.nordetro.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util2.ColorResources
import app.util2.TimeFormatter
import com.solratra.common.ui.dialogfragment.base.BaseToolbarDialogFragment
import com.nordetro.R
import com.nordetro.databinding.DialogSelectAbRepeatSubtitleBinding
import com.nordetro.databinding.ItemviewAbRepeatSelectBinding
import com.nordetro.logic.setData
import com.jallarix.common.model.SubTitleFrame
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource

/**
 * Rows and stored anchors index subtitleFrames directly; currentFrameIndex only sets where the
 * list first scrolls to.
 */
class SelectAbRepeatSubtitleDialog(
    val subtitleFrames: List<SubTitleFrame>,
    val currentFrameIndex: Int = 0,
    val listener: AbRepeatTimeListener
) : BaseToolbarDialogFragment() {

    /**
     * The system recreates a shown dialog through this constructor after a rotation or a process
     * restore. That copy has neither the lines nor the listener, so onCreate closes it.
     */
    constructor() : this(emptyList(), 0, object : AbRepeatTimeListener {
        override fun onSelectTime(startTime: Int, endTime: Int) {}
    })

    val adapter = ListAdapter()

    /**
     * Holds the tapped anchors in tap order: index 0 is the first tap and index 1 the second, and
     * the range covers both ends in either order.
     */
    private val selectedIndices = ArrayList<Int>(2)

    private var menuItem: MenuItem? = null

    /**
     * Returning true marks every toolbar click as handled; only the cancel item changes state, by
     * dropping both anchors.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_cancel -> {
                selectedIndices.clear()
                updateUi()
            }
        }
        return true
    }


    private fun updateUi() {
        // With zero or one anchor there is no range yet, so the finish button stays disabled.
        if (selectedIndices.size < 2) {
            binding.tvDesUnselect.visibility = View.VISIBLE
            binding.tvDesSelect1.visibility = View.INVISIBLE
            binding.tvDesSelect2.visibility = View.INVISIBLE
            binding.tvFinished.isEnabled = false
            binding.tvFinished.backgroundTintList =
                ColorResources.getColorStateList2(requireContext(), R.color.btn_blue_pressed)
        } else {
            binding.tvDesUnselect.visibility = View.INVISIBLE
            binding.tvDesSelect1.visibility = View.VISIBLE
            binding.tvDesSelect2.visibility = View.VISIBLE
            val minIndex = minOf(selectedIndices[0], selectedIndices[1])
            val maxIndex = maxOf(selectedIndices[0], selectedIndices[1])
            // The count includes both ends, so anchors 5 and 2 give 5 - 2 + 1 = 4 lines.
            binding.tvDesSelect1.text = "已选择${maxIndex - minIndex + 1}句字幕"
            binding.tvDesSelect2.text =
                "${TimeFormatter.formatHms(subtitleFrames[minIndex].startTime)} - ${
                    TimeFormatter.formatHms(
                        subtitleFrames[maxIndex].endTime
                    )
                }"
            binding.tvFinished.isEnabled = true
            binding.tvFinished.backgroundTintList =
                ColorResources.getColorStateList2(requireContext(), R.color.btn_blue_normal)
        }
        // The cancel item is shown as soon as one anchor exists, even before a full range is
        // formed.
        menuItem?.isVisible = selectedIndices.isNotEmpty()
        // Every row is rebound so rows newly inside or outside the range update their check mark
        // and background.
        adapter.notifyDataSetChanged()
    }

    /**
     * Anchors 5 and 2 give a range of 2..5, so row 3 counts as selected; with a single anchor,
     * only that row counts.
     */
    private fun isSelected(position: Int): Boolean {
        if (selectedIndices.contains(position)) {
            return true
        }
        if (selectedIndices.size >= 2) {
            val minIndex = minOf(selectedIndices[0], selectedIndices[1])
            val maxIndex = maxOf(selectedIndices[0], selectedIndices[1])
            return minIndex <= position && position <= maxIndex
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullScreen()
        // A non-null savedInstanceState marks a restored copy, which is closed straight away.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Inflated once, on first access, which happens in onViewCreated before updateUi or any row
     * binding reads it.
     */
    val binding: DialogSelectAbRepeatSubtitleBinding by lazy {
        DialogSelectAbRepeatSubtitleBinding.inflate(
            layoutInflater
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setContentView(binding.root)
        setTitle("选择字幕范围")
        addTitleBackButton(R.drawable.ic_arrow_back_white_24dp)

        binding.rvList.adapter = adapter
        binding.tvFinished.onClick {
            if (selectedIndices.size > 1) {
                val minIndex = minOf(selectedIndices[0], selectedIndices[1])
                val maxIndex = maxOf(selectedIndices[0], selectedIndices[1])
                listener.onSelectTime(
                    subtitleFrames[minIndex].startTime,
                    subtitleFrames[maxIndex].endTime
                )
                dismiss()
            }
        }
        // Position 0 is already at the top, so no scroll is needed for it.
        if (currentFrameIndex > 0) {
            binding.rvList.scrollToPosition(currentFrameIndex)
        }

        mToolbar.inflateMenu(R.menu.menu_select_ab_repeat_dialog)
        // The item must be looked up before the updateUi call below, so its visibility is set from
        // the start.
        menuItem = mToolbar.menu.findItem(R.id.action_cancel)
        mToolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }

        updateUi()
    }

    inner class ListAdapter : RecyclerView.Adapter<ListViewHolder>() {

        override fun getItemViewType(position: Int): Int = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
            return ListViewHolder(
                LayoutInflater.from(context).inflate(R.layout.itemview_ab_repeat_select, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            holder.setData(subtitleFrames[position], position)
        }

        override fun getItemCount() = subtitleFrames.size

    }

    inner class ListViewHolder(rView: View) : RecyclerView.ViewHolder(rView) {
        private val binding = ItemviewAbRepeatSelectBinding.bind(rView)
        private var position = 0
        fun setData(data: SubTitleFrame, position: Int) {
            this.position = position
            binding.lySubtitleItem.setData(data, position)
            binding.lySubtitleItem.tvTime.textColorResource = R.color.text_color_invalid
            // Recycled holders keep old view state, so both branches set the check mark and the
            // background.
            if (isSelected(position)) {
                binding.ivChecked.visibility = View.VISIBLE
                binding.lySubtitleItem.root.setBackgroundColor(0x222D9B42)
            } else {
                binding.ivChecked.visibility = View.GONE
                binding.lySubtitleItem.root.setBackgroundResource(R.color.white)
            }
            // The listener is set again on each bind, so it captures the current row position.
            binding.root.onClick {
                when {
                    selectedIndices.isEmpty() -> {
                        selectedIndices.add(position)
                        updateUi()
                    }
                    // Tapping the first anchor again clears the whole selection.
                    selectedIndices[0] == position -> {
                        selectedIndices.clear()
                        updateUi()
                    }
                    // With two anchors, tapping a third row moves the second anchor there while
                    // the first stays put. For example, [5, 2] becomes [5, 8] after tapping row 8.
                    // Tapping the current second anchor matches no branch and changes nothing.
                    selectedIndices.size > 1 && selectedIndices[1] != position -> {
                        while (selectedIndices.size > 1) {
                            selectedIndices.removeAt(selectedIndices.size - 1)
                        }
                        selectedIndices.add(position)
                        updateUi()
                    }
                    selectedIndices.size == 1 -> {
                        selectedIndices.add(position)
                        updateUi()
                    }
                }
            }
        }

    }
}
