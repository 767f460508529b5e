/*
 * Shows the saved new-word list for the current source language, with a header count,
 * swipe-to-delete, adding words by typing, export to a file and cloud sync. Words are loaded off
 * the main thread through loadNewWords and handed to the base list with setAllDatas. After that,
 * the list follows the EventBus events this class subscribes to for added, deleted, synced and
 * retranslated words. The header, count text and export button are created in onCreate, and their
 * visibility tracks the item count in refreshViewByAdapterDataChanged, while the sync icon follows
 * NewWordCloudSync.isSyncing.
 */
package com.jallarix.ui.activity.newword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.dialogs.TextInputDialog
import app.dialogs.WordDetailDialog
import app.net.NewWordCloudSync
import app.settings.LanguageConfig
import app.state.AppState
import app.translation.NewWordRegistry
import app.translation.exportWordsToFile
import app.util2.AppContextHolder
import app.util2.ActivityNavigator as AppLauncher
import app.util2.DateFormatUtil as DateUtils
import app.util2.StringUtils
import com.jallarix.R
import com.jallarix.common.model.EventNewWordAdded
import com.jallarix.common.model.EventNewWordCloudSyncFailed
import com.jallarix.common.model.EventNewWordCloudSyncSuccess
import com.jallarix.common.model.EventNewWordDeleted
import com.jallarix.common.model.EventNewWordTranslationUpdated
import com.jallarix.common.model.NewWord
import com.jallarix.common.ui.activity.base.BaseListActivity
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.logic.AccountManager
import com.jallarix.ui.activity.account.LoginActivity
import toast.ToastHelper
import com.yanzhenjie.recyclerview.SwipeMenuItem
import app.util2.dpToPx
import java.util.Locale
import java.util.TimeZone
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Open, with loadNewWords, getWordNumInfo and the onEvent handlers also open, so a subclass can
 * change which words are loaded and how the count reads.
 */
open class NewWordActivity : BaseListActivity() {

    /**
     * These view fields stay null until onCreate or onCreateOptionsMenu sets them, so every use
     * goes through ?. and calls made earlier simply do nothing.
     */
    private var headerView: View? = null
    private var wordNumView: TextView? = null
    private var exportButton: TextView? = null
    private var syncMenuItem: MenuItem? = null
    /**
     * The layout id doubles as the view type: getItemViewType returns it, getViewHolder inflates
     * viewType directly, and the swipe menu creator compares against it.
     */
    private val itemLayoutRes = R.layout.itemview_newword

    companion object {
        /**
         * Kept in the companion, so one value is shared by every instance and subclass; it is read
         * once from the app context and setEmptyText replaces it for all screens shown later.
         */
        private var emptyText: String = AppContextHolder.getAppContext().getString(R.string.newword_empty_info_longpress)

        fun start(context: Context) {
            val starter = Intent(context, NewWordActivity::class.java)
            AppLauncher.startIntentSafely(context, starter)
        }

        /**
         * 设置空列表提示文字
         */
        fun setEmptyText(text: String) {
            emptyText = text
        }
    }

    override fun emptyInfo(): String {
        return emptyText
    }

    override fun beforeListAdapter() {
        // Only rows whose view type equals itemLayoutRes get the delete item; getItemViewType
        // gives that type to every row.
        binding.rvList.setSwipeMenuCreator { _, rightMenu, position ->
            val viewType = adapter.getItemViewType(position)
            if (viewType == itemLayoutRes) {
                // 右侧滑动菜单：删除
                val deleteItem = SwipeMenuItem(getActivity())
                    .setBackgroundColor(-0x25abb5)
                    .setText("删除")
                    .setTextColor(-0x1)
                    .setWidth(dpToPx(65f))
                    .setHeight(-0x1)
                rightMenu.addMenuItem(deleteItem)
            }
        }
        // Tapping delete only asks the registry to remove the word in the background; the row
        // itself is removed by the EventNewWordDeleted handler.
        binding.rvList.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            // position indexes mListDatas, the displayed list, not mAllDatas.
            val data = mListDatas[position]
            if (data is NewWord) {
                doAsync {
                    NewWordRegistry.removeByText(data.word, false)
                }
            }
        }
    }

    override fun refreshViewByAdapterDataChanged() {
        super.refreshViewByAdapterDataChanged()

        // With 0 items both the header and the export button are hidden, for example right after
        // the last word is deleted.
        val num = getDataNum()
        wordNumView?.setText(getWordNumInfo())
        if (num > 0) {
            headerView?.visibility = View.VISIBLE
            exportButton?.visibility = View.VISIBLE
        } else {
            headerView?.visibility = View.GONE
            exportButton?.visibility = View.GONE
        }
    }

    /**
     * For example, 3 items gives "3个生词".
     */
    open fun getWordNumInfo(): String {
        return getDataNum().toString() + "个生词"
    }

    override fun getItemViewType(position: Int): Int {
        return itemLayoutRes
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return NewWordViewHolder(view)
    }

    /**
     * No filtering is done: the search key is ignored and every item is returned.
     */
    override fun filterDatas(
        allDatas: MutableList<Any>,
        searchKey: String
    ): MutableList<Any> {
        return allDatas
    }

    /**
     * Called from the background block in reloadWords, so an override must not touch views.
     */
    open fun loadNewWords(): List<NewWord> {
        return NewWordRegistry.getWords(
            false,
            LanguageConfig.getSourceLanguage()
        )
    }

    /**
     * The loading indicator is shown before the background load and dismissed on the UI thread
     * just before the list is replaced.
     */
    private fun reloadWords() {
        showLoading("")
        doAsync {
            val wordList = loadNewWords()
            uiThread {
                dismissLoading()
                // The NewWord list is copied into a list of Any, the element type the base list
                // works with.
                val list = ArrayList<Any>()
                list.addAll(wordList)
                setAllDatas(list)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 添加头部视图（生词总数）
        headerView = layoutInflater.inflate(R.layout.header_newword_list, binding.lyData, false)
        wordNumView = headerView?.findViewById(R.id.tvNewWordNum)
        binding.lyData.addView(headerView, 0)

        // 等待Header和adapter添加完后，初始化显示状态
        refreshViewByAdapterDataChanged()

        setTitle("生词")

        addTitleBackButton()
        reloadWords()//加载

        exportButton = addListButtomButton(
            "导出",
            ContextCompat.getColor(this, R.color.white),
            R.drawable.btn_green
        ) {
            // Words are gathered in list order into a LinkedHashSet, which drops duplicates but
            // keeps that order; the file name is "生词-" plus the local time, so 14:05:09 gives a
            // name ending in "-14-05-09".
            if (!mAllDatas.isNullOrEmpty()) {
                val wordSet = LinkedHashSet<String>()
                for (data in mAllDatas!!) {
                    if (data is NewWord) {
                        wordSet.add(data.word)
                    }
                }
                if (wordSet.isNotEmpty()) {
                    exportWordsToFile(
                        wordSet,
                        "生词-" + DateUtils.formatUtcTime(
                            System.currentTimeMillis(),
                            "yyyy-MM-dd-HH-mm-ss",
                            TimeZone.getDefault(),
                            ""
                        )
                    )
                }
            }
        }
        // Starts hidden because the earlier refreshViewByAdapterDataChanged call ran before this
        // button existed; later refreshes show it once there is data.
        exportButton?.visibility = View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_new_words, menu)
        // The item is kept so updateSyncIcon can change it later; before this runs, updateSyncIcon
        // has no effect.
        syncMenuItem = menu?.findItem(R.id.action_sync)
        updateSyncIcon()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_add -> {
                TextInputDialog(this, "添加生词", "", "请输入要添加的生词",
                    65536,
                    object : TextInputDialog.OnTextSubmitListener {
                        override fun submit(text: String) {
                            // Input is trimmed and lowercased first, so "Hello, World 42" ends up
                            // as the words hello and world.
                            val word = text.trim().lowercase(Locale.getDefault())
                            if (word.isNotBlank()) {
                                // 使用正则表达式提取英文单词，去掉数字和标点符号
                                val words = extractEnglishWords(word)
                                if (words.isNotEmpty()) {
                                    var addedCount = 0
                                    for (w in words) {
                                        // addedCount also counts words already in the list, so
                                        // entering only existing words shows no error, just
                                        // nothing new.
                                        if (StringUtils.isEnglishWord(w)) {
                                            addedCount++
                                            val newWord = NewWord(LanguageConfig.getSourceLanguage(), w)
                                            // Relies on NewWord equality against the displayed
                                            // list; the row itself appears through the
                                            // EventNewWordAdded handler, not here.
                                            if (!mListDatas.contains(newWord)) {
                                                NewWordRegistry.add(newWord, true)
                                            }
                                        }
                                    }
                                    if (addedCount > 0) {
                                        return
                                    }
                                }
                                // Reached when no letters-only word was found or none passed
                                // isEnglishWord; blank input closes without any message.
                                ToastHelper.makeText(
                                    this@NewWordActivity,
                                    "添加失败，请输入正确的英文单词"
                                ).show()
                            }
                        }
                    }
                ).show()
            }
            R.id.action_sync -> {
                // Without an account the login screen opens and the event is consumed, so no sync
                // starts.
                if (AccountManager.account == null) {
                    launchActivity(LoginActivity::class.java)
                    return true
                }
                NewWordCloudSync.startSync()
                // The icon switches at once; the success and failure handlers switch it back after
                // sync ends.
                updateSyncIcon()
            }
        }
        // Handled items, including add, still fall through to the superclass call.
        return super.onOptionsItemSelected(item)
    }

    /**
     * 从输入的文本中提取英文单词
     * 使用正则表达式匹配连续的英文字母，去掉数字和标点符号
     */
    fun extractEnglishWords(text: String): Set<String> {
        // Because \b needs a non-word neighbour, "abc123" yields nothing and "don't" yields "don"
        // and "t"; the HashSet collapses duplicates and keeps no order.
        val pattern = Regex("\\b[a-zA-Z]+\\b")
        val words = HashSet<String>()
        pattern.findAll(text).forEach { matchResult ->
            words.add(matchResult.value)
        }
        return words
    }

    fun updateSyncIcon() {
        val iconRes = if (NewWordCloudSync.isSyncing) R.drawable.anim_loading else R.mipmap.ic_cloud_sync
        syncMenuItem?.setIcon(iconRes)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: EventNewWordAdded) {
        // New words go in at position 0, so the newest appear first.
        addData(event.data, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: EventNewWordCloudSyncSuccess) {
        // After sync the whole list is reloaded from the registry instead of being patched item by
        // item.
        reloadWords()
        updateSyncIcon()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: EventNewWordCloudSyncFailed) {
        reloadWords()
        updateSyncIcon()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: EventNewWordDeleted) {
        // Matches stored word text exactly against event.wordLowerCase and searches mAllDatas, so
        // a word hidden from the displayed list is still found.
        val deletedWord = mAllDatas?.find { it is NewWord && it.word == event.wordLowerCase }
        if (deletedWord != null) {
            removeData(deletedWord)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: EventNewWordTranslationUpdated) {
        // Redraws the rows; each bind calls updateTranslation, which picks up the new translation.
        refreshList()
    }

    /**
     * 生词列表的ViewHolder
     */
    inner class NewWordViewHolder(itemView: View) : BaseListViewHolder(itemView) {
        override fun setData(item: Any, position: Int) {
            if (item is NewWord) {
                val newWord = item
                // The translation is refreshed on every bind before it is shown.
                newWord.updateTranslation()
                itemView.findViewById<TextView>(R.id.tvWord)?.setText(newWord.word)
                itemView.findViewById<TextView>(R.id.tvTime)?.setText(
                    DateUtils.formatUtcTime(
                        newWord.time,
                        "yyyy.MM.dd",
                        TimeZone.getDefault(),
                        ""
                    )
                )
                itemView.findViewById<TextView>(R.id.tvTrans)?.setText(newWord.translation)
                // The trailing lambda passed to lookup opens a web search for the word unless
                // AppState.isPlaying is true.
                itemView.setOnClickListener {
                    WordDetailDialog.lookup(
                        newWord.word,
                        newWord.language,
                        LanguageConfig.getTranslationLanguage(),
                        null
                    ) {
                        if (!AppState.isPlaying) {
                            WebviewActivity.searchEncoded(getActivity(), newWord.word)
                        }
                    }
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire; it only shows a hint about the swipe menu.
                itemView.setOnLongClickListener {
                    ToastHelper.makeTextWithDuration(itemView.context, "左划可查看功能菜单", Toast.LENGTH_LONG).show()
                    true
                }
            }
        }
    }
}
