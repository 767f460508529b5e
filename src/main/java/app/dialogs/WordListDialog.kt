/*
 * Shows, in a fullscreen dialog, the words found in a list of subtitle frames, grouped into
 * selectable categories. When the dialog is shown, loadWords builds a word index on a background
 * thread and adds two extra groups: "全部", the union of all groups, and "生词", the words found in
 * NewWordRegistry. Back on the UI thread it creates one chip per group and calls selectType, which
 * fills the adapter, updates the count label and sets whether the export button is visible.
 * Tapping a word opens a subtitle view of the frames that contain it, or a detail dialog if there
 * are none. The dialog listens on the event bus while attached to a window and closes when a
 * play-line event arrives.
 */
package app.dialogs

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.DialogAllExamWordsBinding
import app.divider.GridDividerDecoration
import app.download.WordFrameIndexer
import ext.orZero
import app.settings.LanguageConfig
import app.state.AppState
import app.translation.NewWordRegistry
import app.translation.TranslationService
import app.translation.exportWordsToFile
import app.util2.ColorResources
import app.util2.EventBusHelper as EventBus
import app.util2.dpToPxApp
import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.jallarix.common.R
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.EventGoToPlayLine
import com.jallarix.common.model.SubTitleFrame
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import ui.dialog.FullscreenDialog

/**
 * frames is the input that gets indexed, defaultType is the group key selected first, and source
 * is used both as the title and in the export file name.
 */
class WordListDialog(
    val activity: Activity,
    val frames: List<SubTitleFrame>,
    defaultType: String,
    val source: String?
) :
    FullscreenDialog(activity) {
    private lateinit var binding: DialogAllExamWordsBinding
    val adapter = WordAdapter()
    /**
     * Stays null until the background work in loadWords assigns it; selectType and
     * WordViewHolder.bind dereference it with !!, so they must run only after loading.
     */
    var wordData: WordFrameIndexer.IndexResult? = null

    /**
     * Reused across taps while it is still visible; otherwise a new instance replaces it.
     */
    var translationFragment: WordDetailDialog?=null
    /**
     * If this key is missing from sortedWords, the lookup returns null, the adapter is cleared and
     * export is hidden.
     */
    var selectedType = defaultType
    init {
        binding = DialogAllExamWordsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentViewWithToolbar(view)
        addTitleBackButton(R.drawable.ic_arrow_back_white_24dp)
        setTitle(source)
        setSubTitle("包含词汇")
        binding.rvWords.layoutManager = LinearLayoutManager(context)
        binding.rvWords.addItemDecoration(GridDividerDecoration.defaultDivider)
        binding.rvWords.adapter = adapter
        binding.tvExport.setOnClickListener {
            shareWordList(it)
        }
    }

    companion object

    /**
     * Does nothing for an empty list; the file name joins source and the current group key.
     */
    private fun shareWordList(view: View) {
        val words = adapter.getWords()
        if(words.isNullOrEmpty()){
            return
        }
        val name = "${source}-所含${selectedType}词汇"
        exportWordsToFile(adapter.getWords()?: emptyList(),  name)

    }

    fun createTypeChip():TextView{
        val chipView = TextView(this.context)
        chipView.setBackgroundResource(R.drawable.bg_exam_type_round)
        val size = dpToPxApp(10f)
        val size2 = dpToPxApp(3f)
        chipView.setPadding(size,size2,size,size2)
        chipView.setTextColor(ColorResources.getColorStateList2(context, R.color.colorlist_white_red))
        chipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxApp(11f).toFloat())
        chipView.isClickable = true
        chipView.isSelected=false
        return chipView
    }
    /**
     * Chips are matched through their tag, which holds the raw group key. For example, "1000FQ"
     * with 25 words gives the label "25个1000高频词单词".
     */
    fun selectType(type:String){
        selectedType = type
        for (view in binding.lyExamTypes.children){
            view.isSelected=view.tag==selectedType
        }
        adapter.setWords(wordData!!.sortedWords.get(selectedType))
        if(selectedType=="全部"){
            binding.tvWordNum.setText("${adapter.itemCount}个单词")
        }else if(selectedType == "生词"){
            binding.tvWordNum.setText("${adapter.itemCount}个生词")
        }else{
            val name = if(selectedType == "1000FQ") "1000高频词" else selectedType;
            binding.tvWordNum.setText("${adapter.itemCount}个${name}单词")
        }
        val words = adapter.getWords()
        if(words.isNullOrEmpty()){
            binding.tvExport.visibility =View.GONE
        }else{
            binding.tvExport.visibility = View.VISIBLE
        }
    }

    fun showTranslationFragment(data: BaseTranslation){
        // A dialog that is no longer visible is discarded rather than updated.
        if(translationFragment==null || !translationFragment!!.isVisible){
            translationFragment = WordDetailDialog()
        }
        translationFragment?.setTranslation(data)
        // The isAdded check keeps an already attached dialog from being shown a second time.
        if (translationFragment?.isAdded != true) translationFragment?.showDialog()
    }

    inner class WordAdapter : RecyclerView.Adapter<WordViewHolder>() {
        private var words: ArrayList<String>?=null

        /**
         * Copies the incoming collection into a new list; a null or empty collection is stored as
         * null, so getWords returns null and the count is zero.
         */
        fun setWords(ds: Collection<String>?) {
             if(!ds.isNullOrEmpty()){
                 this.words = ArrayList<String>().apply {
                     addAll(ds)
                 }
             }else{
                 words = null
             }
            notifyDataSetChanged()
        }


        override fun getItemCount(): Int = words?.size.orZero()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.itemview_type_word,
                parent,
                false
            )
            return WordViewHolder(view)
        }

        override fun onBindViewHolder(holder: WordViewHolder, position: Int) {
            // Only positions below getItemCount are bound, so words is non-null here.
            holder.bind(words!![position])
        }

        fun getWords(): ArrayList<String>? {
            return words
        }
    }

    inner class WordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val wordView: TextView = itemView.findViewById(R.id.tvWord)
        val countView: TextView = itemView.findViewById(R.id.tvNum)
        val explainView: TextView = itemView.findViewById(R.id.tvExplain)

        fun bind(word: String) {
            wordView.text = word
            explainView.text = TranslationService.translateWord(word, LanguageConfig.getSourceLanguage())
            // A word with no recorded count is shown through orZero.
            val num = wordData!!.wordCounts.get(word)
            countView.text = "（出现${num.orZero()}次）"
            itemView.setOnClickListener {
                // If the lookup yields no translation, the tap is ignored.
                val translation = TranslationService.lookupWord(word, LanguageConfig.getSourceLanguage())?:return@setOnClickListener
                // The frames for this word are copied into a new ArrayList before being handed to
                // WordSubtitleActivity.
                val filterFrames = wordData!!.wordFrames[word]
                if (!filterFrames.isNullOrEmpty()) {
                    WordSubtitleActivity(
                        itemView.context,
                        word,
                        translation,
                        ArrayList(filterFrames),
                        source
                    ).show()
                }else {
                    showTranslationFragment(
                        translation
                    )
                }
            }
        }
    }

    /**
     * Loading runs on every show, so showing the dialog again rebuilds the index.
     */
    override fun show() {
        super.show()
        loadWords()
    }

    /**
     * Registration is paired with unregistration on detach, so events are received only while the
     * dialog is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.unregister(this)
    }

    /**
     * Delivered on the main thread, where dismissing the dialog is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventGoToPlayLine) {
        this.dismiss()
    }



    /**
     * The activity passed in must be a BaseMvpActivity for the loading indicator calls; any other
     * type makes the cast throw.
     */
    private fun loadWords(){
        (activity as BaseMvpActivity<*, *>).showLoading("")
        doAsync {
            wordData = WordFrameIndexer.buildIndex(frames)
            // LinkedHashSet keeps first-seen order and drops duplicates, so a word listed under
            // two categories appears once in "全部".
            val total = LinkedHashSet<String>()
            val shengci = LinkedHashSet<String>()
            for (entry in wordData!!.sortedWords.entries) {
                total.addAll(entry.value)
                //生词表
                entry.value.forEach {
                    if (NewWordRegistry.contains(it)) {
                        shengci.add(it)
                    }
                }
            }
            // Both keys are written after the loop, so the loop never iterates over its own
            // results; sortedWords has to be a mutable map.
            wordData!!.sortedWords["全部"] = total
            wordData!!.sortedWords["生词"] = shengci

            uiThread {
                (activity as BaseMvpActivity<*, *>).dismissLoading()
                binding.lyExamTypes.removeAllViews()
                val words = wordData!!.sortedWords
                if (!words.isNullOrEmpty()) {

                    for (type in wordData!!.sortedWords.keys) {
                        // While AppState reports playback, no chips are created for "初中" and "高中".
                        if (AppState.isPlaying() && (type == "初中" || type == "高中"))
                            continue
                        val chip = createTypeChip()
                        chip.text = when (type) {
                            "1000FQ" -> "1000高频词"
                            else -> type
                        }
                        // The tag keeps the raw key for matching in selectType, while the text
                        // shows the display label.
                        chip.tag = type
                        chip.setOnClickListener {
                            selectType(type)
                        }

                        binding.lyExamTypes.addView(chip)
                    }
                    // Runs after all chips are added, so the current type's chip can be
                    // highlighted and the list filled.
                    selectType(selectedType)

                } else {
                    this@WordListDialog.dismiss()
                }
            }

        }
    }


}
