/*
 * Shows the user's notes as a searchable list of subtitle frame indices. On creation, loadNotes
 * queries SubTitleFrameIndexStore on a background thread, sorts the result by name, hands it to
 * the list base class and then puts the item count in the title. The search box forwards every
 * text change to setSearchText, and filterDatas decides which entries match a key. NoteViewHolder
 * binds each row, and an EventSubTitleFrameIndexUpdated event refreshes one row's note count in
 * place.
 */
package com.jallarix.common.ui.activity.note

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SearchView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.jallarix.common.R
import com.jallarix.common.model.EventSubTitleFrameIndexUpdated
import com.jallarix.common.model.SubTitleFrameIndex
import com.jallarix.common.ui.activity.base.BaseListActivity
import com.jallarix.common.ui.activity.subtitle.SubTitleNoteListActivity

import app.database.SubTitleFrameIndexStore

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MyNotesActivity : BaseListActivity() {

    companion object {}

    override fun beforeListAdapter() {}

    override fun emptyInfo(): String {
        return "您还没有添加笔记"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("我的笔记")
        addTitleBackButton()

        // Loading finishes asynchronously, so the list stays empty until the background query
        // returns.
        loadNotes()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)

        // menu is taken as non-null, so a null menu throws here; the action view must be a
        // SearchView or the cast fails.
        val searchItem = menu!!.findItem(R.id.action_search)
        val searchView: SearchView = searchItem.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit handling to the SearchView itself; filtering already
            // follows every keystroke.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Every change is passed on, including clearing the box, and the event is reported
                // as handled.
                setSearchText(newText)
                return true
            }
        })

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Any item that is not a SubTitleFrameIndex is dropped. The match is a case-sensitive
     * substring test on nameWithoutSuffix, so an empty key keeps every index; with key "ep",
     * "Ep01" is dropped and "rep01" is kept.
     */
    override fun filterDatas(allDatas: MutableList<Any>, searchKey: String): MutableList<Any> {
        return allDatas.filter {
            it is SubTitleFrameIndex && it.nameWithoutSuffix.contains(searchKey)
        }.toMutableList()

    }

    /**
     * Every row uses one layout, and its resource id doubles as the view type; getViewHolder
     * ignores viewType and always inflates that layout.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.itemview_common_image_title_description
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.itemview_common_image_title_description, parent, false)
        return NoteViewHolder(view)
    }

    private fun loadNotes() {
        doAsync {
            // Runs off the main thread: only indices that have notes are returned, and they are
            // then sorted by name in place.
            val subTitleFrameIndices = SubTitleFrameIndexStore.findWithNotes().toMutableList()
            subTitleFrameIndices.sortWith(compareBy { it.name })
            uiThread {
                // Copied into a new ArrayList<Any>, the element type that filterDatas also works
                // with.
                setAllDatas(ArrayList<Any>().apply { addAll(subTitleFrameIndices) })
                // Set after the data so that the count shown belongs to the newly loaded list.
                setTitle("我的笔记" + "（" + getDataNum() + "）")
            }
        }
    }

    inner class NoteViewHolder(itemView: View) : BaseListViewHolder(itemView) {

        override fun setData(item: Any, position: Int) {
            // Items of any other type leave the row unbound.
            if (item is SubTitleFrameIndex) {
                val subTitleFrameIndex = item

                val ivImage: ImageView? = itemView.findViewById(R.id.ivImage)
                ivImage?.let {
                    // A recycled row may still hold an earlier icon, so the view is both hidden
                    // and cleared when there is no URL.
                    if (subTitleFrameIndex.iconUrl.isNullOrBlank()) {
                        it.setVisibility(View.GONE)
                        it.setImageBitmap(null)
                    } else {
                        it.visibility = View.VISIBLE
                        val requestBuilder: RequestBuilder<Drawable> =
                            Glide.with(it.context).load(subTitleFrameIndex.iconUrl)
                        requestBuilder.centerCrop().into(it)
                    }
                }

                val tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
                tvTitle?.setText(subTitleFrameIndex.nameWithoutSuffix)

                val tvDescription: TextView? = itemView.findViewById(R.id.tvDescription)
                // The count comes from noteNum, which onEvent can change in place later.
                tvDescription?.setText(subTitleFrameIndex.noteNum.toString() + " notes")

                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Opens the note list for this index, passing its uri, name and iconUrl,
                        // with fixed values for the remaining arguments.
                        SubTitleNoteListActivity.start(
                            getActivity(),
                            subTitleFrameIndex.uri,
                            null,
                            subTitleFrameIndex.name,
                            subTitleFrameIndex.iconUrl,
                            1,
                            false,
                            0,
                            null,
                            null
                        )
                    }
                })
            }
        }

    }

    /**
     * Delivered on the main thread, so the adapter can be notified directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSubTitleFrameIndexUpdated) {
        // Finds the first entry in mListDatas with the event's id, copies only noteNum onto it and
        // redraws that one position; the loop stops at the first match, so a later entry with the
        // same id is left unchanged.
        for ((i, data) in mListDatas.withIndex()) {
            if (data is SubTitleFrameIndex) {
                if (data.id == event.index.id) {
                    data.noteNum = event.index.noteNum
                    adapter.notifyItemChanged(i)
                    break
                }
            }
        }
    }
}
