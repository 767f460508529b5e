/*
 * Lets the user edit the list of loop speeds used for shadow reading. The speeds list is a working
 * copy read from SpUtil when the activity is constructed. The adapter shows one row per entry,
 * each row's seek bar writes into that list, the footer button appends 1.0 and the delete icon
 * removes an entry while keeping at least two. Nothing is stored until the save menu item passes
 * the whole list to SpUtil and finishes, so leaving any other way drops the edits.
 */
package com.nordetro.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nordetro.R
import com.nordetro.databinding.ActivitySpeedLoopSetBinding
import com.nordetro.ui.activity.base.NordetroBaseActivity
import com.nordetro.util.SpUtil
import app.divider.GridDividerDecoration
import toast.ToastHelper

class SpeedLoopSetActivity : NordetroBaseActivity() {

    override fun isNeedShowPlayerFloat(): Boolean {
        return false
    }

    private lateinit var binding: ActivitySpeedLoopSetBinding
    /**
     * The capacity of 8 is only an initial size, and the footer button can grow the list past it.
     */
    private val speeds = ArrayList<Float>(8).apply { addAll(SpUtil.getLoopSpeeds()) }
    private lateinit var layoutManager: LinearLayoutManager
    private val adapter = ListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySpeedLoopSetBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "影子跟读设置"

        layoutManager = LinearLayoutManager(this)
        binding.rvList.layoutManager = layoutManager
        binding.rvList.addItemDecoration(GridDividerDecoration.defaultDivider)
        binding.rvList.adapter = adapter

        val footerView =
            this.layoutInflater.inflate(R.layout.footer_speed_loop_set, binding.rvList, false)
        footerView.findViewById<View>(R.id.btnAdd).setOnClickListener {
            // New rows start at speed 1.0. Only the new last index is notified, so existing rows
            // are not rebound.
            speeds.add(1F)
            adapter.notifyItemInserted(speeds.size - 1)
        }
        binding.rvList.addFooterView(footerView)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_speed_loop_set, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the save item stores the list; any other item is handled by the superclass alone.
        if (item.itemId == R.id.action_save) {
            SpUtil.saveLoopSpeed(speeds)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private inner class ListAdapter : RecyclerView.Adapter<ListViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
            return ListViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.itemview_speed_loop, parent, false))
        }

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            holder.setData(speeds[position], position)
        }

        override fun getItemCount(): Int {
            return speeds.size
        }
    }

    private inner class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val indexView = itemView.findViewById<TextView>(R.id.tvIndex)
        private val speedView = itemView.findViewById<TextView>(R.id.tvSpeed)
        private val seekBar = itemView.findViewById<SeekBar>(R.id.seekBar)
        private val deleteView = itemView.findViewById<ImageView>(R.id.ivDelete)

        /**
         * The listeners below capture position at bind time. A deletion rebinds every row, which
         * keeps those captured positions matching the list.
         */
        fun setData(data: Float, position: Int) {
            indexView.text = (position + 1).toString()
            speedView.text = data.toString()
            // Seek bar progress is the speed multiplied by 10
            seekBar.progress = (data * 10).toInt()
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // A recycled holder still carries its old listener when progress is set above.
                    // This check keeps that programmatic change from writing into the old
                    // position.
                    if (fromUser) {
                        val speed = progress / 10F
                        speeds[position] = speed
                        speedView.text = speed.toString()
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {

                }

            })
            deleteView.setOnClickListener {
                // The toast text states the rule that at least two speeds must remain.
                if (speeds.size <= 2) {
                    ToastHelper.makeToast(it.context, "至少需要2个数据", 1).show()
                } else {
                    speeds.removeAt(position)
                    // Removing one entry shifts the index label and captured position of every
                    // later row, so all rows are rebound.
                    adapter.notifyDataSetChanged()
                }
            }
        }

    }

}
