/*
 * Downloads, locates and deletes the audio and subtitle files of a resource, builds an audio-only
 * ExoPlayer, and binds subtitle rows to views. The main path is EnttResourceSubFile.download. It
 * fills in the two LeanFile records when they are missing, then fetches the audio and then the
 * subtitle. It reports progress through calculateProgress as a budget of 5 (metadata), 90 (audio)
 * and 5 (subtitle). It ends by saving status Success and raising the parent's count. The path
 * helpers join FileConfiger.downloadPath with each file's saveFileName and return null on a blank
 * name; isDownloadSuccess, getPlayInfo and the delete helpers all depend on them.
 * setNewWordSpannable shows text at once and colours matched words on a background thread.
 */
package com.nordetro.logic

import com.nordetro.model.DownloadStatus
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.appcompat.app.AlertDialog

import app.download.EncryptedMediaDownloader
import app.download.FileDownloader
import app.download.FileDownloader2
import app.download.MatchedWordFinder
import app.download.PlkDownloader
import app.download.SubtitleFileManager
import app.database.SubTitleFrameStore
import ext.isTrue
import ext.orZero
import app.settings.LanguageConfig
import app.translation.NewWordRegistry
import app.translation.logDebug
import app.translation.showStyledDialog
import app.util2.ActivityTracker
import app.util2.AppContextHolder
import app.util2.ClientInfo
import app.util2.MediaDurationReader as DurationHelper
import app.util2.FileHelper
import app.util2.Logger
import app.util2.MainThreadUtils
import app.util2.StackTraceUtil
import app.util2.TimeFormatter

import cn.leancloud.LCFile
import cn.leancloud.LCObject
import cn.leancloud.LCQuery

import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.nordetro.FileConfiger
import com.nordetro.R
import com.nordetro.appType
import com.nordetro.databinding.ItemviewPlayerSubtitleListBinding
import com.nordetro.db.EnttResourceDB
import com.nordetro.db.EnttResourceSubFileDB
import com.nordetro.db.ResDailyPlayStatisticsDB
import com.nordetro.model.PlayInfo
import com.nordetro.privacyUrl
import com.nordetro.userServiceUrl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.nordetro.util.SpUtil
import com.jallarix.common.model.EnttResource
import com.jallarix.common.model.EnttResourceSubFile
import com.jallarix.common.model.LeanFile
import com.jallarix.common.model.ProgressListener
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.util.LogRecorder
import com.jallarix.jni.VipNative
import com.jallarix.logic.AccountManager
import com.jallarix.model.AndroidAppConfig
import com.jallarix.ui.activity.account.AccountRegistActivity

import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * One executor with a single worker thread, shared by every doAsyncSingleThread caller, so tasks
 * run strictly one after another and a slow task delays all later ones.
 */
val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

/**
 * The receiver is held only through a WeakReference in the AnkoAsyncContext, so the task does not
 * keep it alive. Any Throwable from the task is caught and printed, so the returned Future
 * completes normally even when the task fails.
 */
fun <T> T.doAsyncSingleThread(task: (AnkoAsyncContext<T>) -> Unit): Future<*>? {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit(Runnable {
        try {
            task.invoke(context)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    })
}

/**
 * Returns null when the subtitle LeanFile or its save name is missing or blank. Otherwise it joins
 * the folder and name with "/", e.g. folder "/d" and name "a.srtx" give "/d/a.srtx".
 */
fun EnttResourceSubFile.getSrtFilePath(): String? {
    val srtFileName = getSrtFileName()
    return if (srtFileName == null || srtFileName.isBlank()) {
        null
    } else {
        getDownloadFolder() + "/" +
                srtFileName
    }
}

fun EnttResourceSubFile.getSrtFileName(): String? {
    return srtxLeanFile?.saveFileName
}

/**
 * Status Success alone is not enough: both LeanFile records must be loaded and both files must
 * still exist on disk, otherwise the result is false.
 */
fun EnttResourceSubFile.isDownloadSuccess(): Boolean {
    if (downloadStatus != DownloadStatus.Success) {
        return false
    }
    if (audioLeanFile != null && srtxLeanFile != null) {
        val audioFile = File(this.getAudioFilePath())
        val srtFile = File(this.getSrtFilePath())
        if (audioFile.exists() && srtFile.exists()) {
            return true
        }
    }
    return false
}

/**
 * 从本地文件夹中移除文件
 */
fun EnttResourceSubFile.deleteAllFile() {
    // For each of audio and subtitle, it deletes the file itself, the cache path derived by each
    // of the three downloaders, and a ".cache" sibling. A null path skips that group.
    val audioFilePath = getAudioFilePath()
    if (audioFilePath != null) {
        FileHelper.deleteFile(audioFilePath)
        FileHelper.deleteFile(EncryptedMediaDownloader.buildCachePath(audioFilePath))
        FileHelper.deleteFile(PlkDownloader.buildCachePath(audioFilePath))
        FileHelper.deleteFile(FileDownloader2.buildCachePath(audioFilePath))
        FileHelper.deleteFile("$audioFilePath.cache")
    }
    val srtFilePath = getSrtFilePath()
    if (srtFilePath != null) {
        FileHelper.deleteFile(srtFilePath)
        FileHelper.deleteFile(EncryptedMediaDownloader.buildCachePath(srtFilePath))
        FileHelper.deleteFile(PlkDownloader.buildCachePath(srtFilePath))
        FileHelper.deleteFile(FileDownloader2.buildCachePath(srtFilePath))
        FileHelper.deleteFile("$srtFilePath.cache")
    }
    // srtx_fileId must be non-null here; otherwise this throws after the files above are already
    // gone.
    SubTitleFrameStore.removeFrames(this.srtx_fileId!!)
}

/**
 * Every sub file uses the same folder, whatever the instance's fields hold.
 */
fun EnttResourceSubFile.getDownloadFolder(): String {
    return FileConfiger.downloadPath
}

/**
 * The view is re-enabled time ms later (1000 by default) through the view's own post queue.
 * Calling it again inside that window queues another re-enable without cancelling the first.
 */
fun View.disableAWhile(time: Long = 1000) {
    isEnabled = false
    postDelayed({ isEnabled = true }, time)
}

fun ExoPlayer.getExoDuration(uri: String): Long {
    val exoDuration: Long = this.duration
    // 时长为 0 或未知（-9223372036854775807）时，改为从文件读取时长
    return if (exoDuration == 0L || exoDuration == C.TIME_UNSET) DurationHelper.getDuration(
        uri
    ).toLong() else exoDuration
}


/**
 * Returns null when the audio path, audio_fileId, srtx_fileId or subtitle path is null or blank.
 * Otherwise the title is the resource title plus the 1-based position, e.g. "Lesson" at position 2
 * gives "Lesson 3".
 */
fun EnttResourceSubFile.getPlayInfo(enttResource: EnttResource, position: Int): PlayInfo? {
    val audioFilePath = getAudioFilePath()
    val srtFilePath = getSrtFilePath()
    if (audioFilePath == null || audioFilePath.isBlank()) {
        return null
    } else {
        return when {
            audio_fileId == null || audio_fileId!!.isBlank() -> {
                null
            }

            srtx_fileId == null || srtx_fileId!!.isBlank() -> {
                null
            }

            srtFilePath == null || srtFilePath.isBlank() -> {
                null
            }

            else -> PlayInfo(
                enttResource.title.orEmpty() + " " + (position + 1),
                enttResource.cover?.url,
                audio_fileId!!,
                audioFilePath,
                srtx_fileId!!,
                srtFilePath,
                true,
                enttResource.proOnly,
            )
        }
    }
}

fun EnttResource.downloadFullSubFile(
    lis: FileDownloader.ProgressListener2?,
): String? {
    if (srtxFile == null) {
        return null
    } else {
        val srtFilePath = getFullSrtFilePath() ?: return null
        if (srtFilePath.isBlank()) {
            return null
        } else {
            val srtFile = File(srtFilePath)
            // A file on disk at least as large as the expected size counts as complete. Full
            // progress is reported once and the network is skipped.
            if (srtFile.exists() && srtFile.length() >= srtxFile!!.size) {
                lis?.onProgress(srtxFile!!.size, srtxFile!!.size)
                return srtFile.absolutePath
            }

            // The absolute path is returned only when FileDownloader.download reports success;
            // otherwise the result is null.
            return if (FileDownloader.download(srtxFile!!.url!!, srtFile, lis)) srtFile.absolutePath else null
        }
    }
}

fun EnttResource.getFullSrtFilePath(): String? {
    val srtFileName = getFullSrtFileName()
    return if (srtFileName == null || srtFileName.isBlank()) {
        null
    } else {
        FileConfiger.downloadPath + "/" +
                srtFileName
    }
}

fun EnttResource.getFullSrtFileName(): String? {
    return srtxFile?.saveFileName
}

/**
 * Only raises the flag. A running download sees it through its listeners' isCanceled and its
 * checks before each file, and reportProgress stops forwarding progress.
 */
fun EnttResourceSubFile.cancelDownload() {
    isCanceled = true
}

fun createExoPlayer(): ExoPlayer {
    // Constant-bitrate seeking lets ExoPlayer seek in files that have no seek index, by estimating
    // positions from the bitrate.
    val extractorsFactory: DefaultExtractorsFactory = DefaultExtractorsFactory()
        .setConstantBitrateSeekingEnabled(true)

    val mediaSourceFactory = DefaultMediaSourceFactory(
        AppContextHolder.getAppContext(), extractorsFactory
    )

    val renderFactory =
        DefaultRenderersFactory(AppContextHolder.appContext);

    val player = ExoPlayer.Builder(
        AppContextHolder.getAppContext(),
        renderFactory,
        mediaSourceFactory
    ).build()


    // Audio stays enabled and English is preferred under both its two-letter and three-letter
    // codes, while video and text tracks are turned off.
    player.trackSelectionParameters = player.trackSelectionParameters
        .buildUpon()
        .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
        .setPreferredAudioLanguages(Locale.ENGLISH.language, Locale.ENGLISH.isO3Language).setTrackTypeDisabled(
            C.TRACK_TYPE_VIDEO, true
        )
        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
        .build()
    // EXACT seeking lands on the requested position instead of a nearby sync point.
    player.setSeekParameters(SeekParameters.EXACT);
    return player
}

/**
 * The dialog closes itself after timeMs on the main thread. It is returned so the caller can
 * dismiss it earlier.
 */
fun MaterialAlertDialogBuilder.fixShowAWhile(timeMs: Long): AlertDialog {
    val dialog = this.showStyledDialog()
    MainThreadUtils.postDelayedOnMainThread({ dialog.dismiss() }, timeMs)
    return dialog
}

/**
 * Once the sub file is canceled, progress is no longer forwarded. The value passed on is the 0–1
 * fraction from calculateProgress.
 */
fun reportProgress(
    resSubFile: EnttResourceSubFile,
    lis: ProgressListener,
    baseProgress: Ref.IntRef,
    audioProgress: Ref.IntRef,
    srtProgress: Ref.IntRef
) {
    if (!resSubFile.isCanceled) {
        lis.onProgress(calculateProgress(baseProgress, audioProgress, srtProgress))
    }
}

/**
 * Runs synchronously on the calling thread, including the LeanCloud query. Progress is budgeted as
 * 5 for metadata, 90 for audio and 5 for subtitle. Each failing path calls lis.onError and
 * returns, and only a total of 100 leads to onSuccess.
 */
fun EnttResourceSubFile.download(lis: ProgressListener) {
    // Clears any earlier cancel so it does not abort this new run.
    isCanceled = false
    val baseProgress = Ref.IntRef()
    val audioProgress = Ref.IntRef()
    val srtProgress = Ref.IntRef()

    try {
        if (audioLeanFile == null || srtxLeanFile == null) {
            // Looks up both file records in the "_File" class with a single query on their
            // objectIds.
            val query = LCQuery<LCObject>("_File")
            query.whereContainedIn("objectId", listOf(audio_fileId, srtx_fileId))
            val list = query.find()
            // The result is used only when exactly two records come back. Otherwise the LeanFiles
            // stay null and the check below reports an error.
            if (list != null && !list.isEmpty() && list.size == 2) {
                val iter = list.iterator()
                while (iter.hasNext()) {
                    val file: LCObject = iter.next()
                    // Any record whose id is not audio_fileId is taken as the subtitle file.
                    if (file.objectId == audio_fileId) {
                        audioLeanFile = if (file is LCFile) {
                            LeanFile(file)
                        } else {
                            LeanFile(file)
                        }
                    } else {
                        srtxLeanFile = if (file is LCFile) {
                            LeanFile(file)
                        } else {
                            LeanFile(file)
                        }
                    }
                }

                if (audioLeanFile != null && srtxLeanFile != null) {
                    // totalBytes is the sum of both file sizes. The row is saved, and the database
                    // id is adopted only when the instance had none yet (id below 1).
                    totalBytes = audioLeanFile!!.size + srtxLeanFile!!.size
                    val id = EnttResourceSubFileDB.createOrUpdate(this)
                    if (this.id < 1L) {
                        this.id = id
                    }
                }
            }
        }

        // The metadata share of 5 is granted even when the LeanFiles were already loaded before
        // this call.
        baseProgress.element = 5

        if (audioLeanFile == null || srtxLeanFile == null) {
            lis.onError()
            Logger.logDebug("EnttResource download error: LeanFile = null")
            return
        }

        reportProgress(this, lis, baseProgress, audioProgress, srtProgress)

        // 音频占总进度的 90%
        val audioFile = File(this.getAudioFilePath())
        // A file at least as large as expected counts as fully downloaded, giving 5 + 90 = 95,
        // reported as 0.95.
        if (audioFile.exists() && audioFile.length() >= audioLeanFile!!.size) {
            audioProgress.element = 90
            reportProgress(this, lis, baseProgress, audioProgress, srtProgress)
        } else {
            if (this.isCanceled) {
                lis.onError()
                return
            }

            // Scales bytes to the 0–90 audio share, e.g. offset 500 of a 1000-byte file gives 45.
            // A report is sent only when that whole number changes, which caps reports at about
            // 90.
            val audioListener: FileDownloader.ProgressListener2 =
                object : FileDownloader.ProgressListener2 {

                    var lastNotifyProgress: Int = 0

                    // Passes the sub file's cancel flag through to FileDownloader.
                    override fun isCanceled(): Boolean {
                        return this@download.isCanceled
                    }

                    override fun onProgress(currentOffset: Int, totalLength: Int) {
                        audioProgress.element =
                            ((currentOffset.toFloat() * 90.0f) / audioLeanFile!!.size.toFloat()).toInt()
                        if (this.lastNotifyProgress != audioProgress.element) {
                            reportProgress(this@download, lis, baseProgress, audioProgress, srtProgress)
                            lastNotifyProgress = audioProgress.element
                        }
                    }
                }

            val audioSuccess = FileDownloader.download(
                audioLeanFile!!.url!!,
                audioFile, audioListener
            )
            if (!audioSuccess) {
                Logger.logDebug("EnttResource download error: audio download failed")
                lis.onError()
                return
            }

            // Integer truncation can leave 89 after a full download, so success is rounded up to
            // the full 90.
            if (audioProgress.element < 90) {
                audioProgress.element = 90
            }
        }

        // Reached from both branches. It fails the run if the audio share is still short of 90.
        if (audioProgress.element < 90) {
            Logger.logDebug("EnttResource download error: audioProgress(${audioProgress.element}) < 90")
            lis.onError()
            return
        }

        // 字幕占总进度的 5%
        val srtFile = File(this.getSrtFilePath())
        if (
            srtFile.exists() &&
            srtFile.length() >= srtxLeanFile!!.size
        ) {
            srtProgress.element = 5
        } else {
            if (this.isCanceled) {
                lis.onError()
                return
            }

            val srtListener: FileDownloader.ProgressListener2 =
                object : FileDownloader.ProgressListener2 {

                    var lastNotifyProgress: Int = 0

                    override fun isCanceled(): Boolean {
                        return this@download.isCanceled
                    }

                    // Same scaling as the audio listener, but to the 0–5 subtitle share, e.g. 300
                    // of 600 bytes gives 2.
                    override fun onProgress(currentOffset: Int, totalLength: Int) {
                        srtProgress.element =
                            ((currentOffset.toFloat() * 5.0f) / srtxLeanFile!!.size.toFloat()).toInt()
                        if (this.lastNotifyProgress != srtProgress.element) {
                            reportProgress(this@download, lis, baseProgress, audioProgress, srtProgress)
                            lastNotifyProgress = srtProgress.element
                        }
                    }
                }

            val srtSuccess =
                FileDownloader.download(
                    this.srtxLeanFile!!.url!!,
                    File(this.getSrtFilePath()), srtListener
                )
            if (!srtSuccess) {
                Logger.logDebug("EnttResource download error: subFile download failed")
                lis.onError()
                return
            }

            // Runs only after a fresh subtitle download, not when the file was already on disk. A
            // failure here is recorded and ignored, so the download can still succeed.
            try {
                SubtitleFileManager.loadOrDownloadSubtitles(
                    srtFile.absolutePath,
                    this.getDownloadFolder(),
                    null,
                    this.name,
                    null,
                    this.srtx_fileId
                )
            } catch (ex: Exception) {
                LogRecorder.recordException(ex)
                ex.printStackTrace()
            }

            if (srtProgress.element < 5) {
                srtProgress.element = 5
            }
        }

        if (srtProgress.element < 5) {
            Logger.logDebug("EnttResource download error: srtProgress(${srtProgress.element}) < 5")
            lis.onError()
            return
        }
    } catch (ex: java.lang.Exception) {
        LogRecorder.recordException(ex)
        ex.printStackTrace()
        lis.onError()
        val packageName = AppContextHolder.getAppContext().packageName
        Logger.logDebug("EnttResource download Exception: ${StackTraceUtil.getStackTraceForPackage(ex, packageName)}")
        return
    }

    // A full run gives 5 + 90 + 5 = 100, i.e. 1.0. Anything less, e.g. 95, is treated as a
    // failure.
    val f = calculateProgress(baseProgress, audioProgress, srtProgress)
    if (f < 1.0f) {
        Logger.logDebug("EnttResource download error: progress($f) < 1f")
        lis.onError()
    } else {
        Logger.logDebug("EnttResource download Success  ${this.name}")
        // Success is what isDownloadSuccess() requires, together with both files being on disk.
        // It is saved before the parent's success count is raised.
        downloadStatus = DownloadStatus.Success
        EnttResourceSubFileDB.createOrUpdate(this)
        EnttResourceDB.updateSuccessCount(this.parentObjectId)
        lis.onSuccess()
    }
}

/**
 * 各阶段进度之和（上限 100），换算为 0~1
 */
fun calculateProgress(
    baseProgress: Ref.IntRef,
    audioProgress: Ref.IntRef,
    srtProgress: Ref.IntRef
) = (((baseProgress.element + audioProgress.element + srtProgress.element).let {
    // Example: 5 + 45 + 0 = 50 gives 0.5. Totals above 100 are clamped, so the result never
    // exceeds 1.0.
    if (it > 100) {
        100
    } else {
        it
    }
})).toFloat() / 100

fun EnttResourceSubFile.getAudioFileName(): String? {
    return this.audioLeanFile?.saveFileName
}

/**
 * Same rule as the subtitle path: a missing or blank save name gives null, otherwise folder + "/"
 * + name.
 */
fun EnttResourceSubFile.getAudioFilePath(): String? {
    val audioFileName = getAudioFileName()
    return if (audioFileName == null || audioFileName.isBlank()) {
        null
    } else {
        getDownloadFolder() + "/" +
                audioFileName
    }
}

/**
 * With ignoreOldUser set, and after more than 3 use days, the result is false when VipNative.isVip
 * is true, when there are 10 or more play-statistics rows, or at 5 or more days. Otherwise it is
 * true when isWebFiling is true or submitReviewVersionInt equals the app's version code. Example:
 * 4 days, 3 rows and isVip false leads on to those checks.
 */
fun AndroidAppConfig.isMarketReviewing(ignoreOldUser: Boolean = true): Boolean {
    if (ignoreOldUser) {
        val totalUseDays = SpUtil.getTotalUseDays()
        if (totalUseDays > 3) {
            if (VipNative.isVip(AppContextHolder.getAppContext(), appType)) {
                return false
            }
            if (ResDailyPlayStatisticsDB.queryAllCount() >= 10 || totalUseDays >= 5) {
                return false
            }
        }
    }
    if (isWebFiling.isTrue()) {
        return true
    }
    if (submitReviewVersionInt != null) {
        if (submitReviewVersionInt == ClientInfo.getVersionCode()) {
            return true
        }
    }
    return false
}

/**
 * Deletes the same set of files as deleteAllFile, but for the full subtitle only, and leaves the
 * stored frames alone.
 */
fun EnttResource.deleteFullSrtFile() {
    val srtFilePath = getFullSrtFilePath()
    if (srtFilePath != null) {
        FileHelper.deleteFile(srtFilePath)
        FileHelper.deleteFile(EncryptedMediaDownloader.buildCachePath(srtFilePath))
        FileHelper.deleteFile(PlkDownloader.buildCachePath(srtFilePath))
        FileHelper.deleteFile(FileDownloader2.buildCachePath(srtFilePath))
        FileHelper.deleteFile("$srtFilePath.cache")
    }
}

/**
 * A blank value counts as missing, so "  " also yields default.
 */
fun String?.orDefaultValue(default: String): String {
    return (if (this == null || this.isBlank()) default else this)
}

/**
 * The top divider is hidden only on the first row. The time label shows the frame number counted
 * from 1, and a missing start time shows as zero.
 */
fun ItemviewPlayerSubtitleListBinding.setData(frame: SubTitleFrame, position: Int) {
    if (position == 0) {
        vDividerTop.visibility = View.GONE
    } else {
        vDividerTop.visibility = View.VISIBLE
    }
    tvTime.text = "${frame.position + 1} — ${TimeFormatter.formatHms(frame.startTime.orZero())} "
    // Clearing the tag is what stops a background colouring job started for an earlier row in this
    // reused view from writing its text back.
    if (frame.showLines.isEmpty()) {
        tvLine1.text = ""
        tvLine1.setTag(R.id.new_word_spannable, null)
    } else {
        val str = frame.showLines.get(0).text
        tvLine1.setNewWordSpannable(str)
    }

    if (frame.showLines.size > 1) {
        val str = frame.showLines.get(1).text
        tvLine2.setNewWordSpannable(str)
    } else {
        // Same reason as for the first line: clearing the tag invalidates any pending colouring
        // job for this view.
        tvLine2.text = ""
        tvLine2.setTag(R.id.new_word_spannable, null)
    }

    if (frame.isCollected) {
        lineCollect.visibility = View.VISIBLE
    } else {
        lineCollect.visibility = View.GONE
    }

    tvNote.text = frame.note
    // All three note views are shown or hidden together, and a blank note counts as no note.
    if (frame.note == null || frame.note!!.isBlank()) {
        lineNote.visibility = View.GONE
        ivNote.visibility = View.GONE
        tvNote.visibility = View.GONE
    } else {
        lineNote.visibility = View.VISIBLE
        ivNote.visibility = View.VISIBLE
        tvNote.visibility = View.VISIBLE
    }
}

/**
 * Newlines and "<br>" become spaces before the HTML is parsed, so the text shows as a single line.
 */
fun TextView.setNewWordSpannable(text: String) {
    var str = text
    str = str.replace("\n", " ")
    str = str.replace("<br>", " ")
    val sp = Html.fromHtml(str)
    val spannableStr = SpannableStringBuilder(sp)
    this.setText(spannableStr, TextView.BufferType.SPANNABLE)
    // The tag holds this exact builder as a token. The background job later re-applies the text
    // only if the tag is still this instance, so a rebind in the meantime makes its result be
    // dropped.
    this.setTag(R.id.new_word_spannable, spannableStr)
    // 后台匹配生词并着色，文本未被替换时再刷新显示
    doAsync {
        var matchNum = 0
        // For English, candidate words are found first and the registry lookup is skipped when
        // there are none. Other languages are scanned by the registry directly.
        if(LanguageConfig.sourceLanguage == "en") {
            val matchCasePairs =
                MatchedWordFinder.findMatchedWords(sp, LanguageConfig.sourceLanguage)
            if (matchCasePairs.isNotEmpty()) {
                val matches = NewWordRegistry.findMatches(sp, LanguageConfig.sourceLanguage, matchCasePairs)
                if (matches.isNotEmpty()) {
                    val strLen = spannableStr.length
                    matches.forEach {
                        // Matches that are empty, negative or run past the end of the text are
                        // skipped rather than applied.
                        if (it.to <= strLen && it.to > it.from && it.from >= 0) {
                            spannableStr.setSpan(
                                ForegroundColorSpan(AppContextHolder.getAppContext().getColor(R.color.app_yellow)),
                                it.from, it.to, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            matchNum++
                        }
                    }
                }
            }
        }else{
            val matches = NewWordRegistry.scanMatches(sp, LanguageConfig.sourceLanguage)
            if (matches.isNotEmpty()) {
                val strLen = spannableStr.length
                matches.forEach {
                    if (it.to <= strLen && it.to > it.from && it.from >= 0) {
                        spannableStr.setSpan(
                            ForegroundColorSpan(AppContextHolder.getAppContext().getColor(R.color.app_yellow)),
                            it.from, it.to, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        matchNum++
                    }
                }
            }
        }

        uiThread {
            // Text is re-set only when at least one span was added and the view still holds this
            // builder. The tag is then cleared, so later jobs cannot match it.
            if (matchNum > 0 && this@setNewWordSpannable.getTag(R.id.new_word_spannable) == spannableStr) {
                this@setNewWordSpannable.setText(spannableStr, TextView.BufferType.SPANNABLE)
                this@setNewWordSpannable.setTag(R.id.new_word_spannable, null)
            }
        }
    }
}

/**
 * Builds a ClickableSpan from a lambda. With a color, both the link color and the text color are
 * set to it; without one, the text takes the paint's existing link color. Underline follows the
 * flag.
 */
fun ClickableSpan(
    @ColorInt color: Int? = null,
    underline: Boolean = true,
    onClick: (View) -> Unit
): ClickableSpan {
    return object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClick.invoke(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = underline
            color?.let { ds.linkColor = it }
            ds.color = color ?: ds.linkColor
        }
    }
}

/**
 * Resolves the size against the application context's resources, not an activity's.
 */
fun getDimensionPixelSize(@DimenRes resId: Int): Int {
    return AppContextHolder.getAppContext().resources.getDimensionPixelSize(resId)
}

/**
 * Returns true when no account is signed in, telling the caller to stop. It opens the registration
 * screen on the top tracked MVP activity, and still returns true when there is none. Returns false
 * when signed in.
 */
public fun toLoginActivity(): Boolean {
    if (AccountManager.getAccount() == null) {
        val activity: BaseMvpActivity<*, *>? = ActivityTracker.getTopMvpActivity()
        if (activity != null) {
            AccountRegistActivity.start(
                activity,
                userServiceUrl,
                privacyUrl
            )
        }
        return true
    } else {
        return false
    }
}
