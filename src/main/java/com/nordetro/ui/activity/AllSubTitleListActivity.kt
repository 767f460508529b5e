/*
 * Shows the frames of a subtitle file as a scrolling list of start time, original text and
 * translation. launch puts the file path, and a title if given, into an Intent. onCreate reads
 * them and closes at once if the path is blank; otherwise it wires the RecyclerView, its adapter
 * and a fast scroller, then parses the file on a background thread. Frames that carry subtitle
 * text reach the shared datas list through updateDatas, and the inner ListAdapter and
 * ListViewHolder read that list on each bind. If the file is not a subtitle type or yields no
 * frames, the activity closes itself.
 */
package com.nordetro.ui.activity

import O00000o0.O0000Oo.O000000o.O0000o00.O00000o_2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nordetro.R
import com.jallarix.common.model.SubTitleFrame
import com.nordetro.ui.activity.base.BaseActivity
import com.nordetro.util.FileTypeUtil
import com.nordetro.util.IntentUtil
import com.nordetro.util.TimeUtil
import com.nordetro.util.subtitle.SubTitleParser

import java.io.File

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import xyz.danoz.recyclerviewfastscroller.sectionindicator.SectionIndicator
import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller

class AllSubTitleListActivity : BaseActivity() {
    companion object {
        const val ExtraUri = "Uri"
        const val ExtraTitle = "Title"

        /**
         * The title extra is added only when non-null; onCreate falls back to the file name when
         * it is missing or blank.
         */
        fun launch(context: Context, uri: String, title: String? = null) {
            val intent = Intent(context, AllSubTitleListActivity::class.java).apply {
                title?.let {
                    putExtra(ExtraTitle, it)
                }
                putExtra(ExtraUri, uri)
            }
            IntentUtil.startActivity(context, intent)
        }
    }

    private var mUri: String? = null
    private var mTitle: String? = null
    private val layoutManager by lazy {
        LinearLayoutManager(this)
    }
    /**
     * Backing list read by ListAdapter on every bind; its contents are replaced only through
     * updateDatas.
     */
    private val datas: MutableList<SubTitleFrame> = ArrayList()
    private val listAdapter = ListAdapter()
    private val rvList by lazy { findViewById<RecyclerView>(R.id.rvList) }
    private val fastScroller by lazy { findViewById<VerticalRecyclerViewFastScroller>(R.id.fastScroller) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(R.layout.activity_all_subtitle_list)

        this@AllSubTitleListActivity.mUri = intent.getStringExtra(ExtraUri)
        // With no path there is nothing to load, so the activity closes before any view setup, and
        // later code can rely on mUri being non-null through !!.
        if (mUri.isNullOrBlank()) {
            finish()
            return
        }

        mTitle = intent.getStringExtra(ExtraTitle)
        if (mTitle.isNullOrBlank()) {
            // The fallback title is the last path segment; for example "/sdcard/a/movie.srt" gives
            // "movie.srt".
            mTitle = File(mUri!!).name
        }
        setTitle(mTitle)
        addTitleBackButton()

        rvList.layoutManager = layoutManager
        rvList.addItemDecoration(
            O00000o_2(
                ContextCompat.getColor(
                    this,
                    R.color.divider_color
                ), 1, 1
            )
        )
        rvList.adapter = listAdapter

        // The fast scroller must receive the list's scroll events and hold a reference to rvList
        // to stay in step with it. It starts fully transparent, and only the section indicator's
        // animateAlpha changes that.
        rvList.addOnScrollListener(fastScroller.onScrollListener)
        fastScroller.setRecyclerView(rvList)
        fastScroller.alpha = 0.0f
        // This indicator ignores progress and sections; it exists only to fade the scroller in and
        // out.
        fastScroller.setSectionIndicator(object :
            SectionIndicator<SubTitleFrame> {
            override fun setProgress(progress: Float) {
                // do nothing
            }

            override fun animateAlpha(targetAlpha: Float) {
                run {
                    fastScroller.alpha = targetAlpha
                }
            }

            override fun setSection(section: SubTitleFrame?) {
                // do nothing
            }
        })

        showLoading("字幕加载中")
        doAsync {
            // Runs off the main thread; a path that is not a subtitle type short-circuits to null
            // without parsing, and frames without subtitle text are filtered out.
            val datas = if (FileTypeUtil.isSubtitle(mUri!!)) {
                SubTitleParser.parseSrt(mUri!!)?.filter {
                    it.isHaveSubTitle
                }
            } else {
                null
            }
            uiThread {
                dismissLoading()
                // A null result, from an unsupported type or a null parse, and an empty list both
                // end the activity; the loading overlay is dismissed first in either case.
                if (datas.isNullOrEmpty()) {
                    finish()
                } else {
                    updateDatas(datas)
                }
            }
        }
    }

    /**
     * Clears and refills the list, then asks for a full rebind; call it on the main thread because
     * the adapter reads datas there.
     */
    fun updateDatas(allDatas: List<SubTitleFrame>) {
        datas.run {
            clear()
            addAll(allDatas)
            listAdapter.notifyDataSetChanged()
        }
    }

    inner class ListAdapter : RecyclerView.Adapter<ListViewHolder>() {
        override fun getItemCount(): Int {
            return datas.size
        }

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            holder.setData(datas[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
            return ListViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.itemview_all_subtitle, parent, false
                )
            )
        }
    }

    inner class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val durationView: TextView = itemView.findViewById(R.id.tvDuration)
        private val enView: TextView = itemView.findViewById(R.id.tvEn)
        private val chView: TextView = itemView.findViewById(R.id.tvCh)
        fun setData(data: SubTitleFrame) {
            durationView.text = TimeUtil.getFormatedTime(data.startTime)
            // Newlines become <br> because Html.fromHtml collapses plain line breaks.
            val movieText = data.movieText?.replace("\n", "<br>")
            enView.text = Html.fromHtml(movieText ?: "")
            // Both branches set visibility explicitly because holders are recycled; text that is
            // null or only whitespace hides the view.
            if (movieText.isNullOrBlank()) {
                enView.visibility = View.GONE
            } else {
                enView.visibility = View.VISIBLE
            }
            val translateText = data.translateText?.replace("\n", "<br>")
            chView.text =
                Html.fromHtml(translateText ?: "")
            if (translateText.isNullOrBlank()) {
                chView.visibility = View.GONE
            } else {
                chView.visibility = View.VISIBLE
            }
        }
    }
}
