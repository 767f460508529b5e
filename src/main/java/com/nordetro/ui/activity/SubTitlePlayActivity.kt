/*
 * Runs the subtitle-synced audio player screen. It reads a JSON list of PlayInfo from its launch
 * intent, attaches a PlayController (reusing the running one when possible) and shows that
 * controller's subtitle frames in a swipe-menu RecyclerView with a cover header and a control bar.
 * Playback state flows from the controller to the screen through EventBus handlers, each filtered
 * by isSameData against the current PlayInfo, and setPlayController calls the same handlers
 * directly so a reused player shows its state at once. User actions on buttons, rows and menus
 * call back into the controller. State shared across methods includes frames (held by the adapter
 * by reference), currentPlayPosition and the auto-centre flags, which scroll and progress events
 * both read and write.
 */
package com.nordetro.ui.activity

import com.jallarix.common.model.PlayStatusNormal
import com.jallarix.common.model.PlayStatusSkip
import com.nordetro.Time1minute_ms
import com.nordetro.Time1hour_ms
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.UiThread
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.divider.GridDividerDecoration
import app.download.JsonUtil
import app.download.SubtitleFileManager
import app.net.AppConfigManager
import app.util2.ActivityTracker
import app.util2.AppContextHolder
import app.util2.ActivityNavigator as AppLauncher
import app.util2.ColorResources
import app.util2.DrawableUtils
import app.util2.ExecutorUtils
import app.util2.FileExporter
import app.util2.Logger
import app.util2.MainThreadUtils
import app.util2.MimeTypes
import app.util2.NumberUtils
import app.util2.SavableFile
import app.util2.SystemProps
import app.util2.TimeFormatter
import app.util2.UriUtil
import app.util2.dpToPx
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.nordetro.FileConfiger
import com.nordetro.R
import com.nordetro.appType
import com.nordetro.databinding.ActivitySubtitlePlayBinding
import com.nordetro.logic.LeancloudConfigManager
import com.nordetro.logic.PlayerBannerAdManager
import com.nordetro.logic.SubTitlePlayManager
import com.nordetro.logic.VipFuncManager
import com.nordetro.logic.disableAWhile
import com.nordetro.logic.setNewWordSpannable
import com.nordetro.model.EventAbRepeatMode
import com.nordetro.model.EventCollectedDatasNoIntersectionWithAbRepeat
import com.nordetro.model.EventCurrentPlayerChanged
import com.nordetro.model.EventNoCollectedData
import com.nordetro.model.EventPlayError
import com.nordetro.model.EventPlayItemProgress
import com.nordetro.model.EventPlayLoadUri
import com.nordetro.model.EventPlayPrepared
import com.nordetro.model.EventPlayProgress
import com.nordetro.model.EventPlayRecycleModeChanged
import com.nordetro.model.EventPlaySpeed
import com.nordetro.model.EventPlayStarted
import com.nordetro.model.EventPlayStoped
import com.nordetro.model.EventPlayerCtrlNext
import com.nordetro.model.EventPlayerCtrlPause
import com.nordetro.model.EventPlayerCtrlPlay
import com.nordetro.model.EventPlayerCtrlPlayOrPause
import com.nordetro.model.EventPlayerCtrlPre
import com.nordetro.model.EventPlayerListIndexChanged
import com.nordetro.model.EventPlayerSubtitleUpdated
import com.nordetro.model.EventSkipSpace
import com.nordetro.model.EventSpeedLoopMode
import com.nordetro.model.EventStopPlayTimerChanged
import com.nordetro.model.EventStopTimerReached
import com.nordetro.model.EventSubTitleListChanged
import com.nordetro.model.PlayInfo
import com.nordetro.presenter.SubTitlePlayActPresenter
import com.nordetro.ui.activity.base.NordetroBaseMvpActivity
import com.nordetro.ui.dialog.SelectAbRepeatSubtitleDialog
import com.nordetro.ui.mvpview.SubTitlePlayActView
import com.nordetro.ui.view.PlayerBannerAdView
import com.nordetro.ui.view.StopPlayTimerView
import com.nordetro.ui.view.VerticalProgressBar
import com.nordetro.util.DialogUtil
import com.nordetro.util.MenuUtil
import com.nordetro.util.RecyclerViewUtil
import com.nordetro.util.SpUtil
import com.nordetro.util.StopPlayTimer
import com.nordetro.util.player.PlayController
import app.database.SubTitleFrameStore
import com.jallarix.common.model.EventGoToPlayLine
import com.jallarix.common.model.EventNewWordAdded
import com.jallarix.common.model.EventNewWordDeleted
import com.jallarix.common.model.EventOnlyPlayCollected
import com.jallarix.common.model.EventPauseVideoBecauseCover
import com.jallarix.common.model.EventSubTitleFrameUpdated
import com.jallarix.common.model.EventSubTitleItemClicked
import com.jallarix.common.model.EventSubtitleFileModified
import com.jallarix.common.model.EventVipInfoChanged
import com.jallarix.common.model.LineVisible
import com.jallarix.common.model.PlayRecycleMode
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.TimeRange
import com.jallarix.common.ui.activity.note.EditNoteActivity
import com.jallarix.common.ui.activity.subtitle.SubtitleEditListActivity
import com.jallarix.common.ui.view.SelectableTextView
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.jni.VipNative
import app.translation.showStyledDialog as showWithWidth
import jp.wasabeef.glide.transformations.BlurTransformation as BlurTransform
import jp.wasabeef.glide.transformations.ColorFilterTransformation as ColorFilterTransform
import com.bumptech.glide.request.RequestOptions as ImageRequestOptions
import com.bumptech.glide.request.target.CustomTarget as SizedTarget
import com.bumptech.glide.request.transition.Transition as ResourceTransition
import ext.orFalse
import ext.orTrue
import ext.orZero
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import com.yanzhenjie.recyclerview.SwipeMenuItem as SwipeMenuItemBuilder
import toast.ToastHelper
import com.bumptech.glide.load.MultiTransformation as MultiTransform
import app.ui.ClickInterceptor as TranslateInterceptor
import app.dialogs.WordListDialog

class SubTitlePlayActivity : NordetroBaseMvpActivity<SubTitlePlayActView, SubTitlePlayActPresenter>(),
    SubTitlePlayActView {

    /**
     * Holds the intent extra keys and the launch helpers. subTitleShowMode lives here, so every
     * instance of this screen reads and writes the same display mode, and a change made in one
     * shows in another after its rows are next bound.
     */
    companion object {
        const val ExtraCurrentPlayIndex = "CurrentPlayIndex"
        const val ExtraCurrentPlayer = "CurrentPlayer"
        const val ExtraPlayInfos = "PlayInfos"

        // 字幕显示模式，所有字幕播放页共用
        @LineVisible
        var subTitleShowMode: Int = 0

        /** Shows an AB range as "start   ——   end" (h:m:s). */
        fun showTimeRangeText(rangeText: TextView, low: Float, high: Float) {
            // formatHms takes a Long, so the Float thumb values are truncated first, e.g. 61500.7f
            // becomes 61500.
            rangeText.text = TimeFormatter.formatHms(low.toLong()) + "   ——   " + TimeFormatter.formatHms(high.toLong())
        }

        /**
         * Builds a list with the given file at index 0, followed by whatever findNextAudioFiles
         * returns, so next and previous can move through them. The display name comes from the
         * URI's file name.
         */
        fun launch(audioUri: String, srtxUri: String?) {
            val name = UriUtil.getFileName(Uri.parse(audioUri))
            val info = PlayInfo(name, audioUri, srtxUri)
            val list = ArrayList<PlayInfo>()
            list.add(info)
            list.addAll(info.findNextAudioFiles())
            launch(list, 0)
        }

        /**
         * Uses the top tracked activity as the context when there is one, otherwise the
         * application context. currentPlayer true marks a launch onto the running player, and
         * onCreate skips the banner ad for such launches.
         */
        fun launch(files: List<PlayInfo>, playIndex: Int, currentPlayer: Boolean = false) {
            val context = ActivityTracker.getTopActivity() ?: AppContextHolder.getAppContext()
            AppLauncher.startActivity(context, getIntent(files, playIndex, currentPlayer))
        }

        /**
         * The list travels as a JSON string under ExtraPlayInfos. loadPlayInfosFromIntent parses
         * it back with JsonUtil.parseList, so both sides must agree on the PlayInfo shape.
         */
        fun getIntent(files: List<PlayInfo>, playIndex: Int, currentPlayer: Boolean = false): Intent {
            val context = ActivityTracker.getTopActivity() ?: AppContextHolder.getAppContext()
            val intent = Intent(context, SubTitlePlayActivity::class.java)
            intent.putExtra(ExtraPlayInfos, JsonUtil.toJson(files))
            intent.putExtra(ExtraCurrentPlayIndex, playIndex)
            intent.putExtra(ExtraCurrentPlayer, currentPlayer)
            return intent
        }

        /**
         * Reopens the screen on the manager's player and its list index, and does nothing when no
         * player exists. Because the same list, index and current item are passed,
         * loadPlayInfosFromIntent finds every reuse condition met and keeps that player instead of
         * creating one.
         */
        fun launchCurrentPlayer() {
            val player = SubTitlePlayManager.player
            if (player != null) {
                launch(player.playInfos, player.currentPlayListIndex, true)
            }
        }
    }

    /**
     * Attached to both subtitle text views of a row. Word translation goes through only when
     * VipFuncManager.isCanUse(6) is true. Otherwise the VIP dialog is shown and the click is
     * consumed by returning true. A tap that hits no word plays the row's frame, unless a
     * text-selection menu is open.
     */
    inner class FrameTranslateInterceptor(val frame: SubTitleFrame) : TranslateInterceptor {
        override fun isIntercepted(): Boolean {
            return if (VipFuncManager.isCanUse(6)) {
                false
            } else {
                DialogUtil.showNeedVip(this@SubTitlePlayActivity, 6)
                true
            }
        }

        override fun onClickNotWord() {
            if (!isShowActionMode()) {
                playController?.play(frame, true)
            }
        }
    }

    /**
     * Created in onCreate. centerCurrentItem and updateAutoCenterButton pass it to
     * RecyclerViewUtil to test and change the scroll position.
     */
    lateinit var layoutManager: LinearLayoutManager
    lateinit var ivCover: ImageView
    lateinit var tvProOnly: View
    /**
     * Null until setPlayController runs from onFirstResume or onNewIntent. Every earlier use goes
     * through ?. and does nothing.
     */
    var playController: PlayController? = null
    /**
     * Read by isShowActionMode. While it is above zero, row taps and onClickNotWord do not start
     * playback, and tryResumeAutoCenter does not scroll.
     */
    var actionModeCount = 0
    /**
     * The number of header views added before the subtitle rows. It is set to 1 after the cover
     * header is added, and it is added to playIndex to turn a frame index into a list position.
     */
    var headerCount = 0
    /**
     * True between the start and end of a touch on the progress bar. onEvent(EventPlayProgress)
     * skips updates while it is set, so the thumb is not moved under the finger.
     */
    var isSeekTracking = false
    var timerMenuItem: MenuItem? = null
    lateinit var binding: ActivitySubtitlePlayBinding

    // 上次弹出升级 Pro 提醒的时间，5 分钟内不重复提醒
    var lastAbRepeatClickTime = 0L
    /**
     * Set when the user leaves checkProAndPrompt for the purchase screen. onResume clears it and
     * starts playback once.
     */
    var resumeNeedsPlay = false

    /**
     * Progress of the highlighted row, taken from EventPlayItemProgress. setData applies it to
     * that row's vertical bar, and the same-line path of the handler applies it directly.
     */
    var currentProgress = 0f
    var lastUserScrollTime = 0L      // 上次用户滚动的时间戳（毫秒）
    /**
     * Also throttles isNeedShowVipDialog: it is updated each time the check really runs, which
     * happens at most once per 1000 ms.
     */
    var lastProOnlyCheckTime = 0L    // 上次检查 Pro 限制的时间戳，防止重复弹窗
    /**
     * The list behind the adapter. The adapter holds this same object, so every change here must
     * be followed by an adapter notify call.
     */
    val frames = ArrayList<SubTitleFrame>()
    var adapter = SubTitlePlayAdapter(frames)

    val singleLoopText = "单句复读模式"
    val speedLoopText = "反复跟读(影子跟读)模式"
    val onlyCollectedText = "标星字幕播放模式"
    val skipSpaceText = "跳过背景音播放，时长缩短到 "

    /**
     * Cleared by cancelAutoCenter after a user drag and set again by resumeAutoCenter.
     * tryResumeAutoCenter only scrolls to the playing row while it is true.
     */
    var autoCenterEnabled = true   // 是否开启自动居中（由按钮和滚动控制）
    /**
     * Milliseconds after the last user scroll before tryResumeAutoCenter turns auto-centring back
     * on.
     */
    val autoCenterDelay = 1500
    /**
     * Mirrors whether ivPlay is enabled, so disablePlayButton and enablePlayButton touch the view
     * only on a real change.
     */
    var playEnabled = true
    /**
     * Frame index (without headers) of the row being played, or -1 for none. setData highlights
     * the row, shows its progress bar and shows its loop counters only at this index.
     */
    var currentPlayPosition = -1

    override fun isNeedShowPlayerFloat(): Boolean {
        return false
    }

    fun isShowActionMode(): Boolean {
        return actionModeCount > 0
    }

    /**
     * Adds the "pick from subtitles" choice to the AB-repeat dialog, or shows a toast when there
     * are no lines. The default selection stays 0 until playback has passed the first line's end.
     * It is then the controller's current line when that line is found at an index above 0;
     * otherwise it is the first line whose endTime is at or after currentTime. Example: lines
     * ending at 2000, 5000 and 9000 ms, no current line and currentTime 6000 give index 2. If
     * currentTime is past every end, the scan finds nothing and 0 is kept.
     */
    fun addABRepeatFromSubtitle(view: VerticalChoiceButtonView, isToSet: Boolean) {
        view.addButton(if (isToSet) "通过字幕句子选取" else "重新选取字幕句子", R.color.app_yellow) {
            val listDatas = playController?.listDatas
            val currentTime = playController?.currentTime.orZero()
            if (listDatas.isNullOrEmpty()) {
                ToastHelper.makeShortText(this, "没有可供选择的字幕").show()
                return@addButton
            }
            // The dialog needs a fragment manager, so without a tracked MVP activity the click
            // does nothing.
            val activity = ActivityTracker.getTopMvpActivity() ?: return@addButton
            var defaultSelectedIndex = 0
            // 已播放过第一句时，默认选中当前播放的句子
            if (currentTime > listDatas[0].endTime) {
                val currentSubtitlePlayData = playController?.currentSubtitlePlayData
                var index = if (currentSubtitlePlayData != null) listDatas.indexOf(currentSubtitlePlayData) else 0
                if (index <= 0) {
                    index = -1
                    for (i in listDatas.indices) {
                        if (listDatas[i].endTime >= currentTime) {
                            index = i
                            break
                        }
                    }
                }
                if (index >= 0) {
                    defaultSelectedIndex = index
                }
            }
            // The chosen lines come back through AbRepeatTimeSelectListener, which is given this
            // activity.
            SelectAbRepeatSubtitleDialog(listDatas, defaultSelectedIndex, AbRepeatTimeSelectListener(this@SubTitlePlayActivity))
                .show(activity.supportFragmentManager, null)
        }
    }

    /**
     * Adds the "pick a time range" choice: a RangeSeekBar covering about six minutes around the
     * current time in 1000 ms steps, with the thumbs set to the current time and 30 s after it.
     */
    fun addABRepeatFromTimeRange(view: VerticalChoiceButtonView, isToSet: Boolean) {
        view.addButton(if (isToSet) "直接选取时间" else "重新选取时间", R.color.app_yellow) {
            val currentTime = playController?.currentTime.orZero()
            val dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_ab_repeat_seek_select, null, false)
            val rangeSeekBar = dialogView.findViewById<RangeSeekBar>(R.id.rsbTime)
            val tvTimeRange = dialogView.findViewById<TextView>(R.id.tvTimeRange)

            val duration = playController?.duration.orZero()
            val halfRange = 180000f  // 3分钟半径（总共6分钟）
            val current = currentTime.toFloat()
            // The window starts 180000 ms before the current time, clamped at 0, and ends 360000
            // ms after its start. It is cut to the duration only when the duration is beyond the
            // start. Example: current 60000 and duration 200000 give rangeLeft 0 and rangeRight
            // 360000, so the bar's range is 0..200000.
            var rangeLeft = current - halfRange
            if (rangeLeft < 0f) {
                rangeLeft = 0f
            }
            val rangeRight = halfRange * 2 + rangeLeft
            val total = duration.toFloat()
            rangeSeekBar.setRange(rangeLeft, if (total > rangeLeft && rangeRight > total) total else rangeRight, 1000f)

            // The right thumb starts 30000 ms after the left one and is limited the same way:
            // current 190000 with duration 200000 gives 200000. A duration of 0 leaves both thumbs
            // unclamped.
            var leftValue = current
            var rightValue = leftValue + 30000
            if (total > rangeLeft && rightValue > total) {
                rightValue = total
            }
            rangeSeekBar.setProgress(leftValue, rightValue)

            // This local helper shares its name with the companion function and reads the captured
            // leftValue and rightValue, so each call shows the latest thumb positions.
            fun showTimeRangeText() = showTimeRangeText(tvTimeRange, leftValue, rightValue)
            showTimeRangeText()

            rangeSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onRangeChanged(view: RangeSeekBar?, left: Float, right: Float, isFromUser: Boolean) {
                    leftValue = left
                    rightValue = right
                    showTimeRangeText()
                }

                override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}

                override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
            })

            // On confirm, the Float thumb values are truncated to Int milliseconds for TimeRange.
            // Cancel leaves any existing AB range as it is.
            MaterialAlertDialogBuilder(this)
                .setTitle("拖动滑块选取时间范围")
                .setView(dialogView)
                .setPositiveButton("确定") { dialog, _ ->
                    playController?.setAbRepeatTime(TimeRange(leftValue.toInt(), rightValue.toInt()))
                    dialog.dismiss()
                }
                .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                .showWithWidth()
        }
    }

    /**
     * Dispatches control-bar clicks by view id. For the mode toggles, turning a mode on checks
     * VipFuncManager.isCanUse with that mode's number and shows the VIP dialog when it fails,
     * while turning a mode off is never gated. Each check reads the controller's current state
     * before calling its change method.
     */
    fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivSingleLoop -> {
                // Only a switch away from recycle mode 0 is gated.
                if (playController?.mPlayRecycleMode == 0 && !VipFuncManager.isCanUse(3)) {
                    DialogUtil.showNeedVip(this, 3)
                    return
                }
                playController?.changePlayRecycleMode()
            }
            R.id.ivOnlyCollected -> {
                // disableAWhile runs before the VIP check, so quick repeated taps are held off
                // even when the dialog appears.
                binding.lyCtrl.ivOnlyCollected.disableAWhile()
                // 关闭标星模式不需要会员，开启才需要
                if (playController?.isOnlyPlayCollected() != true && !VipFuncManager.isCanUse(2)) {
                    DialogUtil.showNeedVip(this, 2)
                    return
                }
                playController?.changeOnlyPlayCollected()
            }
            R.id.ivPre -> {
                playController?.playPre()
                resumeAutoCenter()
            }
            R.id.ivPlay -> {
                // Pausing is never blocked. Starting while isProOnlyLocked holds opens
                // checkProAndPrompt at most once per 300000 ms instead of playing. The timestamp
                // is stored whenever a prompt is due, even when the tap turns out to be a pause.
                // With no controller, orTrue sends control to the first branch, where the ?. call
                // does nothing.
                val now = System.currentTimeMillis()
                val needPrompt = isProOnlyLocked() && now - lastAbRepeatClickTime > 300000L
                if (needPrompt) {
                    lastAbRepeatClickTime = now
                }
                if (playController?.isStarted().orTrue()) {
                    playController?.startOrStop()
                } else {
                    if (needPrompt) {
                        checkProAndPrompt()
                        return
                    }
                    playController?.startOrStop()
                }
            }
            R.id.ivNext -> {
                playController?.playNext()
                resumeAutoCenter()
            }
            R.id.ivSkipSpace -> {
                // 跟读模式下不能切换跳过背景音
                if (playController?.isSpeedLoopMode() == true) {
                    return
                }
                // 关闭不需要会员，开启才需要
                if (playController?.isSkipSpace() != true && !VipFuncManager.isCanUse(5)) {
                    DialogUtil.showNeedVip(this, 5)
                    return
                }
                playController?.changeSkipSpace()
            }
            R.id.ivLoopN -> {
                // 关闭跟读模式不需要会员，开启才需要
                if (playController?.isSpeedLoopMode() != true && !VipFuncManager.isCanUse(4)) {
                    DialogUtil.showNeedVip(this, 4)
                    return
                }
                playController?.changeSpeedLoopMode()
            }
        }
    }

    /**
     * Binds one subtitle frame row. Color state lists are resolved once per holder in init, and
     * the !! makes construction throw if a color resource cannot be resolved. Rows carry tags
     * built from their position so that progress updates can find them later with findViewWithTag.
     */
    inner class SubTitlePlayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val colorNormal1: ColorStateList
        val colorNormal2: ColorStateList
        val colorPlaying1: ColorStateList
        val colorPlaying2: ColorStateList
        val colorSkip1: ColorStateList
        val colorSkip2: ColorStateList
        val colorPressed: ColorStateList
        val colorGray: ColorStateList

        var lineMovieText: SelectableTextView
        var noteText: TextView
        var indexText: TextView
        var timeText: TextView
        var speedLoopIndexText: TextView
        var speedLoopSpeedText: TextView
        var lineTransText: SelectableTextView
        var collectedIcon: ImageView
        var skipIcon: ImageView
        var progressBar: VerticalProgressBar
        var dataLayout: View

        init {
            colorNormal1 = ColorResources.getColorStateList2(itemView.context, R.color.subtitle_player_normal1)!!
            colorNormal2 = ColorResources.getColorStateList2(itemView.context, R.color.subtitle_player_normal2)!!
            colorPlaying1 = ColorResources.getColorStateList2(itemView.context, R.color.subtitle_player_playing1)!!
            colorPlaying2 = ColorResources.getColorStateList2(itemView.context, R.color.subtitle_player_playing2)!!
            colorSkip1 = ColorResources.getColorStateList2(itemView.context, R.color.subtitle_player_skip1)!!
            colorSkip2 = ColorResources.getColorStateList2(itemView.context, R.color.subtitle_player_skip2)!!
            colorPressed = ColorResources.getColorStateList2(itemView.context, R.color.btn_blue_pressed)!!
            // A fixed color for the index and time text of normal and playing rows.
            colorGray = ColorStateList.valueOf(0xFF80B9F5.toInt())

            lineMovieText = itemView.findViewById(R.id.tvLineMovie)
            noteText = itemView.findViewById(R.id.tvNote)
            indexText = itemView.findViewById(R.id.tvIndex)
            timeText = itemView.findViewById(R.id.tvTime)
            speedLoopIndexText = itemView.findViewById(R.id.tvSpeedLoopIndex)
            speedLoopSpeedText = itemView.findViewById(R.id.tvSpeedLoopSpeed)
            lineTransText = itemView.findViewById(R.id.tvLineTrans)
            collectedIcon = itemView.findViewById(R.id.ivCollected)
            skipIcon = itemView.findViewById(R.id.ivSkip)
            progressBar = itemView.findViewById(R.id.pbProgress)
            dataLayout = itemView.findViewById(R.id.lyDatas)

            progressBar.setProgressColor(colorPlaying2.defaultColor)
        }

        /**
         * All row taps go through here, so a tap made while a selection menu is open does not
         * seek.
         */
        fun playFrame(frame: SubTitleFrame) {
            if (!isShowActionMode()) {
                playController?.play(frame, true)
            }
        }

        /**
         * Sets every part of the row on each call because holders are recycled. Anything left out
         * here would keep the value of the frame shown before.
         */
        fun setData(frame: SubTitleFrame, position: Int) {
            val translateInterceptor = FrameTranslateInterceptor(frame)
            lineMovieText.setTranslateInterceptor(translateInterceptor)
            lineTransText.setTranslateInterceptor(translateInterceptor)
            dataLayout.visibility = View.VISIBLE

            // showLines[0] is the main text and showLines[1] the second line. When a line is
            // missing, its text is replaced and the new-word spannable tag is cleared, so
            // highlighting from a recycled row cannot reappear.
            val lines = frame.showLines
            if (lines.isNotEmpty()) {
                lineMovieText.setNewWordSpannable(lines[0].text)
            } else {
                lineMovieText.text = ""
                lineMovieText.setTag(R.id.new_word_spannable, null)
            }

            if (lines.size > 1) {
                lineTransText.setNewWordSpannable(lines[1].text)
            } else {
                lineTransText.text = "--"
                lineTransText.setTag(R.id.new_word_spannable, null)
            }

            // A tag built from the position, in the same scheme as the progress-bar and
            // loop-counter tags set further down.
            lineMovieText.tag = "tvLineMovie" + position
            noteText.text = frame.note

            // The start time is split with integer division: hours come from ms/3600/1000, minutes
            // from the remainder, and seconds are rounded to 2 decimals by
            // NumberUtils.roundDouble. Example: 3725500 ms gives startHour 1, because 3725500/3600
            // = 1034 and 1034/1000 = 1. The index text shows the 0-based frame.position as
            // 1-based.
            val startTime = frame.startTime
            val startHour = startTime / 3600 / 1000
            val remainTime = startTime - Time1hour_ms * startHour
            val startMin = remainTime / 60 / 1000
            indexText.text = (frame.position + 1).toString() + " "
            timeText.text = "— " + String.format("%02d", startHour) + ":" + String.format("%02d", startMin) +
                ":" + NumberUtils.roundDouble((remainTime - Time1minute_ms * startMin) / 1000.0, 2)

            // Color priority: the playing row comes before a skipped row, which comes before the
            // normal style.
            if (position == currentPlayPosition) {
                lineMovieText.setTextColor(colorPlaying1)
                lineTransText.setTextColor(colorPlaying2)
                indexText.setTextColor(colorGray)
                timeText.setTextColor(colorGray)
                noteText.setTextColor(colorPlaying2)
                noteText.compoundDrawableTintList = colorPlaying2
            } else if (frame.playStatus == PlayStatusSkip) {
                lineMovieText.setTextColor(colorSkip1)
                lineTransText.setTextColor(colorSkip2)
                indexText.setTextColor(colorSkip2)
                timeText.setTextColor(colorSkip2)
                noteText.setTextColor(colorSkip2)
                noteText.compoundDrawableTintList = colorSkip2
            } else {
                lineMovieText.setTextColor(colorNormal1)
                lineTransText.setTextColor(colorNormal2)
                indexText.setTextColor(colorGray)
                timeText.setTextColor(colorGray)
                noteText.setTextColor(colorPressed)
                noteText.compoundDrawableTintList = colorPressed
            }

            // Display modes: 0 shows both lines, 1 only the first, 2 only the second and 3
            // neither. INVISIBLE keeps a hidden line's space, so the row height does not change
            // with the mode. The note is shown unless the mode is 3 or the note is blank.
            if (subTitleShowMode != 0 && subTitleShowMode != 1) {
                lineMovieText.visibility = View.INVISIBLE
            } else {
                lineMovieText.visibility = View.VISIBLE
            }

            if (subTitleShowMode != 0 && subTitleShowMode != 2) {
                lineTransText.visibility = View.INVISIBLE
            } else {
                lineTransText.visibility = View.VISIBLE
            }

            val note = frame.note
            if (subTitleShowMode != 3 && !note.isNullOrBlank()) {
                noteText.visibility = View.VISIBLE
            } else {
                noteText.visibility = View.GONE
            }

            // The icons reflect the flags at bind time. The swipe menu changes these flags and
            // then notifies the row.
            collectedIcon.visibility = if (frame.isCollected) View.VISIBLE else View.GONE

            skipIcon.visibility = if (frame.playStatus == PlayStatusSkip) View.VISIBLE else View.GONE

            // Taps on the row and on both texts all end in playFrame for this frame.
            dataLayout.setOnClickListener { playFrame(frame) }
            lineMovieText.setOnClickListener { playFrame(frame) }
            lineTransText.setOnClickListener { playFrame(frame) }
            // 记录文字选择菜单的显示数量，显示期间点击不触发播放
            lineMovieText.setActionMenuListener(ActionModeCountListener(this@SubTitlePlayActivity))
            lineTransText.setActionMenuListener(ActionModeCountListenerAlt(this@SubTitlePlayActivity))

            // 进度条只有当前播放项才显示
            progressBar.tag = "pbProgress" + position
            // Only the playing row shows a progress bar, filled with currentProgress. Its tag lets
            // onEvent(EventPlayItemProgress) update it without rebinding the row.
            if (currentPlayPosition == position) {
                progressBar.visibility = View.VISIBLE
                progressBar.setProgress(currentProgress)
            } else {
                progressBar.visibility = View.GONE
            }

            if (currentPlayPosition == position) {
                // The loop counters appear only on the playing row in speed-loop mode. The index
                // text shows the remaining repeats as total minus index, e.g. total 5 and index 1
                // shows 4. The speed text shows "x" followed by the loop speed.
                if (playController?.isSpeedLoopMode() == true) {
                    speedLoopIndexText.visibility = View.VISIBLE
                    speedLoopSpeedText.visibility = View.VISIBLE

                    val loopSpeed = playController?.currentLoopSpeed()
                    if (loopSpeed != null) {
                        speedLoopIndexText.text = (loopSpeed.total - loopSpeed.index).toString()
                        speedLoopSpeedText.text = "x" + loopSpeed.speed
                    } else {
                        speedLoopIndexText.text = ""
                        speedLoopSpeedText.text = ""
                    }
                } else {
                    speedLoopIndexText.visibility = View.GONE
                    speedLoopSpeedText.visibility = View.GONE
                }
            } else {
                speedLoopIndexText.visibility = View.GONE
                speedLoopSpeedText.visibility = View.GONE
            }

            speedLoopIndexText.tag = "tvSpeedLoopIndex" + position
            speedLoopSpeedText.tag = "tvSpeedLoopSpeed" + position
        }
    }

    override fun createPresenter(): SubTitlePlayActPresenter {
        return SubTitlePlayActPresenter()
    }

    /**
     * Builds the list, header, footer and control listeners. No controller exists yet; the
     * progress bar stays disabled until setPlayController enables it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 保持屏幕常亮，避免在字幕播放时锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding = ActivitySubtitlePlayBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        // 点击后恢复自动居中并立即定位到当前播放句子
        val btnAutoCenter = binding.btnAutoCenter
        btnAutoCenter.setOnClickListener {
            resumeAutoCenter()
            centerCurrentItem()
        }

        layoutManager = LinearLayoutManager(this)
        binding.rvList.layoutManager = layoutManager
        binding.rvList.addItemDecoration(
            GridDividerDecoration(
                0x16BDBDBD,
                AppContextHolder.getAppContext().resources.getDimensionPixelSize(R.dimen.divide_height),
                AppContextHolder.getAppContext().resources.getDimensionPixelSize(R.dimen.divide_height)
            )
        )
        // 左滑菜单：标星、跳过播放、编辑字幕、笔记
        binding.rvList.setSwipeMenuCreator { _, rightMenu, position ->
            val frame = frames[position]
            // The menu is built from the frame's current flags. Item 0 toggles the star and item 1
            // toggles skipping; items 2 and 3 exist only for frames whose id is above 0. The click
            // handler below relies on this order through the clicked item's position.
            val iconSize = dpToPx(50f)
            val itemWidth = dpToPx(65f)

            var icon: Drawable?
            var color: Int

            // The icon shows the action a tap will take, so a starred frame gets the "off" icon.
            if (frame.isCollected) {
                icon = DrawableUtils.tintWithColor(DrawableUtils.limitSize(getDrawable(R.mipmap.icon_play_list_slide_collect_off), iconSize), Color.WHITE)
                color = 0xFF808080.toInt()
            } else {
                icon = DrawableUtils.tintWithColor(DrawableUtils.limitSize(getDrawable(R.mipmap.icon_play_list_slide_collect_on), iconSize), Color.WHITE)
                color = 0xFFDA544B.toInt()
            }
            rightMenu.addMenuItem(
                SwipeMenuItemBuilder(getActivity())
                    .setBackgroundColor(color)
                    .setImage(icon)
                    .setWidth(itemWidth)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT))

            // A skipped frame gets the "voice on" icon and a playing frame the "voice off" icon.
            if (frame.playStatus == PlayStatusSkip) {
                icon = DrawableUtils.tintWithColor(DrawableUtils.limitSize(getDrawable(R.mipmap.icon_play_list_slide_voice_on), iconSize), Color.WHITE)
                color = 0xFF2D9B42.toInt()
            } else {
                icon = DrawableUtils.tintWithColor(DrawableUtils.limitSize(getDrawable(R.mipmap.icon_play_list_slide_voice_off), iconSize), Color.WHITE)
                color = 0xFFAAAAAA.toInt()
            }
            rightMenu.addMenuItem(
                SwipeMenuItemBuilder(getActivity())
                    .setBackgroundColor(color)
                    .setImage(icon)
                    .setWidth(itemWidth)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT))

            // Frames with an id of 0 or less get neither of the last two items. Both checks test
            // the same condition, so the two items appear together or not at all.
            if (frame.id > 0L) {
                icon = DrawableUtils.tintWithColor(DrawableUtils.limitSize(getDrawable(R.mipmap.icon_edit_note), iconSize), Color.WHITE)
                rightMenu.addMenuItem(
                    SwipeMenuItemBuilder(getActivity())
                        .setBackgroundColor(getColor(R.color.btn_blue_pressed))
                        .setImage(icon)
                        .setWidth(itemWidth)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT))
            }

            if (frame.id > 0L) {
                icon = DrawableUtils.tintWithColor(DrawableUtils.limitSize(getDrawable(R.drawable.ic_note_24), iconSize), Color.WHITE)
                rightMenu.addMenuItem(
                    SwipeMenuItemBuilder(getActivity())
                        .setBackgroundColor(getColor(R.color.app_yellow))
                        .setImage(icon)
                        .setWidth(itemWidth)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
        // Handles a swipe-menu click for the row at position, which indexes frames directly. Items
        // 0 and 1 change the frame in place, save it on a background thread and fall through to
        // notifyItemChanged. Items 2 and 3 open another screen and return early.
        binding.rvList.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            val frame = frames[position]
            when (menuBridge.position) {
                0 -> {
                    // 更新标星状态
                    frame.isCollected = !frame.isCollected
                    // The in-memory flag changes first and the save runs through doAsync, so the
                    // row updates at once whatever the save does. The star update passes true as
                    // the second argument; the skip update passes false.
                    doAsync { SubTitleFrameStore.saveFrame(frame, true) }
                    // 如果是只播放标星字幕模式，则把取消标星的句子从列表中删除
                    if (!frame.isCollected && playController?.isOnlyPlayCollected().orFalse()) {
                        // In starred-only mode, an unstarred frame is removed from both frames and
                        // the controller. The rows after it shift up and are rebound with
                        // notifyItemRangeChanged so their position tags match again. Example: with
                        // 10 frames, removing index 3 leaves 9 and rebinds positions 3..8.
                        val index = frames.indexOf(frame)
                        frames.removeAt(index)
                        playController?.removeItem(frame)
                        adapter.notifyItemRemoved(index)
                        val count = frames.size - index
                        if (count > 0) {
                            adapter.notifyItemRangeChanged(index, count)
                        }
                        return@setOnItemMenuClickListener
                    }
                }

                1 -> {
                    // 设置单句是否播放
                    if (frame.playStatus == PlayStatusSkip) {
                        frame.playStatus = PlayStatusNormal
                    } else {
                        frame.playStatus = PlayStatusSkip
                    }
                    doAsync { SubTitleFrameStore.saveFrame(frame, false) }
                }

                2 -> {
                    EditNoteActivity.start(getActivity(), frame.id)
                    return@setOnItemMenuClickListener
                }

                // 跳转到字幕编辑管理页面
                3 -> {
                    // Opens the subtitle edit list at this row's position. Nothing happens when
                    // there is no current PlayInfo.
                    val playInfo = getCurrentPlayInfo()
                    if (playInfo != null) {
                        SubtitleEditListActivity.start(
                            getActivity(),
                            playInfo.srtxUri!!,
                            null,
                            playInfo.name,
                            playInfo.coverUrl,
                            position,
                            playInfo.srtxObjectId,
                            playInfo.getPlayAudioUri()
                        )
                    }
                    return@setOnItemMenuClickListener
                }

                else -> return@setOnItemMenuClickListener
            }
            adapter.notifyItemChanged(position)
        }
        binding.rvList.adapter = adapter
        // The header holds the cover image, the pro-only label and the banner ad. Because it sits
        // before the rows, the scrolling helpers offset each frame index by headerCount.
        val headView = layoutInflater.inflate(R.layout.headview_player_list, binding.rvList, false)
        val lyCover = headView.findViewById<View>(R.id.lyCover)
        tvProOnly = headView.findViewById(R.id.tvProOnly)
        val lyAd = headView.findViewById<View>(R.id.lyAd) as PlayerBannerAdView

        // 更新头部信息
        val playerText = LeancloudConfigManager.config?.player_text
        if (!playerText.isNullOrBlank()) {
            val tvHead = headView.findViewById<View>(R.id.tvHeadInfo) as TextView
            tvHead.text = LeancloudConfigManager.config?.player_text
        }

        ivCover = headView.findViewById(R.id.ivCover)
        // The cover fills the width, and its height is 40% of the screen width in pixels; a 1080
        // px wide screen gives 432 px.
        val widthLp = ivCover.layoutParams
        if (widthLp != null) {
            widthLp.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // 封面高度按屏幕宽度的 40% 计算
        val coverLp = ivCover.layoutParams
        if (coverLp != null) {
            coverLp.height = (resources.displayMetrics.widthPixels * 0.4f).toInt()
            ivCover.layoutParams = coverLp
        }
        // The banner shows only when PlayerBannerAdManager has a valid ad and the screen was not
        // opened with ExtraCurrentPlayer. After 20000 ms a scheduled task swaps back to the cover,
        // posting to the main thread because views may only be changed there.
        val aValidDisplayedAd = PlayerBannerAdManager.getAValidDisplayedAd()
        if (aValidDisplayedAd != null && !intent.getBooleanExtra(ExtraCurrentPlayer, false)) {
            lyCover.visibility = View.GONE
            lyAd.showPlayerBannerAd(aValidDisplayedAd)
            // 广告展示 20 秒后切回封面
            ExecutorUtils.schedule({
                MainThreadUtils.runOnMainThread {
                    lyAd.visibility = View.GONE
                    lyCover.visibility = View.VISIBLE
                }
            }, 20000L)
        } else {
            lyAd.visibility = View.GONE
            lyCover.visibility = View.VISIBLE
        }

        // headerCount must equal the number of header views added, because centerCurrentItem and
        // updateAutoCenterButton add it to the play index.
        binding.rvList.addHeaderView(headView)
        headerCount = 1
        val footView = layoutInflater.inflate(R.layout.footerview_player_list, binding.rvList, false)
        binding.rvList.addFooterView(footView)
        addTitleBackButton()
        // Seeking stays off until setPlayController attaches a controller.
        binding.lyCtrl.sbProgress.isEnabled = false
        // The listener keeps the last progress value and whether it came from the user. On
        // release, it seeks only for a user drag that ends before the controller's duration, and
        // it turns auto-centring back on so the list follows the new position.
        binding.lyCtrl.sbProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            var fromUser = false
            var progress = 0

            override fun onProgressChanged(p0: SeekBar, progress: Int, fromUser: Boolean) {
                this.progress = progress
                this.fromUser = fromUser
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
                isSeekTracking = true
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                isSeekTracking = false
                // 用户拖动结束后跳转并恢复自动居中
                val controller = playController
                if (fromUser && controller != null && progress < controller.duration) {
                    resumeAutoCenter()
                    playController?.seek(progress)
                }
            }
        })

        // 用户手动拖动列表后取消自动居中
        binding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Only scrolls that began with a finger drag cancel auto-centering. A programmatic
            // scroll goes from settling to idle without passing through DRAGGING, so
            // centerCurrentItem never turns auto-centering off by itself. A fling after a drag
            // keeps wasScrolling true until the list is idle.
            var wasScrolling = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (wasScrolling) {
                            cancelAutoCenter()
                            updateAutoCenterButton()
                        }
                        wasScrolling = false
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        wasScrolling = true
                    }
                }
            }
        })

        val speedView = binding.lyCtrl.tvSpeed
        speedView.setOnClickListener { showSpeedDialog() }

        val ivLineVisible = binding.lyCtrl.ivLineVisible
        ivLineVisible.setOnClickListener { changeLineVisibleMode() }
        // Opens the subtitle edit list at the controller's playIndex, or at 0 when there is no
        // controller.
        val ivSearchSubTitle = binding.lyCtrl.ivSearchSubTitle
        ivSearchSubTitle.setOnClickListener {
            val playInfo = getCurrentPlayInfo()
            if (playInfo != null) {
                SubtitleEditListActivity.start(
                    getActivity(),
                    playInfo.srtxUri!!,
                    null,
                    playInfo.name,
                    playInfo.coverUrl,
                    playController?.playIndex.orZero(),
                    playInfo.srtxObjectId,
                    playInfo.getPlayAudioUri()
                )
            }
        }
        // When no range is set, both pick options use their "select" wording. When a range exists,
        // they use "reselect" and a third button clears the range through setAbRepeatTime(null).
        val ivAbRepeat = binding.lyCtrl.ivAbRepeat
        ivAbRepeat.setOnClickListener {
            val choiceView = VerticalChoiceButtonView(this)
            val isToSet = playController?.getAbRepeatTime() == null
            addABRepeatFromSubtitle(choiceView, isToSet)
            addABRepeatFromTimeRange(choiceView, isToSet)
            if (!isToSet) {
                choiceView.addButton("取消AB复读", R.color.app_blue) { playController?.setAbRepeatTime(null) }
            }
            choiceView.createDialog()
        }
        // Applies the shared subTitleShowMode to the visibility icon, since another instance may
        // have changed it.
        updateSubTitleShowMode()
    }

    // 播放速度：进度值 2..25 对应 0.2..2.5 倍速
    fun progressToSpeed(progress: Int): Float {
        // Progress counts tenths of the speed, so 15 gives 1.5.
        return progress / 10.0f
    }

    /**
     * The inverse: multiply by 10, truncate, then clamp to 2..25. For example, 1.25 gives 12, 3.0
     * gives 25 and 0.1 gives 2.
     */
    fun speedToProgress(speed: Float): Int {
        return (speed * 10).toInt().coerceIn(2, 25)
    }

    /**
     * The SeekBar runs from 0 to 25. On confirm, the value is round-tripped through
     * speedToProgress so that anything below 2 becomes 0.2x: 0 → 0.0 → 2 → 0.2. The change goes to
     * the controller captured when the dialog opened.
     */
    private fun showSpeedDialog() {
        val controller = playController ?: return
        val seekBar = SeekBar(this)
        seekBar.max = 25
        seekBar.progress = speedToProgress(controller.playSpeed)
        MaterialAlertDialogBuilder(this)
            .setTitle("播放速度")
            .setView(seekBar)
            .setPositiveButton("确定") { dialog, _ ->
                controller.playSpeed = progressToSpeed(speedToProgress(progressToSpeed(seekBar.progress)))
                dialog.dismiss()
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .showWithWidth()
    }

    /**
     * Keeps the timer item so updateTimerIconTint can recolor it when EventStopPlayTimerChanged
     * arrives.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_player, menu)
        timerMenuItem = menu?.findItem(R.id.action_timer)
        updateTimerIconTint()
        return true
    }

    /**
     * Yellow while StopPlayTimer.getRemindTime() is above 0, white otherwise. Below API 26 no tint
     * is set.
     */
    fun updateTimerIconTint() {
        // 小于 android 8.0 图标的 tint 属性修改无效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val item = timerMenuItem
            if (item != null) {
                val tintColor = if (StopPlayTimer.getRemindTime() <= 0) R.color.white else R.color.app_yellow
                item.iconTintList = ColorResources.getColorStateList2(this, tintColor)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Increments the stored open-player counter each time the screen is destroyed.
        SpUtil.addOpenPlayerTimes()
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean {
        MenuUtil.setIconsVisible(menu, true)
        return super.onMenuOpened(featureId, menu)
    }

    /**
     * 异步加载当前字幕
     */
    fun loadSubtitleAsync() {
        // Returns nothing. The list on screen changes only when one of the subtitle list events
        // handled below arrives.
        doAsync {
            playController?.loadCurrentSubtitle()
        }
    }

    /**
     * Reads the play list and index from the intent, and an index past the end falls back to 0.
     * The running player in SubTitlePlayManager is reused only when the list size, the list index
     * and the current item (isSameData) all match. Otherwise a new PlayController replaces it and
     * its subtitle loads in the background. A missing or empty list closes the screen with a
     * toast.
     */
    fun loadPlayInfosFromIntent() {
        val infoJson = intent.getStringExtra(ExtraPlayInfos)
        val playInfos: List<PlayInfo>? = JsonUtil.parseList(infoJson, PlayInfo::class.java)
        var currentPlayListIndex = intent.getIntExtra(ExtraCurrentPlayIndex, 0)

        if (playInfos != null && !playInfos.isEmpty()) {
            if (currentPlayListIndex >= playInfos.size) {
                currentPlayListIndex = 0
            }

            // Runs before the controller below is set, so it checks the PlayInfo of whatever
            // controller is attached at this point, if any.
            showMp3FormatTip()

            val info = playInfos[currentPlayListIndex]

            // 尝试复用已存在的 Player：同一批列表 + 同一首歌 + 同一索引
            val existingPlayer = SubTitlePlayManager.player
            if (existingPlayer != null && playInfos.size == existingPlayer.playInfos.size &&
                currentPlayListIndex == existingPlayer.currentPlayListIndex &&
                existingPlayer.getCurrentPlayInfo().isSameData(info).orFalse()
            ) {
                setPlayController(existingPlayer, false)
            } else {
                setPlayController(PlayController(playInfos, currentPlayListIndex), true)
                loadSubtitleAsync()
            }
            bindPlayInfo(info)
            return
        }
        finish()
        ToastHelper.makeText(this, "数据异常", 1).show()
    }

    /**
     * The intent is replaced first so that loadPlayInfosFromIntent reads the new extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            setIntent(intent)
        }
        loadPlayInfosFromIntent()
    }

    /**
     * The first load happens on the first resume, not in onCreate.
     */
    override fun onFirstResume() {
        super.onFirstResume()
        loadPlayInfosFromIntent()
    }

    override fun onResume() {
        super.onResume()
        // 从购买页返回后继续播放
        if (resumeNeedsPlay) {
            resumeNeedsPlay = false
            playController?.start()
        }
    }

    /**
     * Acts only while isProOnlyLocked holds. Playback is stopped right after the dialog is shown.
     * "Upgrade" opens BuyVipActivity and sets resumeNeedsPlay so onResume starts playback again;
     * "continue" starts playback at once.
     */
    fun checkProAndPrompt() {
        if (!isProOnlyLocked()) return
        MaterialAlertDialogBuilder(getActivity())
            .setTitle("提醒")
            .setMessage("亲，升级到pro版本可以获得更好的用户体验哦！")
            .setPositiveButton("升级为Pro版本") { dialog, _ ->
                AppLauncher.startActivityOf(this, BuyVipActivity::class.java)
                dialog.dismiss()
                resumeNeedsPlay = true
            }
            .setNegativeButton("继续播放") { dialog, _ ->
                playController?.start()
                dialog.dismiss()
            }
            .showWithWidth()
        playController?.stop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Writes each frame's showLines, one per line, with an empty line after each frame.
            // Spaces and dots in the name become underscores: "My Song.mp3" gives
            // "My_Song_mp3.txt". The saver returns true after writing.
            R.id.action_export -> {
                val data = frames
                val info = getCurrentPlayInfo()
                if (info != null && data.isNotEmpty()) {
                    // 名字中的空格和点替换为下划线并添加 txt 后缀
                    val fileName = info.name.replace(" ", "_").replace(".", "_") + ".txt"
                    FileExporter.export(
                        this,
                        SavableFile(fileName, MimeTypes.getMimeType(fileName))
                            .withSaver { outputStream ->
                                outputStream.bufferedWriter().use { writer ->
                                    for (frame in data) {
                                        for (line in frame.showLines) {
                                            writer.write(line.text)
                                            writer.newLine()
                                        }
                                        writer.newLine()
                                    }
                                }
                                true
                            }
                    )
                } else {
                    ToastHelper.makeText(this, "字幕数据为空", 1).show()
                }
            }
            R.id.action_set -> {
                startActivity<SetActivity>()
            }
            // The dialog has only a cancel button; any choice is made inside StopPlayTimerView.
            R.id.action_timer -> {
                val timerView = StopPlayTimerView(this, null)
                MaterialAlertDialogBuilder(this)
                    .setTitle("Time to stop playing")
                    .setView(timerView)
                    .setNegativeButton("cancel") { dialog, _ -> dialog.dismiss() }
                    .showWithWidth()
            }
            R.id.action_words -> {
                if (frames.isNotEmpty()) {
                    val info = getCurrentPlayInfo()
                    WordListDialog(this, frames, "全部", info?.name).show()
                } else {
                    ToastHelper.makeText(this, "字幕数据为空", 1).show()
                }
            }
        }
        // super runs for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * With newController true, both the activity's old controller and the manager's player are
     * released before the new controller is assigned; it then starts and loads its play record. A
     * reused controller is only started.
     */
    @UiThread
    fun setPlayController(playController: PlayController, newController: Boolean) {
        // 释放之前的播放器
        if (newController) {
            this.playController?.releasePlayer()
            SubTitlePlayManager.player?.releasePlayer()
        }
        this.playController = playController
        playController.start()
        if (newController) {
            playController.loadPlayRecord()
            // 延迟显示 Pro 提醒，确保页面已加载
            if (isProOnlyLocked()) {
                // The pro prompt is posted 1000 ms later so the screen is laid out first.
                binding.root.postDelayed({ checkProAndPrompt() }, 1000L)
            }
        }
        // The list is refreshed first. Then each state handler is called directly with an event
        // built from the controller, bypassing the bus, so the buttons, tips, progress and
        // highlighted row match a reused player at once. Each handler still checks isSameData
        // against getCurrentPlayInfo, which now reads this controller.
        updateSubtitleList()

        val currentPlayInfo = playController.getCurrentPlayInfo()

        // 用当前播放器状态刷新界面
        if (playController.isStarted()) {
            onEvent(EventPlayStarted(currentPlayInfo))
        } else {
            onEvent(EventPlayStoped(currentPlayInfo))
        }
        onEvent(EventPlayRecycleModeChanged(currentPlayInfo, playController.mPlayRecycleMode))
        onEvent(EventAbRepeatMode(currentPlayInfo, playController.getAbRepeatTime()))
        onEvent(EventOnlyPlayCollected(playController.isOnlyPlayCollected(), currentPlayInfo))
        onEvent(EventSkipSpace(currentPlayInfo, playController.isSkipSpace()))
        onEvent(EventPlaySpeed(currentPlayInfo, playController.playSpeed))
        onEvent(EventPlayProgress(currentPlayInfo, playController.currentTime, playController.duration))
        onEvent(
            EventPlayItemProgress(
                currentPlayInfo, playController.playIndex, playController.playFrame,
                playController.itemProgress
            )
        )

        // 启用进度条拖动
        binding.lyCtrl.sbProgress.isEnabled = true

        onEvent(EventSpeedLoopMode(currentPlayInfo, playController.isSpeedLoopMode()))

        updateTipsText()
        showGuideLongPress()
    }

    /**
     * Modes 1, 2 and 3 have their own icons; any other value, including 0, shows the "all" icon.
     */
    fun updateSubTitleShowMode() {
        when (subTitleShowMode) {
            1 -> binding.lyCtrl.ivLineVisible.setImageResource(R.drawable.shape_player_icon_linevisible_first)
            2 -> binding.lyCtrl.ivLineVisible.setImageResource(R.drawable.shape_player_icon_linevisible_second)
            3 -> binding.lyCtrl.ivLineVisible.setImageResource(R.drawable.shape_player_icon_linevisible_none)
            else -> binding.lyCtrl.ivLineVisible.setImageResource(R.drawable.shape_player_icon_linevisible_all)
        }
    }

    // 按配置中的顺序切换到下一种字幕显示模式
    fun changeLineVisibleMode() {
        // Moves to the next mode in the configured order, wrapping at the end; a mode missing from
        // the config starts over at the first entry. Example with config 0, 1, 3: mode 1 goes to
        // 3, mode 3 goes to 0, and mode 2 goes to 0.
        val lineVisibleConfig = SpUtil.getSubtitleLineVisibleConfig()
        var index = lineVisibleConfig.indexOf(subTitleShowMode)
        val mode: Int
        if (index >= 0) {
            index++
            mode = lineVisibleConfig.elementAt(index % lineVisibleConfig.size)
        } else {
            mode = lineVisibleConfig.first()
        }
        setLineVisibleMode(mode)
    }

    /**
     * The shared mode is stored even when unchanged. Only a real change refreshes the icon and
     * rebinds all rows. When function-switch tips are on, a change also shows a dialog listing the
     * configured modes with the new one selected.
     */
    fun setLineVisibleMode(@LineVisible lineVisibleMode: Int) {
        val isChanged = lineVisibleMode != subTitleShowMode
        subTitleShowMode = lineVisibleMode
        if (isChanged) {
            updateSubTitleShowMode()
            adapter.notifyDataSetChanged()
            if (SpUtil.isFunctionSwitchTip()) {
                val set = SpUtil.getSubtitleLineVisibleConfig()
                val items = ArrayList<String>(4)
                if (set.contains(0)) {
                    items.add("双语")
                }
                if (set.contains(1)) {
                    items.add("英语")
                }
                if (set.contains(2)) {
                    items.add("中文")
                }
                if (set.contains(3)) {
                    items.add("隐藏")
                }
                val selectedIndex = items.indexOf(
                    when (lineVisibleMode) {
                        0 -> "双语"
                        1 -> "英语"
                        2 -> "中文"
                        else -> "隐藏"
                    }
                )
                DialogUtil.showModeChangedDialog(this, "字幕切换", items, selectedIndex)
            }
        }
    }

    /**
     * Copies the controller's lines into frames, or empties frames when there is no controller or
     * list.
     */
    fun updateSubtitleList() {
        val list = playController?.listDatas
        setSubtitleFrames(list ?: emptyList())
    }

    /**
     * Replaces the contents of frames in place rather than assigning a new list, because the
     * adapter holds this same object. Control buttons are disabled for an empty list and enabled
     * otherwise.
     */
    fun setSubtitleFrames(list: List<SubTitleFrame>) {
        frames.clear()
        frames.addAll(list)
        adapter.notifyDataSetChanged()

        if (frames.isEmpty()) {
            showControlsForEmptyList()
        } else {
            hideControlsForEmptyList()
        }
    }

    // 取消自动居中（用户滚动时）
    fun cancelAutoCenter() {
        // Records the time so that tryResumeAutoCenter waits autoCenterDelay before following
        // playback again.
        autoCenterEnabled = false
        lastUserScrollTime = System.currentTimeMillis()
        Logger.info("cancelAutoCenter")
    }

    // 用户停止滚动超过一定时间后恢复自动居中，并在需要时居中当前播放句子
    fun tryResumeAutoCenter() {
        // Called when the playing row changes. Example: a drag ending at time t leaves
        // auto-centring off for a change at t+1000 ms and turns it back on for a change at t+2000
        // ms. Centring is skipped while the user is dragging or a text selection is open.
        if (!autoCenterEnabled &&
            System.currentTimeMillis() - lastUserScrollTime > autoCenterDelay
        ) {
            resumeAutoCenter()
        }
        if (autoCenterEnabled &&
            binding.rvList.scrollState != RecyclerView.SCROLL_STATE_DRAGGING &&
            !isShowActionMode()
        ) {
            centerCurrentItem()
        }
    }

    // 提醒说明追加一行提示（同时显示多种模式时换行）
    fun appendTipLine(sb: SpannableStringBuilder, info: String?) {
        // Null or blank text adds nothing. A newline separates entries, so each active mode shows
        // on its own line.
        if (info != null && !info.isBlank()) {
            if (sb.length > 0) {
                sb.append("\n")
            }
            sb.append(info)
        }
    }

    /**
     * Disabled views are dimmed to 0.6 alpha; enableView restores full alpha.
     */
    fun disableView(view: View) {
        view.isEnabled = false
        view.alpha = 0.6f
    }

    fun enableView(view: View) {
        view.isEnabled = true
        view.alpha = 1f
    }

    /**
     * Runs on every EventPlayProgress. When isNeedShowVipDialog reports that the content needs VIP
     * and showProOnly is true or missing, it stops playback, disables ivPlay and opens the VIP
     * dialog: 9 for proOnly content, 8 otherwise. EventVipInfoChanged enables the button again.
     */
    fun checkProFeatureRestriction() {
        val currentPlayInfo = getCurrentPlayInfo()
        if (!isFinishing && currentPlayInfo != null && isNeedShowVipDialog()) {
            val showProOnly = AppConfigManager.getAppConfig()?.androidAppConfig?.showProOnly
            if (showProOnly.orTrue()) {
                playController?.stop()
                disablePlayButton()
                DialogUtil.showNeedVip(this, if (currentPlayInfo.proOnly) 9 else 8)
            }
        }
    }

    /** 空列表时禁用播放控制按钮  */
    fun showControlsForEmptyList() {
        disableView(binding.lyCtrl.ivOnlyCollected)
        disableView(binding.lyCtrl.ivSingleLoop)
        disableView(binding.lyCtrl.ivLoopN)
        disableView(binding.lyCtrl.ivSkipSpace)
        disableView(binding.lyCtrl.ivLineVisible)
        disableView(binding.lyCtrl.ivSearchSubTitle)
    }

    /** 非空列表时启用播放控制按钮  */
    fun hideControlsForEmptyList() {
        enableView(binding.lyCtrl.ivOnlyCollected)
        enableView(binding.lyCtrl.ivSingleLoop)
        enableView(binding.lyCtrl.ivLoopN)
        enableView(binding.lyCtrl.ivSkipSpace)
        // Runs after enableView so that its 0.5 alpha for speed-loop mode replaces the full alpha
        // set just before.
        refreshSkipSpace(playController?.isSkipSpace().orFalse())
        enableView(binding.lyCtrl.ivLineVisible)
        enableView(binding.lyCtrl.ivSearchSubTitle)
    }

    /**
     * 禁用播放按钮
     */
    fun disablePlayButton() {
        // The playEnabled guard turns repeated calls from each progress event into no-ops.
        if (playEnabled) {
            playEnabled = false
            binding.lyCtrl.ivPlay.isEnabled = false
        }
    }

    /**
     * 启用播放按钮
     */
    fun enablePlayButton() {
        if (!playEnabled) {
            playEnabled = true
            binding.lyCtrl.ivPlay.isEnabled = true
        }
    }

    /**
     * The ".mp3" suffix check ignores case.
     */
    fun showMp3FormatTip() {
        val isMp3 = getCurrentPlayInfo()?.audioUri?.endsWith(".mp3", true)
        if (isMp3.orFalse()) {
            MaterialAlertDialogBuilder(getActivity())
                .setTitle("格式提醒")
                .setMessage("android系统，mp3音频文件无法精准的跳转到某一个时间点，与关键帧有关，不推荐！建议导入m4a格式的音频，可以通过格式工厂等软件转换格式。")
                .setNegativeButton("知道了") { dialog, _ -> dialog.dismiss() }
                .showWithWidth()
        }
    }

    /**
     * 获取列表底部被控制栏遮挡的高度
     */
    fun getListBottomOffset(): Int {
        // Example: a list 1800 px high, a control bar top of 1500 and a tips height of 60 give 360
        // px, which is passed to RecyclerViewUtil as the bottom offset.
        val listHeight = binding.rvList.height
        val controlBarTop = binding.lyCtrl.lyPlayCtrl.top
        return listHeight - controlBarTop + binding.tvTips.height
    }

    /**
     * An out-of-range playIndex, such as -1 before any line plays, falls back to the first row.
     * headerCount turns the frame index into a list position. Focus moves to the root layout
     * before scrolling, and the auto-centre button is hidden whether or not a scroll was needed.
     */
    fun centerCurrentItem() {
        val playController = this.playController ?: return
        var playIndex = playController.playIndex
        if (playIndex < 0 || playIndex >= frames.size) {
            playIndex = 0
        }
        val bottomOffset = getListBottomOffset()
        if (!RecyclerViewUtil.isCenter(playIndex + headerCount, binding.rvList, layoutManager, 0, bottomOffset)) {
            binding.rvList.clearFocus()
            binding.lyActRoot.requestFocus()
            RecyclerViewUtil.center(playIndex + headerCount, binding.rvList, layoutManager, 0, bottomOffset)
        }
        binding.btnAutoCenter.visibility = View.GONE
    }

    /**
     * 判断是否需要弹出付费弹框（1秒内只检查一次）
     */
    fun isNeedShowVipDialog(): Boolean {
        // Content counts as paid when proOnly is set, or when it is neither isNordetro content nor
        // under the import folder. Within 1000 ms of the last real check the method returns false
        // without checking, so callers see true at most once per second.
        val playInfo = getCurrentPlayInfo()
        if (playInfo != null) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastProOnlyCheckTime > 1000L) {
                lastProOnlyCheckTime = currentTime
                // 付费内容，或者既不是自带内容也不是导入目录中的文件
                val isPaid = playInfo.proOnly ||
                    !playInfo.isNordetro && !playInfo.audioUri.startsWith(FileConfiger.getImportFolder())
                if (isPaid && !VipFuncManager.isCanUse(9)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 检查当前内容是否被 Pro 限制锁定
     */
    fun isProOnlyLocked(): Boolean {
        // True only for proOnly content, a non-VIP user and a showProOnly config that is
        // explicitly false; a missing config counts as true and leaves the content unlocked.
        // checkProFeatureRestriction acts on the opposite config values.
        val playInfo = getCurrentPlayInfo()
        if (playInfo?.proOnly.orFalse() && !VipNative.isVip(AppContextHolder.getAppContext(), appType)) {
            val showProOnly = AppConfigManager.getAppConfig()?.androidAppConfig?.showProOnly
            if (!showProOnly.orTrue()) {
                return true
            }
        }
        return false
    }

    fun getCurrentPlayInfo(): PlayInfo? = playController?.getCurrentPlayInfo()

    /**
     * Sets the title, loads the header cover and sets a blurred, color-filtered copy of the cover
     * as the screen background. Without a cover URL, the header image is hidden and the default
     * cover resource is used for the background instead.
     */
    fun bindPlayInfo(playInfo: PlayInfo) {
        title = playInfo.name
        val coverUrl = playInfo.coverUrl
        val requestBuilder: RequestBuilder<Drawable>
        val backgroundTarget: SizedTarget<Drawable>
        if (!coverUrl.isNullOrBlank()) {
            ivCover.visibility = View.VISIBLE
            Glide.with(this).asDrawable().load(playInfo.coverUrl).into(ivCover)
            val showProOnly = AppConfigManager.getAppConfig()?.androidAppConfig?.showProOnly
            tvProOnly.visibility = if (playInfo.proOnly && showProOnly.orTrue()) View.VISIBLE else View.GONE
            // 封面模糊后作为页面背景
            val transformation = MultiTransform(ColorFilterTransform(0x99000000.toInt()), BlurTransform(15, 3))
            // BlurTransformation(15, 3) means radius 15 with sampling 3, combined with the color
            // filter through MultiTransformation.
            requestBuilder = Glide.with(this).asDrawable().dontAnimate()
                .load(playInfo.coverUrl)
                .apply(ImageRequestOptions.bitmapTransform(transformation))
            // The target fixes the width at 150 dp and passes Int.MIN_VALUE, which is Glide's
            // SIZE_ORIGINAL, as the height. The default-cover branch uses 80 dp.
            backgroundTarget = object : SizedTarget<Drawable>(dpToPx(150f), Int.MIN_VALUE) {
                override fun onResourceReady(resource: Drawable, transition: ResourceTransition<in Drawable>?) {
                    binding.lyActRoot.background = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            }
        } else {
            ivCover.visibility = View.GONE
            val transformation = MultiTransform(ColorFilterTransform(0x99000000.toInt()), BlurTransform(15, 3))
            requestBuilder = Glide.with(this).asDrawable().centerCrop()
                .load(R.mipmap.default_cover)
                .apply(ImageRequestOptions.bitmapTransform(transformation))
            backgroundTarget = object : SizedTarget<Drawable>(dpToPx(80f), Int.MIN_VALUE) {
                override fun onResourceReady(resource: Drawable, transition: ResourceTransition<in Drawable>?) {
                    binding.lyActRoot.background = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            }
        }
        requestBuilder.into(backgroundTarget)
    }

    /** 当前播放句子不在列表中央时显示自动居中按钮  */
    fun updateAutoCenterButton() {
        // The button shows only while a valid playing row is not centred; an out-of-range index
        // leaves the button as it is.
        val playController = this.playController ?: return
        val playIndex = playController.playIndex
        if (playIndex >= 0 && playIndex < frames.size) {
            val isCentered = RecyclerViewUtil.isCenter(
                playIndex + headerCount, binding.rvList, layoutManager, 0, getListBottomOffset()
            )
            binding.btnAutoCenter.visibility = if (isCentered) View.GONE else View.VISIBLE
        }
    }

    // 更新提醒说明（当前开启的播放模式）
    fun updateTipsText() {
        // Example: recycle mode 1 with starred-only and skip-space on gives three lines: the
        // single-loop text, the starred text, and the skip text followed by getListAllTime
        // formatted with formatShort. Single loop is checked first, so the single-loop and
        // speed-loop lines never both appear. An empty builder hides the tips view.
        val tipBuilder = SpannableStringBuilder()
        val playController = playController
        if (playController != null) {
            if (playController.mPlayRecycleMode == 1) {
                appendTipLine(tipBuilder, singleLoopText)
            } else if (playController.isSpeedLoopMode()) {
                appendTipLine(tipBuilder, speedLoopText)
            }

            if (playController.isOnlyPlayCollected()) {
                appendTipLine(tipBuilder, onlyCollectedText)
            }

            val abRepeatTime = playController.getAbRepeatTime()
            if (abRepeatTime != null) {
                appendTipLine(
                    tipBuilder,
                    "AB复读段：" + TimeFormatter.formatHms(abRepeatTime.startTime.toLong()) + " ~ " +
                        TimeFormatter.formatHms(abRepeatTime.endTime.toLong())
                )
            }

            if (playController.isSkipSpace()) {
                appendTipLine(tipBuilder, skipSpaceText + TimeFormatter.formatShort(playController.getListAllTime().toLong()))
            }
        }

        if (tipBuilder.length > 0) {
            binding.tvTips.visibility = View.VISIBLE
            binding.tvTips.text = tipBuilder
        } else {
            binding.tvTips.visibility = View.GONE
        }
    }

    /**
     * Each guide is shown once, because its flag is saved before it is shown.
     */
    fun showGuideSlideLeft() {
        if (!SpUtil.isShowGuideSlideLeft()) {
            SpUtil.setShowGuideSlideLeft(true)
            binding.lyGuideSlideLeft.root.visibility = View.VISIBLE
            val btnGuide = binding.lyGuideSlideLeft.root.findViewById<View>(R.id.btnGuideLeftKnown)
            btnGuide.setOnClickListener {
                binding.lyGuideSlideLeft.root.visibility = View.GONE
            }
        }
    }

    /**
     * The long-press guide comes first. Dismissing it, or having seen it already, leads to the
     * slide-left guide.
     */
    fun showGuideLongPress() {
        if (!SpUtil.isShowGuideLongPress()) {
            SpUtil.setShowGuideLongPress(true)
            // MIUI 使用短按引导，其他系统使用长按引导
            val rootView = if (SystemProps.isMiui) binding.lyGuideShortClick.root else binding.lyGuideLongPress.root
            rootView.visibility = View.VISIBLE
            val btnGuide = rootView.findViewById<View>(R.id.btnGuideKnown)
            btnGuide.setOnClickListener {
                rootView.visibility = View.GONE
                showGuideSlideLeft()
            }
        } else {
            showGuideSlideLeft()
        }
    }

    /**
     * In mode 1 the button shows the normal-mode icon with the "changed" tint; in any other mode
     * it shows the single-loop icon with the normal tint.
     */
    fun refreshPlayRecycleMode(@PlayRecycleMode playRecycleMode: Int) {
        if (playRecycleMode == 1) {
            binding.lyCtrl.ivSingleLoop.setImageResource(R.mipmap.icon_play_recycle_mode_normal)
            binding.lyCtrl.ivSingleLoop.imageTintList = ColorResources.getColorStateList2(this, R.color.color_player_ctrl_btn_changed)
        } else {
            binding.lyCtrl.ivSingleLoop.setImageResource(R.mipmap.icon_play_recycle_mode_single_loop)
            binding.lyCtrl.ivSingleLoop.imageTintList = ColorResources.getColorStateList2(this, R.color.color_player_ctrl_btn_normal)
        }
        updateTipsText()
    }

    fun refreshSkipSpace(isSkipSpace: Boolean) {
        // 跟读模式下跳过背景音不可用，按钮半透明
        val isOpenSpeedLoop = playController?.isSpeedLoopMode().orFalse()
        binding.lyCtrl.ivSkipSpace.alpha = if (isOpenSpeedLoop) 0.5f else 1f

        if (isSkipSpace) {
            binding.lyCtrl.ivSkipSpace.imageTintList = ColorResources.getColorStateList2(this, R.color.color_player_ctrl_btn_changed)
        } else {
            binding.lyCtrl.ivSkipSpace.imageTintList = ColorResources.getColorStateList2(this, R.color.color_player_ctrl_btn_normal)
        }
        updateTipsText()
    }

    /**
     * Resets lastUserScrollTime but does not scroll; scrolling happens in centerCurrentItem or the
     * next tryResumeAutoCenter.
     */
    fun resumeAutoCenter() {
        autoCenterEnabled = true
        lastUserScrollTime = 0L
        Logger.info("resumeAutoCenter")
    }

    fun refreshAbRepeatMode(abRepeatTime: TimeRange?) {
        if (abRepeatTime != null) {
            binding.lyCtrl.ivAbRepeat.imageTintList = ColorResources.getColorStateList2(this, R.color.color_player_ctrl_btn_changed)
        } else {
            binding.lyCtrl.ivAbRepeat.imageTintList = ColorResources.getColorStateList2(this, R.color.color_player_ctrl_btn_normal)
        }
        updateTipsText()
    }

    // ==================== 事件处理 ====================

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAbRepeatMode) {
        // Most handlers below start with the same filter: an event whose playInfo is not
        // isSameData with the current info belongs to another player and is ignored.
        val info = getCurrentPlayInfo()
        if (!event.playInfo.isSameData(info)) {
            return
        }
        refreshAbRepeatMode(event.abRepeatTime)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventPlayerListIndexChanged) {
        // 仅处理本页面对应的播放器事件
        if (event.playController == playController) {
            bindPlayInfo(event.playController.getCurrentPlayInfo())
        }
    }

    /**
     * 当AB复读时间段与标星字幕时间没有交集时提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventCollectedDatasNoIntersectionWithAbRepeat) {
        val info = getCurrentPlayInfo()
        if (!event.playInfo.isSameData(info)) {
            return
        }
        MaterialAlertDialogBuilder(this)
            .setTitle("提示")
            .setMessage("当前AB复读时间段，与标星字幕时间没有交集，无法切换到标星播放模式")
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .showWithWidth()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventPlayerSubtitleUpdated) {
        // Subtitle updates for this controller reload the list and centre the playing line whether
        // or not autoCenterEnabled is set.
        if (event.playController == playController) {
            updateSubtitleList()
            centerCurrentItem()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEvent(event: EventCurrentPlayerChanged) {
        // Finishes when the global player has been cleared; otherwise the base class handles the
        // change.
        if (SubTitlePlayManager.player == null) {
            finish()
        } else {
            super.onEvent(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventGoToPlayLine) {
        val info = getCurrentPlayInfo()
        val srtxObjectId = event.data.srtxObjectId
        // Compares the line's srtxObjectId with the id SubtitleFileManager picks for the current
        // subtitle, using an empty URI when none is set, and plays the line at that position on a
        // match.
        if (srtxObjectId == SubtitleFileManager.pickSrtxObjectId(info?.srtxObjectId, info?.srtxUri ?: "")) {
            playController?.play(event.data.position)
        }
    }

    /**
     * 只播放标星字幕模式下没有标星句子时提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventNoCollectedData) {
        val info = getCurrentPlayInfo()
        if (!event.playInfo.isSameData(info)) {
            return
        }
        MaterialAlertDialogBuilder(this)
            .setTitle("提示")
            .setMessage("没有标记句子，向左侧滑字幕对句子进行标记")
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .showWithWidth()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventPauseVideoBecauseCover) {
        playController?.stop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayError) {
        val info = getCurrentPlayInfo()
        if (!event.playInfo.isSameData(info)) {
            return
        }
        // Dismisses the loading view. The error dialog cannot be cancelled, and its only button
        // closes the screen and clears the manager's player, so the next launch cannot reuse it
        // and builds a new one.
        dismissLoading()
        VerticalChoiceButtonView(this)
            .setTitle("播放错误")
            .setMessage("播放器发生异常：" + event.error)
            .addButton("退出重新尝试", R.color.app_blue) {
                finish()
                SubTitlePlayManager.player = null
            }
            .createDialog().setCancelable(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubTitleFrameUpdated) {
        // Copies the update into the first frame with the same id and rebinds all rows.
        val frameId = event.frame.id
        for (frame in frames) {
            if (frame.id == frameId) {
                frame.update(event.frame)
                adapter.notifyDataSetChanged()
                break
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayItemProgress) {
        val info = getCurrentPlayInfo()
        if (!event.playInfo.isSameData(info)) {
            return
        }
        val position = event.position
        if (position >= frames.size) {
            return
        }
        currentProgress = if (position >= 0) event.positionProgress else 0f
        val lastPosition = currentPlayPosition
        if (lastPosition != position) {
            // 播放句子切换，刷新新旧两项
            currentPlayPosition = position
            if (lastPosition >= 0) {
                adapter.notifyItemChanged(lastPosition)
            }
            if (currentPlayPosition >= 0) {
                adapter.notifyItemChanged(currentPlayPosition)
            }
            tryResumeAutoCenter()
        } else {
            // 同一句内只更新进度条和跟读信息，避免整项刷新
            val progressBar = binding.rvList.findViewWithTag<VerticalProgressBar>("pbProgress" + position)
            progressBar?.setProgress(currentProgress)
            // findViewWithTag returns null for rows that are off screen, so each lookup is
            // checked; such rows get correct values when they are bound again.
            if (event.positionProgress < 0.05 && playController?.isSpeedLoopMode() == true) {
                val tvSpeedLoopIndex = binding.rvList.findViewWithTag<TextView>("tvSpeedLoopIndex" + position)
                if (tvSpeedLoopIndex != null) {
                    if (playController?.isSpeedLoopMode() == true) {
                        tvSpeedLoopIndex.visibility = View.VISIBLE
                        val loopSpeed = playController?.currentLoopSpeed()
                        if (loopSpeed != null) {
                            tvSpeedLoopIndex.text = (loopSpeed.total - loopSpeed.index).toString()
                        } else {
                            tvSpeedLoopIndex.text = ""
                        }
                    } else {
                        tvSpeedLoopIndex.visibility = View.GONE
                    }
                }
                val tvSpeedLoopSpeed = binding.rvList.findViewWithTag<TextView>("tvSpeedLoopSpeed" + position)
                if (tvSpeedLoopSpeed != null) {
                    if (playController?.isSpeedLoopMode() == true) {
                        tvSpeedLoopSpeed.visibility = View.VISIBLE
                        val loopSpeed = playController?.currentLoopSpeed()
                        if (loopSpeed != null) {
                            tvSpeedLoopSpeed.text = "x" + loopSpeed.speed
                        } else {
                            tvSpeedLoopSpeed.text = ""
                        }
                    } else {
                        tvSpeedLoopSpeed.visibility = View.GONE
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubTitleItemClicked) {
        val currentPlayInfo = getCurrentPlayInfo()
        // Plays the clicked frame only when the click came from the subtitle file this screen
        // plays, compared by srtxUri.
        if (event.subtitleUri == currentPlayInfo?.srtxUri) {
            playController?.play(event.frame, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayLoadUri) {
        val info = getCurrentPlayInfo()
        if (!event.playInfo.isSameData(info)) {
            return
        }
        // The loading view stays until EventPlayPrepared or EventPlayError dismisses it.
        showLoading("")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubtitleFileModified) {
        // 仅处理当前播放的字幕文件更新
        val info = getCurrentPlayInfo()
        if (playController != null) {
            // Reloads only when the modified id matches the one picked for the current subtitle,
            // using the same id rule as EventGoToPlayLine.
            if (event.uris == SubtitleFileManager.pickSrtxObjectId(info?.srtxObjectId, info?.srtxUri ?: "")) {
                loadSubtitleAsync()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayPrepared) {
        val info = getCurrentPlayInfo()
        if (!event.playInfo.isSameData(info)) {
            return
        }
        dismissLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventVipInfoChanged) {
        // Enables play again only when a check disabled it and the user is now VIP.
        if (VipNative.isVip(this, appType) && !playEnabled) {
            enablePlayButton()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayProgress) {
        // 用户拖动进度条时不更新
        if (isSeekTracking) {
            return
        }
        if (!event.playInfo.isSameData(getCurrentPlayInfo())) {
            return
        }
        // The bar's max changes only when the total differs, and the total-time label is refreshed
        // at the same time.
        if (binding.lyCtrl.sbProgress.max != event.totalTime) {
            binding.lyCtrl.sbProgress.max = event.totalTime
            binding.lyCtrl.tvTotalTime.text = TimeFormatter.formatHms(event.totalTime.toLong())
        }
        binding.lyCtrl.sbProgress.progress = event.curTime
        binding.lyCtrl.tvCurTime.text = TimeFormatter.formatHms(event.curTime.toLong())
        checkProFeatureRestriction()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayRecycleModeChanged) {
        val info = getCurrentPlayInfo()
        if (!event.playInfo.isSameData(info)) {
            return
        }
        refreshPlayRecycleMode(event.playRecycleMode)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlaySpeed) {
        val info = getCurrentPlayInfo()
        if (!event.playInfo.isSameData(info)) {
            return
        }
        // Shows the speed rounded to one decimal after "x", e.g. x1.5.
        binding.lyCtrl.tvSpeed?.text = "x" + NumberUtils.roundFloat(event.speed, 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayStarted) {
        val info = getCurrentPlayInfo()
        if (!event.playInfo.isSameData(info)) {
            return
        }
        binding.lyCtrl.ivPlay.setImageResource(R.mipmap.icon_play_pause)
        binding.lyCtrl.ivPlay.imageTintList = ColorResources.getColorStateList2(this, R.color.color_player_ctrl_btn_changed)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayStoped) {
        val info = getCurrentPlayInfo()
        if (!event.playInfo.isSameData(info)) {
            return
        }
        binding.lyCtrl.ivPlay.setImageResource(R.mipmap.icon_play_start)
        binding.lyCtrl.ivPlay.imageTintList = ColorResources.getColorStateList2(this, R.color.color_player_ctrl_btn_normal)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerCtrlNext) {
        // These control events act on this screen's controller without any playInfo check.
        playController?.playNext()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerCtrlPause) {
        playController?.stop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerCtrlPlay) {
        playController?.start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerCtrlPlayOrPause) {
        playController?.startOrStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerCtrlPre) {
        playController?.playPre()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSkipSpace) {
        val info = getCurrentPlayInfo()
        if (!event.playInfo.isSameData(info)) {
            return
        }
        refreshSkipSpace(event.isSkipSpace)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSpeedLoopMode) {
        val info = getCurrentPlayInfo()
        if (!event.playInfo.isSameData(info)) {
            return
        }
        // Speed-loop mode affects the skip-space alpha, the recycle icon and the playing row's
        // loop counters, so all three are refreshed after the icon.
        if (event.isSpeedLoopMode) {
            binding.lyCtrl.ivLoopN.setImageResource(R.mipmap.icon_play_recycle_mode_loop_n_close)
            binding.lyCtrl.ivLoopN.imageTintList = ColorResources.getColorStateList2(this, R.color.color_player_ctrl_btn_changed)
        } else {
            binding.lyCtrl.ivLoopN.setImageResource(R.mipmap.icon_play_recycle_mode_loop_n)
            binding.lyCtrl.ivLoopN.imageTintList = ColorResources.getColorStateList2(this, R.color.color_player_ctrl_btn_normal)
        }
        updateTipsText()
        // 跟读模式会影响跳过背景音和单句复读的显示
        refreshSkipSpace(playController?.isSkipSpace().orFalse())
        refreshPlayRecycleMode(playController?.mPlayRecycleMode ?: 0)
        if (currentPlayPosition >= 0) {
            adapter.notifyItemChanged(currentPlayPosition)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventStopPlayTimerChanged) {
        updateTimerIconTint()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventStopTimerReached) {
        // Stops playback when the stop timer fires; the timer icon is recolored separately on
        // EventStopPlayTimerChanged.
        Logger.info("StopPlayTimer  ActPlayerController" + playController + "  stop")
        playController?.stop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSubTitleListChanged) {
        val info = getCurrentPlayInfo()
        if (!event.playInfo.isSameData(info)) {
            return
        }
        // Replaces the list with the lines carried by the event, which also updates the empty-list
        // control state.
        setSubtitleFrames(event.listLines)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventNewWordAdded) {
        // Rebinds all rows so that setNewWordSpannable applies the highlighting again after a word
        // is added or deleted.
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventNewWordDeleted) {
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventOnlyPlayCollected) {
        val info = getCurrentPlayInfo()
        // playInfo is cast to PlayInfo before the usual isSameData check.
        if (!(event.playInfo as PlayInfo).isSameData(info)) {
            return
        }
        if (event.isOnlyPlayCollected) {
            binding.lyCtrl.ivOnlyCollected.setImageResource(R.mipmap.icon_play_only_collected)
            binding.lyCtrl.ivOnlyCollected.imageTintList = ColorResources.getColorStateList2(this, R.color.color_player_ctrl_btn_changed)
        } else {
            binding.lyCtrl.ivOnlyCollected.setImageResource(R.mipmap.icon_play_not_only_collected)
            binding.lyCtrl.ivOnlyCollected.imageTintList = ColorResources.getColorStateList2(this, R.color.color_player_ctrl_btn_normal)
        }
        updateTipsText()
        // Changing the starred-only mode turns auto-centring back on so the list follows the new
        // playing line.
        resumeAutoCenter()
    }

    /**
     * Holds the same list object as frames, not a copy, so the activity changes its contents and
     * then notifies. Positions here are frame indices without the header.
     */
    inner class SubTitlePlayAdapter(datas: List<SubTitleFrame>) : RecyclerView.Adapter<SubTitlePlayViewHolder>() {
        val datas: List<SubTitleFrame> = datas

        override fun onBindViewHolder(holder: SubTitlePlayViewHolder, position: Int) {
            holder.setData(datas[position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubTitlePlayViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.itemview_subtitle_play, parent, false)
            return SubTitlePlayViewHolder(view)
        }

        override fun getItemCount(): Int {
            return datas.size
        }
    }
}
