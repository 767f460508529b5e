/*
 * Shows the saved new-word list, grouped by how long ago each word was saved, and lets the user
 * open or swipe-delete a word. loadDatas reads all words on a background thread, buckets them by
 * age, then on the UI thread rebuilds datas as a flat list of String section headers, each
 * followed by its NewWord rows. ListAdapter and ListViewHolder render that list, using the layout
 * id as the view type. A swipe delete only asks NewWordManager to remove the word; the row leaves
 * the list when an EventNewWordDeleted reaches onEvent, which also drops headers left with no
 * words.
 */
package com.nordetro.ui.activity

import com.nordetro.Time1day_ms
import app.util2.dpToPx
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nordetro.R
import com.nordetro.db.NewWordDB
import com.nordetro.logic.NewWordManager
import com.jallarix.common.model.EventNewWordDeleted
import com.jallarix.common.model.NewWord
import com.nordetro.ui.activity.base.BaseActivity
import com.nordetro.util.DateUtil
import com.nordetro.util.IntentUtil

import java.util.LinkedList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class NewWordActivity : BaseActivity() {
    private val rvNewWords by lazy { findViewById<SwipeRecyclerView>(R.id.rvNewWords) }
    private val emptyView by lazy { findViewById<View>(R.id.emptyView) }

    private val itemLayoutId = R.layout.itemview_newword
    private val stickyLayoutId = R.layout.itemview_newword_sticky
    /**
     * Shared backing list for the adapter: String entries are section headers and NewWord entries
     * are rows, and an index here is the adapter position; it is only changed on the main thread.
     */
    private val datas = java.util.ArrayList<Any>()

    /**
     * Counts only NewWord entries, so the toolbar count excludes headers; for [header, w1, w2] it
     * returns 2.
     */
    private fun countWords(): Int {
        var result = 0
        for (data in datas) {
            if (data is NewWord) {
                result ++
            }
        }
        return result
    }

    private val adapter = ListAdapter()

    /**
     * The database read and bucketing run off the main thread, and datas is replaced only inside
     * uiThread so the adapter never sees a half-built list. The title and empty view are refreshed
     * after notifyDataSetChanged.
     */
    private fun loadDatas(){
        doAsync {
            val allData = NewWordDB.queryAll()
            val todayZeroTime = DateUtil.getDayBeginTime(System.currentTimeMillis())
            // Thresholds are counted back from the value getDayBeginTime returns for now (T):
            // days3 is T minus 2 days, days7 is T minus 6 days and month1 is T minus 29 days. A
            // word saved 4 days before T fails the first test, passes the second and goes into
            // days7Words.
            val days3 = todayZeroTime - Time1day_ms * 2L
            val days7 = todayZeroTime - Time1day_ms * 6L
            val month1 = todayZeroTime - Time1day_ms * 29L
            val days3Words = LinkedList<NewWord>()
            val days7Words = LinkedList<NewWord>()
            val month1Words = LinkedList<NewWord>()
            val otherWords = LinkedList<NewWord>()
            for (data in allData) {
                if(data.time >= days3) {
                    days3Words.add(data)
                } else if(days7 <= data.time && days3 > data.time) {
                    days7Words.add(data)
                } else if(month1 <= data.time && days7 > data.time){
                    month1Words.add(data)
                } else {
                    otherWords.add(data)
                }
            }
            uiThread {
                // Sections are appended newest first, and an empty bucket adds no header, so every
                // header is followed by at least one word.
                datas.clear()
                if(!days3Words.isEmpty()){
                    datas.add("3天内")
                    datas.addAll(days3Words)
                }
                if(!days7Words.isEmpty()){
                    datas.add("7天内")
                    datas.addAll(days7Words)
                }
                if(!month1Words.isEmpty()){
                    datas.add("30天内")
                    datas.addAll(month1Words)
                }
                if(!otherWords.isEmpty()){
                    datas.add("1月前")
                    datas.addAll(otherWords)
                }
                adapter.notifyDataSetChanged()
                title = "生词本（${countWords()}）"
                updateEmptyView()
            }
        }
    }

    private fun updateEmptyView(){
        emptyView.visibility = if(datas.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {

        fun launch(context: Context){
            val intent = Intent(context, NewWordActivity::class.java)
            IntentUtil.startActivity(context, intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(R.layout.activity_new_word)
        title = "生词本"
        addTitleBackButton()

        rvNewWords.isNestedScrollingEnabled = false
        rvNewWords.layoutManager = LinearLayoutManager(this)
        rvNewWords.addItemDecoration(DefaultItemDecoration(ContextCompat.getColor(this, R.color.divider_color), 1, 1))

        // Only word rows get the red delete item; header rows, whose view type is stickyLayoutId,
        // get no swipe menu.
        rvNewWords.setSwipeMenuCreator { leftMenu, rightMenu, position ->
            if(adapter.getItemViewType(position) == itemLayoutId) {
                val delMenu = SwipeMenuItem(activity)
                delMenu.setBackgroundColor(0xFFDA544B.toInt())
                delMenu.setText("删除")
                delMenu.setTextColor(Color.WHITE)
                delMenu.setWidth(dpToPx(65f))
                delMenu.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                rightMenu.addMenuItem(delMenu)
            }
        }

        rvNewWords.setOnItemMenuClickListener { bridge, adapterPosition ->
            bridge.closeMenu()
            // adapterPosition indexes datas directly, so the header check guards against deleting
            // through a header row. The list is not changed here; it shrinks later in onEvent.
            val data = datas[adapterPosition]
            if(data is NewWord) {
                doAsync {
                    NewWordManager.remove(data.word)
                }
            }
        }

        rvNewWords.adapter = this.adapter

        loadDatas()
    }

    inner class ListViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bind(data: Any?){
            if(data == null){
                return
            }

            if(data is NewWord) {
                itemView.findViewById<TextView?>(R.id.tvWord)?.text = data.word
                itemView.findViewById<TextView?>(R.id.tvDate)?.text = DateUtil.getFormatedDateYMDHMS(data.time)
                itemView.setOnClickListener {
                    WebviewActivity.launchWordSearch(activity, data.word)
                }
            } else {
                // Every entry that is not a NewWord is a header String, so this cast holds while
                // datas is built only by loadDatas.
                itemView.findViewById<TextView?>(R.id.tvSticky)?.text = data as String
                // Replaces any click listener on this header view with one that does nothing.
                itemView.setOnClickListener {  }
            }
        }
    }

    inner class ListAdapter: RecyclerView.Adapter<ListViewHolder>() {

        override fun getItemCount(): Int {
            return datas.size
        }

        override fun getItemViewType(position: Int): Int {
            // The layout resource id doubles as the view type, so onCreateViewHolder can pass
            // viewType straight to inflate.
            return if(datas[position] is String) stickyLayoutId else itemLayoutId
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            return ListViewHolder(view)
        }

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            holder.bind(datas[position])
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventNewWordDeleted){
        var position = -1
        if(datas.size - 1 >= 0) {
            for (index in 0..datas.size - 1) {
                val data = datas[index]
                if(data is NewWord && data.word == event.wordLowerCase){
                    position = index
                    break
                }
            }
        }
        if(position >= 0){
            datas.removeAt(position)

            // drop section headers that no longer have any words below them
            var hasSticky = false
            if(position > 0) {
                // A header now followed by another header or by the end of the list lost its last word.
                if (datas[position - 1] is String && (datas.size == position || datas[position] is String)) {
                    datas.removeAt(position - 1)
                    hasSticky = true
                }
                if(datas.size == 1 && datas[0] is String){
                    datas.removeAt(0)
                    hasSticky = true
                }
            }

            // When a header goes too, two rows have vanished, so the whole list is redrawn.
            // Otherwise one removal is reported and the rows that shifted up are rebound.
            if(hasSticky){
                adapter.notifyDataSetChanged()
            } else {
                adapter.notifyItemRemoved(position)
                adapter.notifyItemRangeChanged(position, datas.size - position)
            }

            title = "生词本（${countWords()}）"
            updateEmptyView()
        }
    }

}
