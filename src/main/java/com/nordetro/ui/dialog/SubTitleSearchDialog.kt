/*
 * Shows a full-screen search over a fixed list of subtitle frames and reports the frame the user
 * picks. Each text change in the search bar calls filter, which rebuilds searchResults and
 * refreshes SearchAdapter. SearchViewHolder then draws each match's first two lines with searchKey
 * highlighted. searchKey and searchResults are shared between the filter and the row binding, so
 * rows always draw against the latest query. Tapping a row hands the frame to callback and closes
 * the dialog.
 */
package com.nordetro.ui.dialog

import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mancj.materialsearchbar.MaterialSearchBar
import com.nordetro.R
import com.nordetro.databinding.DialogSubtitleSearchBinding
import com.jallarix.common.model.SubTitleFrame
import ui.dialog.FullscreenDialog
import app.divider.GridDividerDecoration
import app.util2.HighlightUtil
import java.util.Locale

/**
 * allDatas is only read, never changed; callback receives at most one selection per dialog,
 * because a row click also dismisses.
 */
class SubTitleSearchDialog(context: Context, val allDatas: List<SubTitleFrame>,val callback: SubTitleFrameSearchListener): FullscreenDialog(context) {
    private val searchResults = ArrayList<SubTitleFrame>()
    private val adapter = SearchAdapter()
    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context)
    }

    private lateinit var binding:DialogSubtitleSearchBinding
    /**
     * Holds the lowercased query so that rows bound later highlight the same key that produced the
     * match.
     */
    private var searchKey: String

    init {
        binding = DialogSubtitleSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.rvList.layoutManager = layoutManager
        binding.rvList.addItemDecoration(GridDividerDecoration.defaultDivider)
        binding.rvList.adapter = adapter

        // Closing the search bar, or button code 3, dismisses the whole dialog, so the dialog
        // never sits open without an active search.
        binding.sbSearch.setOnSearchActionListener(object:MaterialSearchBar.OnSearchActionListener{
            override fun onButtonClicked(buttonCode: Int) {
                when(buttonCode){
                    3 -> dismiss()
                }
            }

            override fun onSearchConfirmed(text: CharSequence?) {
            }

            override fun onSearchStateChanged(enabled: Boolean) {
                if (!enabled){
                    dismiss()
                }
            }
        })
        binding.sbSearch.cardViewElevation = 10
        binding.sbSearch.addTextChangeListener(object :TextWatcher{
            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Refilters on every keystroke from the bar's full current text, not from the changed
            // range.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                filter(binding.sbSearch.text)
            }
        })
        searchKey = ""
    }

    /**
     * Matches are case-insensitive substrings of showTwoLineText, lowercased with the default
     * locale. For example, key "Hel" becomes "hel" and matches "Say hello". An empty key leaves
     * the results empty instead of listing everything.
     */
    fun filter(key:String){
        searchKey = key.lowercase(Locale.getDefault())
        searchResults.clear()
        if (key.isNotEmpty()){
            for (one in allDatas){
                val line1 = one.showTwoLineText.lowercase(Locale.getDefault())
                if (line1.contains(searchKey)) {
                    searchResults.add(one)
                }
            }
        }
        // The whole list is refreshed because results are rebuilt from scratch, not edited in
        // place.
        adapter.notifyDataSetChanged()
    }

    override fun show() {
        super.show()
        // Opens the bar right after showing, so the user can type without tapping it first.
        binding.sbSearch.openSearch()
    }

    inner class SearchAdapter:RecyclerView.Adapter<SearchViewHolder>() {
        override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
            holder.setData(searchResults.get(position), position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
            return SearchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.itemview_subtitle_search,parent,false))
        }

        override fun getItemCount(): Int {
            return searchResults.size
        }

    }

    inner class SearchViewHolder(view: View):RecyclerView.ViewHolder(view) {
        private val movieLineView:TextView = itemView.findViewById(R.id.tvLineMovie)
        private val transLineView:TextView = itemView.findViewById(R.id.tvLineTrans)
        private val highlightColor = context.getColor(R.color.app_blue)

        /**
         * Missing lines fall back to "", so a frame with one or zero showLines still binds without
         * an index error.
         */
        fun setData(info: SubTitleFrame, position: Int) {
            val lines = info.showLines
            var line = if (lines.isNotEmpty()) {
                lines[0].text.replace("<br>", "\n")
            } else {
                ""
            }

            val showSpannableLine1 = SpannableString(line)
            HighlightUtil.highlightText(showSpannableLine1, searchKey, highlightColor)
            movieLineView.text = showSpannableLine1

            line = if (lines.size > 1) {
                lines[1].text.replace("<br>", "\n")
            } else {
                ""
            }
            val showSpannableLine2 = SpannableString(line)
            HighlightUtil.highlightText(showSpannableLine2, searchKey, highlightColor)
            transLineView.text = showSpannableLine2

            itemView.setOnClickListener {
                callback.onSelected(info)
                dismiss()
            }
        }
    }
}
