/*
 * Shows a subtitle file's frames on two swipeable pages: page 0 lists every frame, page 1 only
 * frames that have a note or are collected, and both can be narrowed by a search keyword. onCreate
 * reads the intent extras, builds the toolbar search and pager, then loadSubTitles fills the
 * shared frames list on a background thread. refreshList pushes that list, or filtered copies of
 * it, into the two SubTitleNoteList views. The @Subscribe handlers keep the page in step: a frame
 * update refreshes the note page, a modified or renamed file reloads, and a play-line event
 * scrolls or closes. In select-only mode a tap hands the frame back through EventBus instead of
 * opening the note editor.
 */
package com.jallarix.common.ui.activity.subtitle

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.PagerAdapter
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.jallarix.common.R
import com.jallarix.common.model.EventGoToPlayLine
import com.jallarix.common.model.EventSubTitleFrameUpdated
import com.jallarix.common.model.EventSubTitleItemClicked
import com.jallarix.common.model.EventSubtitleFileModified
import com.jallarix.common.model.EventSubtitleFileRenamed
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.ui.activity.note.EditNoteActivity
import com.jallarix.common.ui.view.SubTitleNoteList
import app.binding.ActivitySubTitleNoteListBinding
import app.dialogs.WordListDialog
import app.translation.scrollToPositionTop
import app.ui.SubTitleFrameListener
import app.download.SubtitleFileManager
import ext.orZero
import app.util2.ActivityNavigator as AppLauncher
import app.util2.EventBusHelper
import app.util2.UriUtil
import app.settings.StoragePaths
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 字幕笔记列表Activity
 */
class SubTitleNoteListActivity : BaseActivity() {
    /**
     * 启动
     * @param context 上下文
     * @param uri Uri路径
     * @param uriLanguage 字幕语言
     * @param title Title
     * @param iconUrl 内容ICON地址
     * @param tabIndex 默认展开页签索引
     * @param onlySelect 只选择
     * @param showPosition 显示的位置
     */
    companion object {
        /**
         * Optional strings that are null are left out of the intent, so onCreate reads them back
         * as null. Uri, TabIndex, OnlySelect and ShowPosition are always put, and every key must
         * match the names read in onCreate.
         */
        fun start(
            context: Context,
            uri: String,
            uriLanguage: String?,
            title: String?,
            iconUrl: String?,
            tabIndex: Int,
            onlySelect: Boolean,
            showPosition: Int,
            nordetroSrtxObjectId: String?,
            mediaUri: String?
        ) {
            val intent = Intent(context, SubTitleNoteListActivity::class.java)
            // 标题
            if (title != null) {
                intent.putExtra("Title", title)
            }
            // 内容ICON地址
            if (iconUrl != null) {
                intent.putExtra("IconUrl", iconUrl)
            }
            // URI
            intent.putExtra("Uri", uri)
            // Srtx objectId
            if (nordetroSrtxObjectId != null) {
                intent.putExtra("NordetroSrtxObjectId", nordetroSrtxObjectId)
            }
            // 语言
            if (uriLanguage != null) {
                intent.putExtra("UriLanguage", uriLanguage)
            }
            // Media Uri
            if (mediaUri != null) {
                intent.putExtra("MediaUri", mediaUri)
            }
            // 默认展开页签
            intent.putExtra("TabIndex", tabIndex)
            // 只选择
            intent.putExtra("OnlySelect", onlySelect)
            // 显示的位置
            intent.putExtra("ShowPosition", showPosition)
            AppLauncher.startIntentSafely(context, intent)
        }
    }

    /**
     * Uri路径
     */
    private var uri: String? = null

    /**
     * Srtx objectId
     */
    private var nordetroSrtxObjectId: String? = null

    /**
     * Title
     */
    private var title: String? = null

    /**
     * 内容ICON地址
     */
    private var iconUrl: String? = null

    /**
     * 只选择
     */
    private var onlySelect = false

    /**
     * 字幕语言
     */
    private var uriLanguage: String? = null

    /**
     * 显示的位置
     */
    private var showPosition = 0

    /**
     * 检索关键字
     */
    private var searchKeyword: String? = null

    /**
     * 媒体文件的Uri
     */
    private var mediaUri: String? = null

    /**
     * 字幕帧列表
     */
    private val frames = ArrayList<SubTitleFrame>()

    /**
     * 列表项点击监听器
     */
    private val itemClickListener = object : SubTitleFrameListener {

        // In select-only mode the frame is posted with the uri, or an empty string if it is null,
        // and the page closes; the return keeps the editor branch from also running.
        override fun onFrameSelected(frame: SubTitleFrame) {
            if (onlySelect) {
                // 返回选中的字幕，关闭页面
                EventBusHelper.post(
                    EventSubTitleItemClicked(
                        uri ?: "",
                        frame
                    )
                )
                finish()
                return
            }
            // 跳转到编辑笔记页面
            if (frame.id > 0) {
                EditNoteActivity.start(this@SubTitleNoteListActivity, frame.id)
            }
        }
    }

    /**
     * 视图绑定
     */
    private lateinit var binding: ActivitySubTitleNoteListBinding

    /**
     * 已滚动到初始位置
     */
    private var initialScrollDone = false

    /**
     * 字幕列表容器
     */
    private val noteLists by lazy {
        // Index 0 holds the all-frames page and index 1 the noted page; refreshList, the pager
        // adapter and the edit menu all rely on that order.
        ArrayList<SubTitleNoteList>(2).apply {
            add(SubTitleNoteList(getActivity()).setOnItemClickListener(itemClickListener))
            add(SubTitleNoteList(getActivity()).setOnItemClickListener(itemClickListener))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 字幕笔记列表界面
        binding = ActivitySubTitleNoteListBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)

        // Uri路径
        uri = intent.getStringExtra("Uri")
        // Without a usable Uri nothing can be loaded; returning here also protects the later uri!!
        // calls.
        if (uri.isNullOrBlank()) {
            finish()
            return
        }

        // Srtx objectId
        nordetroSrtxObjectId = intent.getStringExtra("NordetroSrtxObjectId")

        // 字幕语言
        uriLanguage = intent.getStringExtra("UriLanguage")

        // 内容ICON地址
        iconUrl = intent.getStringExtra("IconUrl")

        // Media Uri
        mediaUri = intent.getStringExtra("MediaUri")

        // 只选择
        onlySelect = intent.getBooleanExtra("OnlySelect", false)

        // 显示的位置
        showPosition = intent.getIntExtra("ShowPosition", 0)

        // Title
        title = intent.getStringExtra("Title")
        if (title.isNullOrBlank()) {
            // The title falls back to the file name taken from the Uri; the !! cannot fail because
            // blank Uris finished above.
            title = UriUtil.getFileName(Uri.parse(uri!!))
        }

        setTitle(title)
        addTitleBackButton()

        // 添加检索控件
        val toolBar = getToolBar()
        if (toolBar != null) {
            val searchView = SearchView(this)
            searchView.queryHint = "搜索"
            // The search field is expanded permanently in the toolbar, and the focus calls that
            // follow remove its initial focus.
            searchView.onActionViewExpanded()
            val searchAutoCompleteTextView = searchView.findViewById<AutoCompleteTextView>(R.id.search_src_text)
            searchAutoCompleteTextView?.apply {

                // 默认不获取焦点
                setFocusable(false)
                setFocusableInTouchMode(true)
                clearFocus()

                setTextColor(getResources().getColorStateList(R.color.searchview_text_color))
                setHintTextColor(getResources().getColorStateList(R.color.searchview_text_hintcolor))
            }

            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }

                // Each keystroke re-filters both pages right away. Returning true marks the change
                // as handled, while submit returns false and is left to default handling.
                override fun onQueryTextChange(newText: String?): Boolean {
                    searchKeyword = newText
                    refreshList()
                    return true
                }
            })
            toolBar.addView(searchView)
        }

        // The limit is above the two pages, so both list views stay attached while swiping.
        binding.vpSubTitle.offscreenPageLimit = 3
        binding.vpSubTitle.adapter = NoteListPagerAdapter()
        // The pager updates the tabs here and the tab listener below updates the pager, keeping
        // both in sync; a null tab maps to page 0 through orZero.
        binding.vpSubTitle.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(binding.tabView)
        )
        binding.tabView.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                binding.vpSubTitle.currentItem = tab?.position.orZero()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // 选择页签
        binding.vpSubTitle.currentItem = intent.getIntExtra("TabIndex", 0)

        // 显示字幕用词列表
        binding.tvWords.setOnClickListener {
            // The word dialog is only offered once frames have loaded.
            if (frames.isEmpty()) {
                return@setOnClickListener
            }
            val dialog = WordListDialog(getActivity(), frames, "全部", title)
            dialog.show()
        }

        // 加载字幕文件
        loadSubTitles()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_subtitle_note_list, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The editor opens at the first line visible on the all-frames page, keyed by the same
            // id that the file-modified handler compares against.
            R.id.action_subtitle_edit -> {
                // 跳转到字幕编辑页面
                SubtitleEditListActivity.start(
                    getActivity(),
                    SubtitleFileManager.pickSrtxObjectId(
                        nordetroSrtxObjectId,
                        uri ?: ""
                    ),
                    uriLanguage,
                    title,
                    iconUrl,
                    noteLists[0].getFirstVisiblePosition(),
                    nordetroSrtxObjectId,
                    mediaUri
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 加载字幕文件
     */
    private fun loadSubTitles() {
        // 显示等待提示框
        showLoading("字幕加载中")

        // The file is read or downloaded off the main thread; the UI is touched only inside
        // uiThread.
        doAsync {
            val list = SubtitleFileManager.loadOrDownloadSubtitles(
                uri!!,
                StoragePaths.externalDownloadDir,
                uriLanguage,
                title,
                iconUrl,
                nordetroSrtxObjectId
            )

            var idList: ArrayList<SubTitleFrame>? = null
            // Results are kept only when the first frame has a positive id; for example ten frames
            // whose first id is 0 leave idList null, and the page finishes.
            if (list != null && list.isNotEmpty() && list[0].id > 0) {
                idList = ArrayList<SubTitleFrame>(list.size)
                idList.addAll(list)
            }

            uiThread {
                // 隐藏等待提示框
                dismissLoading()

                if (idList.isNullOrEmpty()) {
                    finish()
                    return@uiThread
                }
                // frames is cleared and refilled rather than replaced, because it is a val shared
                // with the filters, the word dialog and the event handlers.
                frames.clear()
                frames.addAll(idList)
                // 刷新字幕列表
                refreshList()
            }
        }
    }

    /**
     * 刷新列表
     */
    private fun refreshList() {
        filterAllList()
        filterNoteList()
    }

    /**
     * 过滤全部列表
     */
    fun filterAllList() {
        if (searchKeyword.isNullOrBlank()) {
            noteLists[0].setDatas(frames)
            if (!initialScrollDone) {
                noteLists[0].scrollToPositionTop(showPosition)
                initialScrollDone = true
            }
        } else {
            val filterList = ArrayList<SubTitleFrame>()
            frames.forEach {
                // The !! holds because this branch runs only for a non-blank keyword.
                if (it.containsKey(searchKeyword!!)) {
                    filterList.add(it)
                }
            }
            noteLists[0].setDatas(filterList)
        }
        // The keyword, even a null or blank one, is passed on, so the list view sees the current
        // search.
        noteLists[0].setKeyWord(searchKeyword)
    }

    /**
     * 过滤笔记列表
     */
    fun filterNoteList() {
        // 没有检索关键字时不按关键字过滤
        val isShowUnNoteFrame = searchKeyword.isNullOrBlank()

        val filterList = ArrayList<SubTitleFrame>()
        for (frame in frames) {
            if (!frame.isHaveNoteOrCollected) {
                continue
            }
            if (!isShowUnNoteFrame && !frame.containsKey(searchKeyword!!)) {
                continue
            }
            filterList.add(frame)
        }
        noteLists[1].setDatas(filterList)
        noteLists[1].setKeyWord(searchKeyword)
    }

    /**
     * 字幕帧数据跟新事件函数
     * @param event 通知事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubTitleFrameUpdated) {
        // Only the first frame with the same id is updated in place, and only the note page is
        // re-filtered, because the update can change whether the frame has a note or is collected.
        val frameId = event.frame.id
        for (frame in frames) {
            if (frame.id == frameId) {
                frame.update(event.frame)
                // 刷新字幕列表
                filterNoteList()
                break
            }
        }
    }

    /**
     * 修改字幕文件
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubtitleFileModified) {
        // A reload happens only when the modified file's id equals the one this page derives from
        // its Srtx objectId and Uri.
        if (event.uris == SubtitleFileManager.pickSrtxObjectId(
                nordetroSrtxObjectId,
                uri ?: ""
            )
        ) {
            loadSubTitles()
        }
    }

    /**
     * 重命名字幕文件
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubtitleFileRenamed) {
        // The Uri is swapped before reloading so loadSubTitles reads the file under its new name.
        if (event.oldUri == uri) {
            uri = event.newUri
            loadSubTitles()
        }
    }

    /**
     * 跳转到指定句子
     * @param event 通知事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventGoToPlayLine) {
        // 匹配是否为本页面的字幕
        if (frames.isNotEmpty() && frames[0].srtxObjectId == event.data.srtxObjectId) {
            // The event is matched through the first frame's srtxObjectId. With a media Uri the
            // page simply closes; otherwise it shows the all-frames tab and scrolls to the
            // requested line.
            if (!mediaUri.isNullOrBlank()) {
                // 结束页面
                finish()
            } else {
                // 切换到全部字幕Tab
                binding.vpSubTitle.currentItem = 0
                // 滚动到指定位置
                noteLists[0].scrollToPositionTop(event.data.position)
            }
        }
    }

    /**
     * 字幕列表容器的Adapter
     */
    inner class NoteListPagerAdapter() : PagerAdapter() {
        /**
         * The pages are the two prebuilt views from noteLists, added and removed but never
         * recreated, so the view itself serves as the page object.
         */
        override fun getCount() = noteLists.size

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = noteLists[position]
            container.addView(item)
            return item
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(noteLists[position])
        }
    }
}
