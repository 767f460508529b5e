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

class SubtitleEditListActivity : BaseListActivity<SubTitleFrame, WebVttSubTitleListAdapter>() {

    private inner class ListLoadedHandler(
        private val hadExistingFrames: BooleanRef,
        private val loadedFrames: ObjectRef<ArrayList<SubTitleFrame>?>
    ) : Function1<SubtitleEditListActivity, Unit> {
        override fun invoke(it: SubtitleEditListActivity) {
            dismissLoading()

            // Posted before the empty check, so it is set even when the activity finishes.
            translateEnabled.postValue(hadExistingFrames.element)

            val frames = loadedFrames.element
            // With nothing to edit, the screen closes instead of showing an empty list.
            if (frames == null || frames.isEmpty()) {
                finish()
                return
            }

            val listData = java.util.ArrayList<SubTitleFrame>()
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
                // Re-enabled so the user can try translating again.
                translateEnabled.postValue(true)
                return
            }

            isPendingExport = true
            // Every row is redrawn because any frame may have changed.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Runs off the main thread. Only the uiThread block touches the activity's views and dialogs.
     */
    private class MergeSubtitlesTask(
        private val subtitleId: String,
        private val activity: SubtitleEditListActivity
    ) : Function1<AnkoAsyncContext<SubtitleEditListActivity>, Unit> {
        override fun invoke(context: AnkoAsyncContext<SubtitleEditListActivity>) {
            var mergedFrames: List<SubTitleFrame>? = null

            val downloadedFrames = SubtitleFileManager.loadSubtitlesOrCache(
                subtitleId,
                StoragePaths.externalDownloadDir,
                null,
                null
            )
            if (downloadedFrames != null && !downloadedFrames.isEmpty()) {
                // Only the subtitle frames currently in the list take part in the merge
                val localFrames: List<SubTitleFrame?>? = activity.getAllDatas()
                var existingFrames: MutableList<SubTitleFrame>? = null
                // If the list has no data, an empty list stands in for the local side of the
                // merge.
                if (localFrames != null) {
                    existingFrames = java.util.ArrayList()
                    for (next in localFrames) {
                        // The type check drops null entries from the list data.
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

            // Copied to a val so the uiThread lambda captures a fixed value.
            val finalFrames = mergedFrames
            context.uiThread {
                activity.dismissLoading()
                // Null also covers an empty or missing download, so both an empty download and an
                // empty merge end in the failure toast.
                if (finalFrames == null || finalFrames.isEmpty()) {
                    ToastHelper.makeToast(activity, "字幕合并失败").show()
                } else {
                    SubtitleMergeDialog(activity, finalFrames, activity.subtitleId).show()
                }
            }
        }
    }

    private class ModelLoadCallback(
        private val activity: SubtitleEditListActivity
    ) : ResultCallback<Boolean> {
        override fun onResult(value: Boolean) {
            onModelLoaded(value)
        }

        fun onModelLoaded(loaded: Boolean) {
            if (loaded) {
                activity.translateUntranslatedFrames()
            } else {
                ToastHelper.makeToast(activity, "翻译模型加载失败，请重试").show()
            }
            // Loading is dismissed in both branches, after translation has been started.
            activity.dismissLoading()
        }
    }
}
