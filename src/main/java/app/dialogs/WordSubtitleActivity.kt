/*
 * A fullscreen dialog lists every subtitle frame passed in for one word, under a header that shows
 * the word, its explanation and how many lines contain it. Tapping the header's translation area
 * triggers a lookup through WordClickListener, which comes back through showTranslation into a
 * single detail dialog. Each row highlights the word in the frame's first line and shows the
 * second line beneath it. Tapping a row closes the dialog and posts an EventGoToPlayLine carrying
 * that frame.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.TranslateWithLinesDialogBinding
import app.divider.GridDividerDecoration
import app.settings.LanguageConfig
import app.translation.TranslationService
import app.util2.EventBusHelper as EventBus
import app.util2.TimeFormatter
import com.jallarix.common.R
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.EventGoToPlayLine
import com.jallarix.common.model.SubTitleFrame
import ui.dialog.FullscreenDialog

class WordSubtitleActivity(context: Context, val word: String, val translation: BaseTranslation, val frames: List<SubTitleFrame>, val source: String?) : FullscreenDialog(context) {
    private val layoutManager by lazy {
        LinearLayoutManager(getContext())
    }
    private val adapter = SubtitleAdapter()
    private var dlg: WordDetailDialog? = null

    /**
     * A new detail dialog is built only when there is none or the old one is no longer visible.
     * The translation is set on every call, and the dialog is shown only if not already added, so
     * a visible dialog just gets its content replaced.
     */
    private fun showDialog(translation: BaseTranslation) {
        // Reuse the detail dialog only while it is still on screen
        if (dlg == null || !dlg!!.isVisible) {
            dlg = WordDetailDialog()
        }
        dlg?.setTranslation(translation)
        if (dlg?.isAdded != true) dlg?.showDialog()
    }

    companion object {
        /**
         * This gives WordClickListener a way to reach the private showDialog.
         */
        fun showTranslation(activity: WordSubtitleActivity, translation: BaseTranslation) {
            activity.showDialog(translation)
        }
    }

    private lateinit var binding: TranslateWithLinesDialogBinding

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TranslateWithLinesDialogBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton(R.drawable.ic_arrow_back_white_24dp)
        setTitle(word)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(GridDividerDecoration.defaultDivider)
        binding.recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()

        val header = layoutInflater.inflate(R.layout.header_translate_with_lines, binding.recyclerView, false)
        binding.recyclerView.addHeaderView(header)
        val tvWord = header.findViewById<TextView>(R.id.tvWord)
        val tvExplain = header.findViewById<TextView>(R.id.tvExplain)
        val tvShowNum = header.findViewById<TextView>(R.id.tvShowNum)

        tvWord.text = word
        tvExplain.text = TranslationService.translateWord(word, LanguageConfig.getSourceLanguage())
        // The line is built from the frame count and source. For example, "run" with 3 frames and
        // a null source gives "run"出现在3句""的字幕中, where the source quotes stay but are empty.
        tvShowNum.text = "\"" + word + "\"出现在" +
            frames.size + "句\"" + (source ?: "") + "\"的字幕中"

        val lyTrans = header.findViewById<View>(R.id.lyTrans)
        // The whole translation area in the header, not just the text, starts the lookup.
        lyTrans.setOnClickListener(WordClickListener(lyTrans, this))
    }

    class FrameViewHolder(itemView: View, private val activity: WordSubtitleActivity)
        : RecyclerView.ViewHolder(itemView) {
        val tvDuration: TextView = itemView.findViewById(R.id.tvDuration)
        val tvEn: TextView = itemView.findViewById(R.id.tvEn)
        val tvCh: TextView = itemView.findViewById(R.id.tvCh)
        var frame: SubTitleFrame? = null

        fun bind(data: SubTitleFrame) {
            // The frame is kept so the click handler, which is set once in init, reads whatever
            // frame was bound most recently when the holder is recycled.
            frame = data

            tvDuration.text = TimeFormatter.formatShort(data.startTime)

            val showLines = data.showLines
            // When there are no lines at all, the first-line view is hidden; the second-line check
            // below hides the other view too.
            if (showLines.isEmpty()) {
                tvEn.visibility = View.GONE
            } else {
                tvEn.visibility = View.VISIBLE
                val line = showLines[0]
                val ssb = SpannableString(line.text)
                // Highlight the looked-up word in the first line
                line.words?.forEach {
                    // Each word's text is passed through translateSentence and compared exactly
                    // with the dialog's word; only matches are coloured.
                    val word = TranslationService.translateSentence(it.word, LanguageConfig.getSourceLanguage())
                    if (word == activity.word) {
                        // The check skips negative or empty ranges. For example, from 4 and to 7
                        // colours characters 4 to 6.
                        if (it.from >= 0 && it.from < it.to) {
                            ssb.setSpan(
                                ForegroundColorSpan(Color.RED),
                                it.from,
                                it.to,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }

                tvEn.text = ssb
            }

            // A frame with zero or one line has no second line, so that view is hidden rather than
            // left showing an older row's text.
            if (showLines.size <= 1) {
                tvCh.visibility = View.GONE
            } else {
                tvCh.visibility = View.VISIBLE
                tvCh.text = showLines[1].text
            }
        }

        init {
            itemView.setOnClickListener { view -> onItemClicked(this, activity, view) }
        }

        companion object {
            fun onItemClicked(holder: FrameViewHolder, activity: WordSubtitleActivity, view: View) {
                val data = holder.frame
                // A holder that has never been bound has no frame, so its click does nothing.
                if (data != null) {
                    // The dialog is dismissed first, then the event carries the tapped frame to
                    // whatever handles it.
                    activity.dismiss()
                    EventBus.post(EventGoToPlayLine(data))
                }
            }
        }
    }

    /**
     * The adapter is an inner class, so it reads the dialog's frames list directly and hands the
     * dialog itself to each holder for click handling.
     */
    inner class SubtitleAdapter : RecyclerView.Adapter<FrameViewHolder>() {
        override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
            holder.bind(frames[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.itemview_translate_with_line, parent, false)
            return FrameViewHolder(view, this@WordSubtitleActivity)
        }

        override fun getItemCount(): Int {
            return frames.size
        }
    }
}
