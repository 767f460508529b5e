/*
 * Loads the subtitle frames for a URI on a worker thread and shows each frame as an editable row
 * with its text, a time-range slider and, when a media player exists, playback of that frame's
 * time range. Edits are written straight into the shared frame objects held in mListDatas.
 * In-place changes are recorded in changedFrames, and row removals bump changeCount. Saving and
 * the back-press warning both read these two records. selectedFrame names the frame being played,
 * and every row compares itself with it to pick its play icon and progress display.
 * Auto-translation runs from the bottom button through the model-load callback into a coroutine,
 * and pendingExport carries its success to the next save.
 */
package com.jallarix.common.ui.activity.subtitle

import collection.CollectionUtils
import com.jallarix.common.model.ResultCallback
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.ui.activity.base.BaseListActivity
import app.dialogs.SubtitleMergeDialog
import app.download.SubtitleFileManager
import app.translation.scrollToPositionTop
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import app.settings.StoragePaths
import toast.ToastHelper
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.solratra.common.util.NetworkUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jallarix.common.R
import com.jallarix.common.model.AudioRangeLoopPlayerFactory
import com.jallarix.common.model.AudioRangeLooperPlayerListener
import com.jallarix.common.model.IAudioRangeLoopPlayer
import com.jallarix.common.model.SubTitleFrameLine
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.common.ui.widget.CircleProgressView
import com.jallarix.common.util.LogRecorder
import ext.orZero
import app.download.JsonUtil
import app.util2.SequenceCounter as RequestIdGenerator
import app.dialogs.TextInputDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.doAsync
import app.database.SubTitleFrameIndexStore
import app.database.SubTitleFrameStore
import app.translation.TranslationHelper
import app.translation.showStyledDialog as showStyled
import app.util2.AppContextHolder
import app.util2.ActivityNavigator as AppLauncher
import app.util2.TimeFormatter
import app.util2.UriUtil
import app.util2.swDimenPx
import java.io.File

/**
 * 字幕编辑界面
 */
class SubtitleEditListActivity : BaseListActivity() {

    private inner class ListLoadedHandler(
        private val hadExistingFrames: BooleanRef,
        private val loadedFrames: ObjectRef<ArrayList<SubTitleFrame>?>
    ) : Function1<SubtitleEditListActivity, Unit> {
        override fun invoke(it: SubtitleEditListActivity) {
            dismissLoading()

            translateEnabled.postValue(hadExistingFrames.element)

            val frames = loadedFrames.element
            if (frames == null || frames.isEmpty()) {
                finish()
                return
            }

            val listData = java.util.ArrayList<Any>()
            listData.addAll(frames)

            setAllDatas(listData)
            refreshList()

            val recyclerView = binding.rvList
            recyclerView.scrollToPositionTop(showPosition)
        }
    }

    private inner class TranslateCoroutine(
        private val success: Boolean
    ) {
        fun execute() {
            dismissLoading()
            if (!success) {
                ToastHelper.makeToast(this@SubtitleEditListActivity, "翻译失败，请重试").show()
                translateEnabled.postValue(true)
                return
            }

            pendingExport = true
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Runs on a doAsync worker thread. It loads the chosen file's frames and merges them with the
     * frames currently in the list. It then switches to the UI thread and either opens
     * SubtitleMergeDialog with the result or shows a failure toast.
     */
    private class MergeSubtitlesTask(
        private val subtitleId: String,
        private val activity: SubtitleEditListActivity
    ) : Function1<AnkoAsyncContext<SubtitleEditListActivity>, Unit> {
        override fun invoke(context: AnkoAsyncContext<SubtitleEditListActivity>) {
            var mergedFrames: List<SubTitleFrame>? = null

            // subtitleId is the file path returned by the picker. mergeSubtitle passes it through
            // unchanged.
            val downloadedFrames = SubtitleFileManager.loadSubtitlesOrCache(
                subtitleId,
                StoragePaths.externalDownloadDir,
                null,
                null
            )
            // When the other file yields nothing, mergedFrames stays null and the UI branch below
            // shows the failure toast.
            if (downloadedFrames != null && !downloadedFrames.isEmpty()) {
                // Only the subtitle frames currently in the list take part in the merge
                val localFrames: List<Any?>? = activity.mAllDatas
                // existingFrames stays null only when mAllDatas is null. In that case the merge
                // call substitutes an empty list.
                var existingFrames: MutableList<SubTitleFrame>? = null
                if (localFrames != null) {
                    existingFrames = java.util.ArrayList()
                    for (next in localFrames) {
                        if (next is SubTitleFrame) {
                            existingFrames.add(next)
                        }
                    }
                }
                mergedFrames = SubtitleFileManager.mergeSubtitleFrames(
                    CollectionUtils.nonNullList(existingFrames ?: CollectionUtils.emptyList<SubTitleFrame>()),
                    CollectionUtils.nonNullList(downloadedFrames)
                )
            }

            val finalFrames = mergedFrames
            // Dialogs and toasts must be created on the main thread, so the result is handed over
            // through uiThread.
            context.uiThread {
                activity.dismissLoading()
                if (finalFrames == null || finalFrames.isEmpty()) {
                    ToastHelper.makeToast(activity, "字幕合并失败").show()
                } else {
                    SubtitleMergeDialog(activity, finalFrames, activity.mediaTitle).show()
                }
            }
        }
    }

    /**
     * Receives the result of TranslationHelper.ensureModelDownloaded. On true it starts
     * translating the frames. On false it shows a toast. In either case it then dismisses the
     * loading dialog that the translate button opened.
     */
    private class ModelLoadCallback(
        private val activity: SubtitleEditListActivity
    ) : ResultCallback<Boolean> {
        override fun onResult(value: Boolean) {
            onModelLoaded(value)
        }

        fun onModelLoaded(loaded: Boolean) {
            if (loaded) {
                activity.translateUntranslated()
            } else {
                ToastHelper.makeToast(activity, "翻译模型加载失败，请重试").show()
            }
            activity.dismissLoading()
        }
    }

    /**
     * This one layout id serves both as the item view type and as the layout that getViewHolder
     * inflates.
     */
    val itemLayoutRes = R.layout.itemview_subtitle_edit_list
    /**
     * Frames edited in place since the last save. Rows whose frame is in this set are drawn in
     * primaryColor. Adding a frame twice has no effect, and saveSubtitle clears the set.
     */
    private val changedFrames = hashSetOf<SubTitleFrame>()
    /**
     * Counts deletions and merges. A removed frame is also taken out of changedFrames, so this
     * counter is what still marks the list as unsaved.
     */
    private var changeCount = 0
    /**
     * The frame whose time range the player is currently playing, or null when nothing plays.
     * onStop, the stop branch of togglePlay, and deleting or merging away that frame all reset it.
     */
    private var selectedFrame: SubTitleFrame? = null
    /**
     * Stays null when no MediaUri extra was given or no factory was set. Every row then shows a
     * disabled play button.
     */
    private var player: IAudioRangeLoopPlayer? = null
    private var mediaTitle: String? = null
    private var uri: String? = null
    private var uriLanguage: String? = null
    private var mediaHeaders: Map<String, String>? = null
    private var nordetroSrtxObjectId: String? = null
    private var showPosition: Int = 0
    /**
     * Set after a successful translation. The next save uses it to mark the index as
     * auto-translated, so loadFrames will not offer auto-translation again for that file.
     */
    private var pendingExport: Boolean = false

    private val primaryColor = AppContextHolder.appContext.resources.getColor(R.color.app_red)
    private val grayColor = AppContextHolder.appContext.resources.getColor(R.color.text_color_gray_nor)

    /**
     * Progress reports are routed to the CircleProgressView whose tag is the selected frame.
     * showPlayButton sets that tag, so only a bound, on-screen row can receive the update.
     */
    private val playerListener = object : AudioRangeLooperPlayerListener {
        override fun onError() {
        }

        override fun onProgress(progress: Float) {
            if (selectedFrame != null) {
                // 播放进度控件以当前播放的字幕作为tag
                val progressView = binding.rvList.findViewWithTag<CircleProgressView>(selectedFrame)
                progressView?.progress = progress
            }
        }
    }

    /**
     * Drives the enabled state of the translate button through the observer registered in
     * onCreate. Worker code calls postValue, and main-thread code sets value directly.
     */
    private val translateEnabled = MutableLiveData<Boolean>(false)
    private val translatePresenter by lazy { TranslationHelper(this) }
    private var translateButton: View? = null

    /**
     * Creates the bottom button on the first call only, then syncs its enabled state with
     * translateEnabled. A click requires a usable network, an enabled flag and a non-empty list.
     * It opens a non-cancelable loading dialog and lets ModelLoadCallback continue once the model
     * is ready.
     */
    fun updateTranslateButton() {
        if (translateButton == null) {
            translateButton = addListButtomButton("自动翻译", ContextCompat.getColor(this, R.color.white), R.drawable.btn_green) {
                if (NetworkUtil.isNetworkUsable()) {
                    if (translateEnabled.value == true && (mAllDatas?.size).orZero() > 0) {
                        showLoading("翻译模型加载中")
                        setProgressLoadingCancelable(false)
                        translatePresenter.ensureModelDownloaded(ModelLoadCallback(this@SubtitleEditListActivity))
                    }
                } else {
                    ToastHelper.showWarning(this@SubtitleEditListActivity, "请检查网络连接").show()
                }
            }
        }
        translateButton?.isEnabled = translateEnabled.value == true
    }

    /**
     * The Uri extra is required, and the activity finishes at once when it is blank. Headers are
     * parsed before the player is built so they can be passed to the factory. The title falls back
     * to the file name taken from the URI.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uriExtra = intent.getStringExtra("Uri")
        uri = uriExtra
        if (uriExtra.isNullOrBlank()) {
            finish()
            return
        }

        nordetroSrtxObjectId = intent.getStringExtra("NordetroSrtxObjectId")
        uriLanguage = intent.getStringExtra("UriLanguage")
        val headersExtra = intent.getStringExtra("MediaHeaders")
        if (!headersExtra.isNullOrBlank()) {
            mediaHeaders = JsonUtil.parseStringMap(headersExtra)
        }
        val mediaUriExtra = intent.getStringExtra("MediaUri")
        if (!mediaUriExtra.isNullOrBlank()) {
            // A player is created only when both a MediaUri extra and a static playerFactory
            // exist.
            player = playerFactory?.createPlayer(Uri.parse(mediaUriExtra), mediaHeaders)?.apply {
                setPlayerListener(playerListener)
            }
        }

        showPosition = intent.getIntExtra("ShowPosition", 0)
        mediaTitle = intent.getStringExtra("Title")

        if (mediaTitle.isNullOrBlank()) {
            // uri cannot be null here, because a blank value already finished the activity above.
            mediaTitle = UriUtil.getFileName(Uri.parse(uri!!))
        }
        setTitle("编辑字幕")
        addTitleBackButton()
        loadFrames()
        // The observer keeps the button in step with translateEnabled. The direct call right after
        // creates the button immediately.
        translateEnabled.observe(this) { updateTranslateButton() }
        updateTranslateButton()
    }

    override fun emptyInfo(): String {
        return "字幕数据查询失败"
    }

    override fun beforeListAdapter() {
    }

    /**
     * Loads or downloads the frames on a worker thread. The list is kept only when the first frame
     * has a positive id. Otherwise mAllDatas becomes null and the empty-info text is shown. The
     * same pass decides whether to enable auto-translation, and the UI part applies the list,
     * scroll position and flag together.
     */
    private fun loadFrames() {
        showLoading("字幕加载中")
        doAsync {
            val frames = SubtitleFileManager.loadOrDownloadSubtitles(uri!!, StoragePaths.externalDownloadDir, uriLanguage,
                mediaTitle, intent.getStringExtra("IconUrl"), nordetroSrtxObjectId)
            var filterFrames: ArrayList<SubTitleFrame>? = null
            if (frames != null && frames.isNotEmpty() && frames[0].id > 0L) {
                val loadedFrames = ArrayList<SubTitleFrame>(frames.size)
                for (frame in frames) {
                    loadedFrames.add(frame)
                }
                filterFrames = loadedFrames
            }

            var needAutoTranslate = false
            val frameCount = (filterFrames?.size).orZero()
            if (frameCount > 0) {
                val subtitleFrameIndex = SubTitleFrameIndexStore.findByUri(uri!!)
                // Auto-translation is offered only when an index record exists for the URI and has
                // not been auto-translated yet.
                if (subtitleFrameIndex != null && !subtitleFrameIndex.isAutoTranslated) {
                    var translateCount = 0
                    val framesToCheck = filterFrames
                    if (framesToCheck != null) {
                        for (filterFrame in framesToCheck) {
                            if (filterFrame.isCanTranslate) {
                                translateCount++
                                if (translateCount >= frameCount / 3) {
                                    needAutoTranslate = true
                                    break
                                }
                            }
                        }
                    }
                }
            }

            uiThread {
                dismissLoading()
                // Assigning mAllDatas from the main thread keeps list updates off the worker
                // thread. A null list leaves the screen empty.
                mAllDatas = filterFrames?.toMutableList<Any>()
                refreshList()
                if (showPosition > 0) {
                    binding.rvList.scrollToPosition(showPosition)
                }
                translateEnabled.value = needAutoTranslate
            }
        }
    }

    /**
     * Gathers the first-line text of every translatable frame into texts and the frame itself into
     * frames, at matching indexes. Translation result i is later applied to frames[i], so the
     * helper's output order must match its input.
     */
    private fun translateUntranslated() {
        val texts = ArrayList<String>((mAllDatas?.size).orZero())
        val frames = ArrayList<SubTitleFrame>((mAllDatas?.size).orZero())
        mAllDatas?.forEach {
            if (it is SubTitleFrame) {
                if (it.isCanTranslate) {
                    texts.add(it.movieAndTransLines[0].text)
                    frames.add(it)
                }
            }
        }

        if (texts.isNotEmpty()) {
            showLoading("翻译中")
            setProgressLoadingCancelable(false)
            // The button is disabled while the request runs. Only a failed result turns it back
            // on.
            translateEnabled.postValue(false)
            CoroutineScope(Dispatchers.IO).launch {
                val transTexts = translatePresenter.translateTextList(texts)
                val successCount = transTexts.count { it != null }

                // 至少要有1个翻译成功，并且翻译失败的个数不能超过2个
                val success = successCount > 0 && transTexts.size - successCount <= 2
                // Frames are changed on the main thread, where the adapter also reads them.
                if (success) withContext(Dispatchers.Main) {
                    transTexts.forEachIndexed { i, zhText ->
                        if (!zhText.isNullOrBlank()) {
                            val frame = frames[i]
                            // Each new zh line goes into changedFrames, so the row is highlighted
                            // and the next save writes it.
                            frame.addTranslatedLine(zhText, "zh")
                            changedFrames.add(frame)
                        }
                    }
                }

                withContext(Dispatchers.Main) {
                    dismissLoading()
                    if (success) {
                        pendingExport = true
                        adapter.notifyDataSetChanged()
                    } else {
                        // After a failure the button is enabled again so the user can retry. After
                        // a success it stays disabled.
                        translateEnabled.value = true
                    }
                }
            }
        }
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): BaseListActivity.BaseListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return SubtitleViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        return itemLayoutRes
    }

    /**
     * No filtering is done: the search key is ignored and the full list is returned.
     */
    override fun filterDatas(allDatas: MutableList<Any>, searchKey: String): MutableList<Any> {
        return allDatas
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_subtitle_edit_list, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released once the screen is destroyed, and the field is cleared so later
        // callbacks see no player.
        player?.realease()
        player = null
    }

    /**
     * Handles three actions. Save writes the changes. Merge is offered only for a non-empty list,
     * explains itself and then opens the picker. Time sync asks for a signed millisecond offset.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_subtitle_edit_save -> {
                saveSubtitle()
            }

            R.id.action_subtitle_merge -> {
                if (!mAllDatas.isNullOrEmpty()) {
                    val dialogBuilder = MaterialAlertDialogBuilder(getActivity())
                        .setTitle("字幕合并（说明）")
                        .setMessage("此操作为字幕合并操作，你可以选择一个本地字幕文件与当前字幕进行合并，" +
                                "两份字幕将按照句子时间轴的匹配关系进行合并，合并后会生成一个新的字幕文件并保存在/Subtitles/Merged目录下")
                        .setPositiveButton("选择字幕") { di, i ->
                            launchSubtitlePicker(di, i)
                        }
                        .setNegativeButton("取消") { di, i ->
                            dismissDialog(di, i)
                        }

                    dialogBuilder.showStyled()
                }
            }

            R.id.action_subtitle_time_sync -> {
                // The shift is asked in milliseconds, e.g. -1500 moves every line 1.5 s earlier.
                TextInputDialog(this, "时间同步", "", "毫秒（负数为提前）",
                    android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_SIGNED,
                    object : TextInputDialog.OnTextSubmitListener {
                        override fun submit(text: String) {
                            // Input that is empty, not a number or outside the Int range makes
                            // toIntOrNull return null, and the shift is skipped.
                            text.trim().toIntOrNull()?.let { time: Int -> timeSync(time) }
                        }
                    }).show()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Shifts every frame in mListDatas by the same offset and clamps each time at 0. Example: a
     * frame at 1000–2500 shifted by -1500 becomes 0–1000, because the start of -500 is clamped.
     * Every frame is marked changed, and each item is cast to SubTitleFrame.
     */
    private fun timeSync(time: Int) {
        for (data in mListDatas) {
            val frame = data as SubTitleFrame

            // 同步
            frame.startTime += time
            if (frame.startTime < 0) {
                frame.startTime = 0
            }

            frame.endTime += time
            if (frame.endTime < 0) {
                frame.endTime = 0
            }

            changedFrames.add(frame)
        }

        adapter.notifyDataSetChanged()

        // 立即播放一下，以测试对齐
        val playingFrame = selectedFrame
        if (playingFrame != null) {
            player?.playRangeTime(playingFrame.startTime, playingFrame.endTime, true)
        }

        // The millisecond offset is divided by 1000.0f to show seconds, so 2500 is shown as 2.5.
        val info = "所有字幕时间" + (if (time > 0) "推后了" else "提前了") + time / 1000.0f + "秒"
        ToastHelper.showInfo(this, info, Toast.LENGTH_LONG).show()
    }

    private fun onExitClicked() {
        finish()
    }

    private fun onSaveAndExitClicked() {
        saveSubtitle()
        finish()
    }

    private fun onCancelClicked() {
    }

    /**
     * With unsaved edits or removals, a three-choice dialog is shown instead of leaving. Without
     * them the default back handling runs.
     */
    override fun onBackPressed() {
        if (changedFrames.isNotEmpty() || changeCount > 0) {
            VerticalChoiceButtonView(this)
                .setTitle("警告")
                .setMessage("改动的内容未保存，您希望在退出前保存这些改动吗？")
                .addButton("退出", R.color.app_yellow) {
                    onExitClicked()
                }
                .addButton("保存并退出", R.color.app_yellow) {
                    onSaveAndExitClicked()
                }
                .addButton("取消", R.color.app_blue) {
                    onCancelClicked()
                }
                .createDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returns early when nothing changed. A writable .srt or .srtx file is rewritten in place. Any
     * other writable file goes through saveSrtx, whose returned path replaces outFileName.
     * Otherwise the frames are written to the database under the srtxObjectId of the first stored
     * frame. Afterwards the change records are cleared and the rows are redrawn in the normal
     * color.
     */
    private fun saveSubtitle() {
        if (changedFrames.isEmpty() && changeCount <= 0) {
            return
        }

        // A null uri becomes File(""), which fails the exists check and leads to the database
        // branch.
        val tempFile = File(uri ?: "")
        var outFileName = uri
        // The name is lowercased, so an extension such as .SRT also matches.
        if (tempFile.exists() && tempFile.canWrite() && (tempFile.name.lowercase().endsWith(".srt") || tempFile.name.lowercase().endsWith(".srtx"))) {
            SubtitleFileManager.saveSrtFile(tempFile, mListDatas as MutableList<SubTitleFrame>)
        } else if (tempFile.exists() && tempFile.canWrite()) {
            outFileName = SubtitleFileManager.saveSrtx(tempFile, mListDatas as MutableList<SubTitleFrame>)
        } else {
            // 无法写入原文件时，保存到数据库
            val firstFrame = mListDatas.firstOrNull { (it as SubTitleFrame).id > 0 } as SubTitleFrame?
            if (firstFrame != null) {
                val objectId = firstFrame.srtxObjectId
                // The stored frames for this object id are removed first. The ids are then reset
                // to 0 and the whole list is saved again.
                SubTitleFrameStore.removeFrames(objectId)
                mListDatas.forEach {
                    (it as SubTitleFrame).id = 0
                }
                SubTitleFrameStore.saveFrames(objectId, mListDatas as List<SubTitleFrame>)
            }
        }

        // The auto-translated mark is recorded under the path actually written. That is the new
        // path returned by saveSrtx, or the original uri otherwise.
        if (pendingExport && outFileName != null && !outFileName.isBlank()) {
            SubTitleFrameIndexStore.updateAutoTranslated(outFileName, true)
            pendingExport = false
        }

        changedFrames.clear()
        changeCount = 0
        adapter.notifyDataSetChanged()
        ToastHelper.showInfo(this, "字幕保存成功", Toast.LENGTH_LONG).show()
    }

    /**
     * Refuses to merge the current file with itself. Otherwise it shows a loading dialog and runs
     * MergeSubtitlesTask on a worker thread.
     */
    private fun mergeSubtitle(otherSubPath: String) {
        if (!mAllDatas.isNullOrEmpty()) {
            if (uri == otherSubPath) {
                ToastHelper.showWarning(this, "请选择非当前字幕进行合并").show()
                return
            }

            showLoading("")
            doAsync {
                MergeSubtitlesTask(otherSubPath, this@SubtitleEditListActivity).invoke(this)
                uiThread {
                    dismissLoading()
                }
            }
        }
    }

    /**
     * Opens the in-app subtitle file selector through an ACTION_VIEW intent. The selected path
     * comes back in onActivityResult under selectSubtitleRequestCode, and the explanation dialog
     * is dismissed afterwards.
     */
    private fun launchSubtitlePicker(di: DialogInterface?, i: Int) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse("jallarix://${getActivity().packageName}/selectSubtitleFile")
        intent.putExtra("IsSelectSubTitle", true)
        intent.putExtra("SelectForUseReason", "Subtitles to merge")

        AppLauncher.startActivityForResultSafely(this, intent, selectSubtitleRequestCode)
        di?.dismiss()
    }

    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request code that includes a path starts a merge.
        if (resultCode == Activity.RESULT_OK && requestCode == selectSubtitleRequestCode && data != null) {
            val path = data.getStringExtra("SelectSubtitlePath")
            if (path != null) {
                mergeSubtitle(path)
            }
        }
    }

    /**
     * Stops playback and clears the selection when the screen leaves view. Rebinding the rows then
     * resets their play icons and progress views.
     */
    override fun onStop() {
        super.onStop()
        player?.stop()
        selectedFrame = null
        adapter.notifyDataSetChanged()
    }

    /**
     * One row of the list. RecyclerView reuses holders, so frame changes with each bind. Listeners
     * capture the bound data and check frame == data, so events arriving after reuse do not edit
     * the wrong frame.
     */
    inner class SubtitleViewHolder(mItemView: View) : BaseListActivity.BaseListViewHolder(mItemView) {

        private val timeView: TextView
        private val movieEdit: EditText
        private val transEdit: EditText
        private val playButton: ImageView
        private val playProgress: CircleProgressView
        private val addButton: ImageView
        private val deleteButton: ImageView

        private val rangeSeekBar: RangeSeekBar
        private val deleteTimeView: View
        private val addTimeView: View
        private val splitMergeButton: View

        private var frame: SubTitleFrame? = null
        /**
         * The watchers are kept so they can be removed before the next bind. Otherwise setText for
         * a new frame would run the old watcher.
         */
        private var mainTextWatcher: TextWatcher? = null
        private var transTextWatcher: TextWatcher? = null

        init {
            timeView = mItemView.findViewById(R.id.tvTime)
            movieEdit = mItemView.findViewById(R.id.etSubtitleMovie)
            transEdit = mItemView.findViewById(R.id.etSubtitleTrans)
            playButton = mItemView.findViewById(R.id.btnPlay)
            playProgress = mItemView.findViewById(R.id.pbPlayProgress)
            addButton = mItemView.findViewById(R.id.btnAdd)
            deleteButton = mItemView.findViewById(R.id.btnDelete)
            rangeSeekBar = mItemView.findViewById(R.id.rsbTime)
            deleteTimeView = mItemView.findViewById(R.id.tvDeleteTime)
            addTimeView = mItemView.findViewById(R.id.tvAddTime)
            splitMergeButton = mItemView.findViewById(R.id.btnSplitMerge)
        }

        override fun setData(data: Any, position: Int) {
            if (data is SubTitleFrame) {
                frame = data
                bindDatas(data, position)
            }
        }

        /**
         * Binds in this order: text color, timing label, editors, slider range, slider listener,
         * play button, row buttons. Every row action looks up the frame's index when it fires,
         * because inserts and removals move positions after binding.
         */
        private fun bindDatas(data: SubTitleFrame, position: Int) {
            updateTextColor()
            showTiming()
            bindTexts()
            startPlayRange(position)
            rangeSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
                // onRangeChanged reports both thumb values, so this remembers which thumb the user
                // grabbed and only that value is applied.
                var isLeftTracking = false

                override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                    if (isFromUser && frame == data) {
                        val index = mListDatas.indexOf(data)
                        if (index >= 0) {
                            val isLeft = isLeftTracking
                            onTimeRangeChanged((if (isLeft) leftValue else rightValue).toInt(), isLeft, index)
                        }
                    }
                }

                override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                    isLeftTracking = isLeft
                }

                override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                }
            })
            showPlayButton()

            addButton.setOnClickListener {
                addFrameAfter(data)
            }
            deleteButton.setOnClickListener {
                confirmDelete(data)
            }
            splitMergeButton.setOnClickListener {
                showSplitMergeDialog(data)
            }
            // Moves the start 100 ms earlier, but not below the slider minimum. Example: start
            // 5050 with a minimum of 5000 becomes 5000. The slider range is then recomputed.
            deleteTimeView.setOnClickListener {
                val index = mListDatas.indexOf(data)
                if (index >= 0 && data.startTime > rangeSeekBar.minProgress) {
                    onTimeRangeChanged(maxOf(data.startTime - 100, rangeSeekBar.minProgress.toInt()), true, index)
                    startPlayRange(index)
                }
            }
            // Moves the end 100 ms later, but not above the slider maximum. The slider range is
            // then rebuilt.
            addTimeView.setOnClickListener {
                val index = mListDatas.indexOf(data)
                if (index >= 0 && data.endTime < rangeSeekBar.maxProgress) {
                    onTimeRangeChanged(minOf(data.endTime + 100, rangeSeekBar.maxProgress.toInt()), false, index)
                    startPlayRange(index)
                }
            }
        }

        /**
         * Rows whose frame is in changedFrames are drawn in primaryColor, and all others in
         * grayColor.
         */
        private fun updateTextColor() {
            val color = if (changedFrames.contains(frame)) primaryColor else grayColor
            timeView.setTextColor(color)
            movieEdit.setTextColor(color)
            transEdit.setTextColor(color)
        }

        private fun showTiming() {
            val currentFrame = frame ?: return
            // Shows start, end and duration. Example: start 61500 and end 64000 give a duration of
            // 2500 ms.
            timeView.text = "[${TimeFormatter.formatHmsMillis(currentFrame.startTime.toLong())} -> ${TimeFormatter.formatHmsMillis(currentFrame.endTime.toLong())}]  （${TimeFormatter.formatHmsMillis((currentFrame.endTime - currentFrame.startTime).toLong())}）"
        }

        private fun showPlayButton() {
            // This tag is how playerListener finds this row's progress view while its frame is
            // playing.
            playProgress.tag = frame

            if (player == null) {
                playButton.isEnabled = false
                playButton.alpha = 0.7f
                playButton.setImageResource(R.mipmap.icon_play_start)
                playButton.setOnClickListener(null)
                playProgress.visibility = View.GONE
            } else {
                playButton.isEnabled = true
                playButton.alpha = 1f

                if (selectedFrame == frame) {
                    playButton.setImageResource(R.mipmap.icon_play_pause)
                    playProgress.visibility = View.VISIBLE
                    // Rebinding the playing row restores its current progress instead of starting
                    // from zero.
                    playProgress.progress = (player?.rangePlayProgress).orZero()
                } else {
                    playButton.setImageResource(R.mipmap.icon_play_start)
                    playProgress.visibility = View.GONE
                }

                playButton.setOnClickListener {
                    togglePlay()
                }
            }
        }

        /**
         * Detaches and clears the previous watchers and focus before calling setText. This stops
         * the new frame's text from being written into the frame bound before.
         */
        private fun bindTexts() {
            mainTextWatcher?.let {
                movieEdit.removeTextChangedListener(it)
                mainTextWatcher = null
            }
            movieEdit.clearFocus()
            transTextWatcher?.let {
                transEdit.removeTextChangedListener(it)
                transTextWatcher = null
            }
            transEdit.clearFocus()

            val boundFrame = frame ?: return
            val lines = boundFrame.movieAndTransLines
            if (lines.isNotEmpty()) {
                val mainLine = lines[0]
                // Newlines become <br> so Html.fromHtml keeps the line breaks. Any HTML tags in
                // the text are rendered as styling.
                movieEdit.setText(Html.fromHtml(mainLine.text.replace("\n", "<br>")))

                val mainWatcher = object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(editable: Editable?) {
                        if (frame == boundFrame) {
                            // 输入法还在组合文字时不更新
                            if (isComposing(movieEdit.editableText)) {
                                return
                            }
                            // updateLine replaces the line for this language. linesStr is
                            // serialized again so the stored string matches lines.
                            boundFrame.updateLine(editable?.toString() ?: "", mainLine.language)
                            boundFrame.linesStr = JsonUtil.toJson(boundFrame.lines)
                            changedFrames.add(boundFrame)
                            updateTextColor()
                        }
                    }
                }
                mainTextWatcher = mainWatcher

                movieEdit.addTextChangedListener(mainWatcher)

                // 如果包括第二种语言，显示它
                if (lines.size == 2) {
                    transEdit.visibility = View.VISIBLE
                    movieEdit.minHeight = 0

                    val transLine = lines[1]
                    transEdit.setText(Html.fromHtml(transLine.text.replace("\n", "<br>")))

                    val transWatcher = object : TextWatcher {
                        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

                        override fun afterTextChanged(editable: Editable?) {
                            if (frame == boundFrame) {
                                boundFrame.updateLine(editable?.toString() ?: "", transLine.language)
                                boundFrame.linesStr = JsonUtil.toJson(boundFrame.lines)
                                changedFrames.add(boundFrame)
                                updateTextColor()
                            }
                        }
                    }
                    transTextWatcher = transWatcher

                    transEdit.addTextChangedListener(transWatcher)
                } else {
                    transEdit.visibility = View.GONE
                    movieEdit.minHeight = this@SubtitleEditListActivity.swDimenPx(48f)
                }
            }
        }

        /**
         * 检查文本中是否有输入法正在组合的部分
         */
        fun isComposing(text: Editable): Boolean {
            val spans = text.getSpans(0, text.length, Any::class.java)
            if (spans != null) {
                for (i in spans.size - 1 downTo 0) {
                    if ((text.getSpanFlags(spans[i]) and Spanned.SPAN_COMPOSING) != 0) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Sets the slider limits, not playback. The range runs from the earlier of the previous
         * frame's start and this frame's start, or from 0 for the first row. It ends at the later
         * of the next frame's end and this frame's end. Example: previous 10000–12000, current
         * 12500–14000 and next 14500–16000 give a range of 10000–16000 with the thumbs at 12500
         * and 14000.
         */
        private fun startPlayRange(listPosition: Int) {
            val currentFrame = frame ?: return
            val previousFrame = if (listPosition == 0) null else mListDatas[listPosition - 1] as SubTitleFrame
            val nextFrame = if (listPosition == mListDatas.size - 1) null else mListDatas[listPosition + 1] as SubTitleFrame

            // 可调范围：从上一句的开始到下一句的结束
            var rangeStart = if (listPosition == 0) {
                0
            } else if ((previousFrame?.startTime).orZero() < currentFrame.startTime) {
                (previousFrame?.startTime).orZero()
            } else {
                currentFrame.startTime
            }
            if (currentFrame.startTime < rangeStart) {
                rangeStart = currentFrame.startTime
            }

            var rangeEnd = if (nextFrame == null) {
                val duration = (player?.duration).orZero()
                // The last row reaches to the media duration. When the duration is unknown (0 or
                // less) it reaches 15 s past its own end, so an end of 20000 gives 35000.
                if (duration <= 0) currentFrame.endTime + 15000 else duration
            } else if (nextFrame.endTime > currentFrame.endTime) {
                nextFrame.endTime
            } else {
                currentFrame.endTime
            }
            if (currentFrame.endTime > rangeEnd) {
                rangeEnd = currentFrame.endTime
            }

            val rangeMin = if (rangeStart >= 0) rangeStart else 0
            // The +1 adjustments here and for the thumbs keep the range and selection from being
            // empty. An exception from the slider is logged with the values instead of ending the
            // bind.
            if (rangeEnd <= rangeMin) {
                rangeEnd = rangeMin + 1
            }

            try {
                rangeSeekBar.setRange(rangeMin.toFloat(), rangeEnd.toFloat(), 0f)
                rangeSeekBar.setProgress(currentFrame.startTime.toFloat(),
                    (if (currentFrame.endTime > currentFrame.startTime) currentFrame.endTime else currentFrame.startTime + 1).toFloat())
            } catch (e: Exception) {
                e.printStackTrace()
                LogRecorder.recordAsync("Exception",
                    "range = ${rangeMin.toFloat()} -> ${rangeEnd.toFloat()}; value = ${currentFrame.startTime.toFloat()} -> ${currentFrame.endTime.toFloat()}; rangeInterval=${rangeSeekBar.rangeInterval}")
            }
        }

        /**
         * The new start is accepted only when it is later than the previous frame's start. When
         * the previous frame's end then overlaps, that end is pulled back. Example: previous
         * 10000–12600 and a new start of 12500 make the previous frame 10000–12500. Both neighbors
         * are rebound because their slider limits depend on this start.
         */
        fun updateStartTime(position: Int, leftValue: Int, notify: Boolean) {
            val previousFrame = if (position == 0) null else mListDatas[position - 1] as SubTitleFrame
            if (frame != null && leftValue > (previousFrame?.startTime).orZero()) {
                frame!!.startTime = leftValue
                if (previousFrame != null && previousFrame.endTime > frame!!.startTime) {
                    previousFrame.endTime = frame!!.startTime
                    changedFrames.add(previousFrame)
                    if (notify) {
                        adapter.notifyItemChanged(position - 1)
                    }
                }

                // 下一句的可调范围依赖本句的开始时间
                if (notify) {
                    adapter.notifyItemChanged(position + 1)
                }
            }
        }

        /**
         * The new end is accepted only when it is earlier than the next frame's end. For the last
         * row, the rightValue + 1 fallback lets the check pass. A next frame starting before the
         * new end is pushed forward to it.
         */
        fun updateEndTime(position: Int, rightValue: Int, notify: Boolean) {
            val nextFrame = if (position == mListDatas.size - 1) null else mListDatas[position + 1] as SubTitleFrame
            if (frame != null && rightValue < (nextFrame?.endTime ?: (rightValue + 1))) {
                frame!!.endTime = rightValue
                if (nextFrame != null && nextFrame.startTime < frame!!.endTime) {
                    nextFrame.startTime = frame!!.endTime
                    changedFrames.add(nextFrame)
                    if (notify) {
                        adapter.notifyItemChanged(position + 1)
                    }
                }

                // 上一句的可调范围依赖本句的结束时间
                if (notify) {
                    adapter.notifyItemChanged(position - 1)
                }
            }
        }

        /**
         * Applies the thumb value to the start or the end, then refreshes the label and color.
         * When the playing frame is this frame or a neighbor, its range is played again with the
         * updated times.
         */
        private fun onTimeRangeChanged(value: Int, isLeft: Boolean, listPosition: Int) {
            if (isLeft) {
                updateStartTime(listPosition, value, true)
            } else {
                updateEndTime(listPosition, value, true)
            }
            showTiming()
            changedFrames.add(mListDatas[listPosition] as SubTitleFrame)
            updateTextColor()

            val playingFrame = selectedFrame
            if (playingFrame != null) {
                val previousFrame = if (listPosition == 0) null else mListDatas[listPosition - 1] as SubTitleFrame
                val nextFrame = if (listPosition != mListDatas.size - 1) mListDatas[listPosition + 1] as SubTitleFrame else null
                if (playingFrame == frame || playingFrame == previousFrame || playingFrame == nextFrame) {
                    player?.playRangeTime(playingFrame.startTime, playingFrame.endTime, true)
                }
            }
        }

        /**
         * Tapping the playing row stops playback. Tapping another row plays this frame's range and
         * makes it selected. The previously selected row is rebound so its icon and progress
         * reset.
         */
        private fun togglePlay() {
            if (frame != null) {
                if (selectedFrame == frame) {
                    player?.stop()
                    playButton.setImageResource(R.mipmap.icon_play_start)
                    playProgress.visibility = View.GONE
                    selectedFrame = null
                } else {
                    player?.playRangeTime(frame!!.startTime, frame!!.endTime, true)
                    playButton.setImageResource(R.mipmap.icon_play_pause)
                    playProgress.visibility = View.VISIBLE
                    val lastFrame = selectedFrame
                    selectedFrame = frame
                    if (lastFrame != null) {
                        val lastIndex = mListDatas.indexOf(lastFrame)
                        if (lastIndex >= 0) {
                            adapter.notifyItemChanged(lastIndex)
                        }
                    }
                }
            }
        }

        /**
         * Restarts playback after a frame's times change, but only if that frame is the one
         * currently playing.
         */
        private fun replaySelectedIfSame(data: SubTitleFrame) {
            if (selectedFrame == data) {
                val playingFrame = selectedFrame!!
                player?.playRangeTime(playingFrame.startTime, playingFrame.endTime, true)
            }
        }

        /**
         * Halves the frame and inserts an empty frame for the second half. Example: 4000–6000
         * becomes 4000–5000, followed by a new empty frame at 5000–6000 with the same
         * srtxObjectId. Both frames are marked changed.
         */
        private fun addFrameAfter(data: SubTitleFrame) {
            val index = mListDatas.indexOf(data)
            if (index >= 0) {
                val startTime = data.startTime
                val endTime = data.endTime
                val middleTime = (startTime + endTime) / 2
                data.endTime = middleTime
                val lines = ArrayList<SubTitleFrameLine>(1).apply {
                    add(SubTitleFrameLine("", null))
                }
                val newFrame = SubTitleFrame(middleTime, endTime, lines, 0)
                newFrame.srtxObjectId = data.srtxObjectId
                mListDatas.add(index + 1, newFrame)
                changedFrames.add(data)
                changedFrames.add(newFrame)
                replaySelectedIfSame(data)
                adapter.notifyItemRangeInserted(index + 1, 1)
                adapter.notifyItemChanged(index)
            }
        }

        /**
         * Deletion happens only after confirmation.
         */
        private fun confirmDelete(data: SubTitleFrame) {
            val dialogBuilder = MaterialAlertDialogBuilder(this@SubtitleEditListActivity)
                .setTitle("提示")
                .setMessage("确定要删除该字幕吗？")
                .setPositiveButton("确定") { di, _ ->
                    deleteFrame(data, di)
                }
                .setNegativeButton("取消") { di, _ ->
                    di.dismiss()
                }
            dialogBuilder.showStyled()
        }

        /**
         * A deleted frame leaves changedFrames. changeCount keeps the list marked unsaved, and
         * playback stops if the deleted frame was playing.
         */
        private fun deleteFrame(data: SubTitleFrame, di: DialogInterface) {
            di.dismiss()
            val index = mListDatas.indexOf(data)
            if (index >= 0) {
                mListDatas.removeAt(index)
                adapter.notifyItemRemoved(index)
                changedFrames.remove(data)
                changeCount += 1
                if (selectedFrame == data) {
                    player?.stop()
                    selectedFrame = null
                }
            }
        }

        /**
         * Merge options appear only when a neighbor exists, so the first row has no merge with the
         * previous row and the last row has no merge with the next row.
         */
        private fun showSplitMergeDialog(data: SubTitleFrame) {
            val index = mListDatas.indexOf(data)
            if (index >= 0) {
                val dialog = VerticalChoiceButtonView(this@SubtitleEditListActivity)
                    .setTitle("句子拆分与合并")
                    .addButton("拆分成2句", R.color.app_yellow) {
                        splitFrame(data, index)
                    }
                if (index > 0) {
                    dialog.addButton("和上一句合并", R.color.app_yellow) {
                        mergeWithPrevious(index, data)
                    }
                }
                if (index < mListDatas.size - 1) {
                    dialog.addButton("和下一句合并", R.color.app_yellow) {
                        mergeWithNext(index, data)
                    }
                }
                dialog.addButton("取消", R.color.app_blue) {
                }
                dialog.createDialog()
            }
        }

        /**
         * Works like addFrameAfter, except the new half gets a new list holding the same line
         * objects and keeps the frame's source.
         */
        private fun splitFrame(data: SubTitleFrame, index: Int) {
            val startTime = data.startTime
            val endTime = data.endTime
            val middleTime = (startTime + endTime) / 2
            data.endTime = middleTime
            val lines = ArrayList<SubTitleFrameLine>(1).apply {
                addAll(data.lines ?: emptyList())
            }
            val newFrame = SubTitleFrame(middleTime, endTime, lines, data.source)
            newFrame.srtxObjectId = data.srtxObjectId
            mListDatas.add(index + 1, newFrame)
            changedFrames.add(data)
            changedFrames.add(newFrame)
            replaySelectedIfSame(data)
            adapter.notifyItemRangeInserted(index + 1, 1)
            adapter.notifyItemChanged(index)
        }

        /**
         * The previous frame absorbs this frame's content through mergeFrame and extends to the
         * later of the two ends. The absorbed row is removed, and changeCount marks the removal.
         */
        private fun mergeWithPrevious(index: Int, data: SubTitleFrame) {
            val previousFrame = mListDatas[index - 1] as SubTitleFrame
            previousFrame.mergeFrame(data)
            previousFrame.endTime = maxOf(previousFrame.endTime, data.endTime)
            changedFrames.add(previousFrame)
            mListDatas.removeAt(index)
            changedFrames.remove(data)
            changeCount += 1
            adapter.notifyItemRemoved(index)
            adapter.notifyItemChanged(index - 1)
            if (selectedFrame == data) {
                player?.stop()
                selectedFrame = null
            }
            replaySelectedIfSame(previousFrame)
        }

        /**
         * The mirror of mergeWithPrevious: this frame absorbs the next one, and the next row is
         * removed.
         */
        private fun mergeWithNext(index: Int, data: SubTitleFrame) {
            val nextFrame = mListDatas[index + 1] as SubTitleFrame
            data.mergeFrame(nextFrame)
            data.endTime = maxOf(data.endTime, nextFrame.endTime)
            changedFrames.add(data)
            mListDatas.removeAt(index + 1)
            changedFrames.remove(nextFrame)
            changeCount += 1
            adapter.notifyItemRemoved(index + 1)
            adapter.notifyItemChanged(index)
            if (selectedFrame == nextFrame) {
                player?.stop()
                selectedFrame = null
            }
            replaySelectedIfSame(data)
        }
    }

    companion object {
        /**
         * Shared by every instance of the screen. onCreate can build a player only after
         * setPlayerFactory has supplied a factory.
         */
        private var playerFactory: AudioRangeLoopPlayerFactory? = null

        /**
         * Taken once, when the companion is initialized. onActivityResult uses it to recognize the
         * picker result.
         */
        val selectSubtitleRequestCode = RequestIdGenerator.next()

        /**
         * 启动字幕编辑界面
         */
        fun start(context: Context, uri: String, uriLanguage: String? = null, title: String?, iconUrl: String?,
                  showPosition: Int, nordetroSrtxObjectId: String?, mediaUri: String?,
                  requestHeaders: Map<String, String>? = null) {
            // Adds only the extras that are non-null. onCreate reads the same keys, and the
            // headers travel as JSON that onCreate parses back into a map.
            val intent = Intent(context, SubtitleEditListActivity::class.java)
            intent.putExtra("Uri", uri)
            if (nordetroSrtxObjectId != null) {
                intent.putExtra("NordetroSrtxObjectId", nordetroSrtxObjectId)
            }

            if (uriLanguage != null) {
                intent.putExtra("UriLanguage", uriLanguage)
            }

            if (title != null) {
                intent.putExtra("Title", title)
            }

            if (iconUrl != null) {
                intent.putExtra("IconUrl", iconUrl)
            }

            if (mediaUri != null) {
                intent.putExtra("MediaUri", mediaUri)
            }

            if (requestHeaders != null) {
                intent.putExtra("MediaHeaders", JsonUtil.toJson(requestHeaders))
            }

            intent.putExtra("ShowPosition", showPosition)
            AppLauncher.startIntentSafely(context, intent)
        }

        /**
         * 设置播放器工厂
         */
        fun setPlayerFactory(factory: AudioRangeLoopPlayerFactory?) {
            // Passing null removes the factory, so screens opened afterwards have no playback.
            playerFactory = factory
        }
    }
}
