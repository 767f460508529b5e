/*
 * Shows subtitle frames as a vertical list with dividers, one row per frame with its number, start
 * time, up to two text lines, a collected marker and a note. setDatas copies frames into the
 * view's own list and setKeyWord sets a word to highlight, and both redraw every row. While
 * attached to a window, the view is registered on the event bus. An EventSubTitleFrameUpdated
 * whose frame id is already in the list updates that entry in place. Row clicks go to the listener
 * from setOnItemClickListener, or open EditNoteActivity when no listener is set.
 */
package com.jallarix.common.ui.view

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.divider.GridDividerDecoration
import app.ui.SubTitleFrameListener
import app.util2.ActivityTracker
import app.util2.EventBusHelper as EventBus
import app.util2.HighlightUtil
import app.util2.TimeFormatter
import com.jallarix.common.R
import com.jallarix.common.model.EventSubTitleFrameUpdated
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.ui.activity.note.EditNoteActivity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubTitleNoteList : SwipeRecyclerView {
    private var itemClickListener: SubTitleFrameListener? = null
    private val adapter: NoteAdapter = NoteAdapter()
    /**
     * Backing list for the adapter. It is filled only through setDatas and changed in place by
     * update events, and the adapter reads rows only from here.
     */
    private val frames: ArrayList<SubTitleFrame> = ArrayList()
    /**
     * Null or blank means no highlighting. It is read again on every bind, so a change shows after
     * the adapter is notified.
     */
    private var keyWord: String? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setLayoutManager(LinearLayoutManager(context))
        addItemDecoration(GridDividerDecoration.defaultDivider)
        setAdapter(adapter)
    }

    /**
     * Asks the LinearLayoutManager set in the constructor. An empty list gives
     * RecyclerView.NO_POSITION, which is -1.
     */
    fun getFirstVisiblePosition(): Int {
        val layout = getLayoutManager() as LinearLayoutManager?
        return layout!!.findFirstVisibleItemPosition()
    }

    /**
     * Returns this so calls can be chained. Once a listener is set it takes over row clicks, and
     * the default jump to note editing no longer happens.
     */
    fun setOnItemClickListener(listener: SubTitleFrameListener): SubTitleNoteList {
        itemClickListener = listener
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach registers and each detach unregisters, so the view receives frame updates
        // only while it is in a window.
        EventBus.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.unregister(this)
    }

    /**
     * Delivered on the main thread, so changing frames and notifying the adapter both happen on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubTitleFrameUpdated) {
        val frame = event.frame
        val frameId = frame.id
        // Only the first frame with a matching id is updated. If no id matches, nothing is
        // redrawn.
        for (f in frames) {
            if (f.id == frameId) {
                f.update(frame)
                adapter.notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * Null clears the list. The elements are copied into frames, so later changes to the caller's
     * list are not seen until the next call.
     */
    fun setDatas(datas: List<SubTitleFrame>?) {
        frames.clear()
        if (datas != null) {
            frames.addAll(datas)
        }
        adapter.notifyDataSetChanged()
    }

    fun setKeyWord(keyWord: String?) {
        this.keyWord = keyWord
        adapter.notifyDataSetChanged()
    }

    private inner class NoteAdapter : RecyclerView.Adapter<NoteViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.itemview_subtitle_note, parent, false)
            return NoteViewHolder(view)
        }

        override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
            val data = frames.get(position)
            holder.bind(data)
        }

        override fun getItemCount(): Int {
            return frames.size
        }
    }

    /**
     * bind sets the visibility of each optional view in both branches, because a recycled holder
     * keeps the state of the row it last showed.
     */
    private inner class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPosition: TextView
        val tvDuration: TextView
        val tvLine1: TextView
        val tvLine2: TextView
        val tvNote: TextView
        val vCollect: View

        init {
            tvPosition = itemView.findViewById<TextView>(R.id.tvPosition)
            tvDuration = itemView.findViewById<TextView>(R.id.tvDuration)
            tvLine1 = itemView.findViewById<TextView>(R.id.tvLine1)
            tvLine2 = itemView.findViewById<TextView>(R.id.tvLine2)
            tvNote = itemView.findViewById<TextView>(R.id.tvNote)
            vCollect = itemView.findViewById<View>(R.id.vCollect)
        }

        fun bind(data: SubTitleFrame) {
            // Positions are shown counting from one, so a frame at position 0 reads "1".
            tvPosition.setText((data.position + 1).toString())
            tvDuration.setText(TimeFormatter.formatHms(data.startTime))

            val showLines = data.showLines
            // An empty showLines gives an empty string, which hides the first line below.
            val line1 = if (showLines.isEmpty()) "" else showLines.get(0).text
            if (line1 != null && !line1.isBlank()) {
                tvLine1.visibility = View.VISIBLE
                if (!keyWord.isNullOrBlank()) {
                    // Raw newlines become <br> because Html.fromHtml treats them as plain
                    // whitespace. For example, "a\nb" would otherwise show as "a b" on one line.
                    val spanned1: Spanned =
                        Html.fromHtml(line1.replace("\n", "<br>"))
                    val spanned =
                        SpannableString(spanned1)
                    HighlightUtil.highlightText(spanned, keyWord!!, Color.RED)
                    tvLine1.text = spanned
                } else {
                    val spanned1: Spanned =
                        Html.fromHtml(line1.replace("\n", "<br>"))
                    tvLine1.text = spanned1
                }
            } else {
                tvLine1.visibility = View.GONE
            }

            // A second line exists only when showLines has at least two entries. With one entry,
            // or a blank second text, the view is hidden.
            val line2 = if (showLines.size >= 2) showLines.get(1).text else ""
            if (line2 != null && !line2.isBlank()) {
                tvLine2.visibility = View.VISIBLE
                if (!keyWord.isNullOrBlank()) {
                    val spanned2: Spanned =
                        Html.fromHtml(line2.replace("\n", "<br>"))
                    val spanned =
                        SpannableString(spanned2)
                    HighlightUtil.highlightText(spanned, keyWord!!, Color.RED)
                    tvLine2.text = spanned
                } else {
                    val spanned2: Spanned =
                        Html.fromHtml(line2.replace("\n", "<br>"))
                    tvLine2.text = spanned2
                }
            } else {
                tvLine2.visibility = View.GONE
            }

            if (data.isCollected) {
                vCollect.visibility = View.VISIBLE
            } else {
                vCollect.visibility = View.GONE
            }

            val note = data.note
            if (note != null && !note.isBlank()) {
                tvNote.visibility = View.VISIBLE
                tvNote.setText(data.note)
            } else {
                tvNote.visibility = View.GONE
            }

            // The listener is set again on every bind, so a recycled row always acts on the frame
            // it currently shows.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (itemClickListener != null) {
                        itemClickListener?.onFrameSelected(data)
                    } else // 跳转到笔记编辑页面
                        if (data.id > 0) {
                            val activity = ActivityTracker.getTopActivity()
                            EditNoteActivity.start(activity!!, data.id)
                        }
                }
            })
        }
    }
}
