/*
 * Shows a full-screen list of the subtitle frames of an EnttResource, each row giving a formatted
 * start time, the movie text and its translation. onCreate sets up the RecyclerView, its divider
 * and a vertical fast scroller, then loads and parses the subtitle file off the UI thread. The
 * parsed frames are passed to setFrames on the UI thread, or the dialog dismisses itself if none
 * are left. The inner adapter and holder read the dialog's own subtitleFrames list, so that list
 * is the single source of rows.
 */
package com.nordetro.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nordetro.R
import com.nordetro.model.EnttResource
import com.nordetro.model.PlayInfo
import com.jallarix.common.model.SubTitleFrame
import com.nordetro.ui.dialog.base.BaseFullScreenDialog
import com.nordetro.util.FileUtil
import com.nordetro.util.TimeUtil
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import xyz.danoz.recyclerviewfastscroller.sectionindicator.SectionIndicator
import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller

class AllSubTitleListDialog(context: Context, val data: EnttResource) : BaseFullScreenDialog(context) {
    private val layoutManagerLazy = lazy {
        LinearLayoutManager(context)
    }
    private val layoutManager: LinearLayoutManager by layoutManagerLazy

    /**
     * Backing list for the adapter; it is changed only through setFrames, which runs on the UI
     * thread.
     */
    private val subtitleFrames = ArrayList<SubTitleFrame>()

    private val listAdapter: ListAdapter = ListAdapter()
    /**
     * Resolved on first access in onCreate, after init has already set the content view that holds
     * this id.
     */
    private val rvList by lazy { findViewById<RecyclerView>(R.id.rvList) }
    private val fastScroller by lazy { findViewById<VerticalRecyclerViewFastScroller>(R.id.fastScroller) }

    init {
        setContentViewWithToolbar(R.layout.dialog_all_subtitle_list)
        setTitle(data.title)
        addTitleBackButton()
    }


    inner class ListAdapter:RecyclerView.Adapter<ListViewHolder>(){
        override fun getItemCount(): Int {
            return subtitleFrames.size
        }

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            val item = subtitleFrames[position]
            holder.setData(item)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.itemview_all_subtitle, parent, false)
            return ListViewHolder(view)
        }

    }

    inner class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val durationView: TextView = itemView.findViewById(R.id.tvDuration)
        val enView: TextView = itemView.findViewById(R.id.tvEn)
        val chView: TextView = itemView.findViewById(R.id.tvCh)

        fun setData(data: SubTitleFrame) {
            durationView.text = TimeUtil.getFormatedTime(data.startTime)
            enView.text = data.movieText
            chView.text = data.translateText
        }
    }

    /**
     * Replaces the contents instead of the list object, because the adapter reads subtitleFrames
     * directly; notifyDataSetChanged then rebinds every row.
     */
    fun setFrames(list: List<SubTitleFrame>) {
        subtitleFrames.clear()
        subtitleFrames.addAll(list)
        listAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        rvList.layoutManager = layoutManager
        rvList.addItemDecoration(DefaultItemDecoration(ContextCompat.getColor(context, R.color.divider_color), 1, 1))

        rvList.adapter = listAdapter
        // The scroller listens to list scrolls so its handle follows the current position.
        rvList.addOnScrollListener(fastScroller.onScrollListener)

        fastScroller.setRecyclerView(rvList)
        // Starts hidden until the section indicator's animateAlpha changes it.
        fastScroller.alpha = 0f

        // The indicator is only used to fade the scroller in and out
        fastScroller.setSectionIndicator(object : SectionIndicator<SubTitleFrame> {
            override fun setSection(section: SubTitleFrame?) {
            }

            override fun setProgress(progress: Float) {
            }

            override fun animateAlpha(targetAlpha: Float) {
                fastScroller.alpha = targetAlpha
            }

        })

        // Load and filter the subtitle frames off the UI thread; close the dialog when there are none
        doAsync {
            // A null or blank result skips parsing, so list stays null and the dialog is dismissed
            // below.
            val lrcFile = data.downloadFullSubFile(null)
            var list: ArrayList<SubTitleFrame>? = null
            if (!lrcFile.isNullOrBlank()) {
                val srtxFile = data.srtxFile
                // srtxFile and its objectId must both be non-null, or the !! throws before
                // uiThread runs, leaving the dialog neither filled nor dismissed.
                val frameList = PlayInfo.parseSrt(srtxFile?.objectId!!, lrcFile, FileUtil.isYtenc(lrcFile))
                if (frameList != null && frameList.isNotEmpty()) {
                    // Sized for every parsed frame, but only frames with subtitles are kept; for
                    // example, 10 frames with 3 empty ones give 7 rows.
                    list = ArrayList(frameList.size)
                    for (subTitleFrame in frameList) {
                        if (subTitleFrame.isHaveSubTitle) {
                            list.add(subTitleFrame)
                        }
                    }
                }
            }
            uiThread {
                // Covers a missing file, an empty parse and a list whose frames were all filtered
                // out; in the else branch list is smart-cast to non-null.
                if (list.isNullOrEmpty()) {
                    dismiss()
                } else {
                    setFrames(list)
                }
            }
        }

    }
}
