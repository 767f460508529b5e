/*
 * Shows the subtitle frames of one subtitle file and can also act as a picker that returns the
 * file's uri. onCreate reads the launch extras and finishes at once when Uri is missing or blank.
 * It then loads the subtitles on a background thread and, back on the UI thread, either shows the
 * frames or finishes when none remain. The companion's start opens the screen for viewing, and
 * startForResult opens it in select mode, where the confirm button returns the uri under
 * SelectedUrl.
 */
package com.jallarix.common.ui.activity.subtitle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import app.binding.ActivityAllSubtitleListBinding
import app.download.SubtitleFileManager
import app.settings.StoragePaths
import app.util2.ActivityNavigator as AppLauncher
import app.util2.UriUtil

import com.solratra.common.ui.activity.base.BaseActivity
import com.jallarix.common.model.SubTitleFrame

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.uiThread

class SubTitleDetailActivity : BaseActivity() {

    private var uri: String? = null
    private var uriLanguage: String? = null
    private var nordetroSrtxObjectId: String? = null
    private var title: String? = null
    private var selectForUseReason: String? = null
    /**
     * Set from IsSelect; only true shows the confirm button.
     */
    private var isSelect = false

    private lateinit var binding: ActivityAllSubtitleListBinding
    private val frames = ArrayList<SubTitleFrame>()

    /**
     * Refills the activity-owned frames list and hands that same list to rvList.
     */
    private fun updateDatas(allDatas: List<SubTitleFrame>) {
        frames.clear()
        frames.addAll(allDatas)

        binding.rvList.setDatas(frames)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAllSubtitleListBinding.inflate(layoutInflater)
        val contentView = binding.root
        setContentViewWithToolbar(contentView)

        uri = intent.getStringExtra("Uri")
        // Finishing here is what lets the later uri!! uses hold.
        if (uri.isNullOrBlank()) {
            finish()
            return
        }
        nordetroSrtxObjectId = intent.getStringExtra("NordetroSrtxObjectId")
        uriLanguage = intent.getStringExtra("UriLanguage")
        selectForUseReason = intent.getStringExtra("SelectForUseReason")
        isSelect = intent.getBooleanExtra("IsSelect", false)

        title = intent.getStringExtra("Title")
        // Without a usable Title extra, the file name parsed from the uri is used instead.
        if (title.isNullOrBlank()) {
            title = UriUtil.getFileName(Uri.parse(uri!!))
        }

        // A non-blank select reason replaces the title.
        setTitle(if (selectForUseReason.isNullOrBlank()) title else selectForUseReason)

        addTitleBackButton()

        binding.btnConfirm.visibility = if (isSelect) View.VISIBLE else View.GONE
        binding.btnConfirm.onClick {
            val data = Intent()
            // The result carries the same uri this screen was opened with.
            data.putExtra("SelectedUrl", uri)
            setResult(RESULT_OK, data)
            finish()
        }

        showLoading("字幕加载中")
        doAsync {
            // Loads from the uri using the external download directory, the optional language and
            // the optional object id; the result may be null.
            var datas = SubtitleFileManager.loadSubtitlesOrCache(
                uri!!, StoragePaths.externalDownloadDir, uriLanguage, nordetroSrtxObjectId
            );
            // Only frames that actually carry subtitle text are shown
            if (datas != null && !datas.isEmpty()) {
                val _datas = ArrayList<SubTitleFrame>(datas.size)
                for (data in datas) {
                    if (data.isHaveSubTitle) {
                        _datas.add(data)
                    }
                }
                // datas is replaced only when the load returned something, so a null or empty
                // result passes through unchanged.
                datas = _datas
            }

            uiThread {
                dismissLoading()
                // Covers a null load, an empty load and a list in which no frame had subtitle
                // text; in all three cases the screen closes after the loading indicator is
                // dismissed.
                if (datas.isNullOrEmpty()) {
                    finish()
                } else {
                    updateDatas(datas)
                }
            }
        }
    }


    companion object {
        fun start(
            context: Context,
            uri: String,
            uriLanguage: String? = null,
            title: String? = null,
            nordetroSrtxObjectId: String? = null
        ) {

            val intent = Intent(context, SubTitleDetailActivity::class.java)
            // Optional extras are added only when given, so otherwise onCreate reads them as null.
            if (title != null) {
                intent.putExtra("Title", title)
            }
            intent.putExtra("Uri", uri)
            if (nordetroSrtxObjectId != null) {
                intent.putExtra("NordetroSrtxObjectId", nordetroSrtxObjectId)
            }
            if (uriLanguage != null) {
                intent.putExtra("UriLanguage", uriLanguage)
            }
            // Viewing mode, so the confirm button stays hidden.
            intent.putExtra("IsSelect", false)
            AppLauncher.startIntentSafely(context, intent)
        }

        fun startForResult(
            activity: Activity,
            uri: String,
            title: String? = null,
            requestCode: Int,
            nordetroSrtxObjectId: String? = null,
            selectForUseReason: String? = null
        ) {

            val intent = Intent(activity, SubTitleDetailActivity::class.java)
            if (title != null) {
                intent.putExtra("Title", title)
            }
            intent.putExtra("Uri", uri)
            if (nordetroSrtxObjectId != null) {
                intent.putExtra("NordetroSrtxObjectId", nordetroSrtxObjectId)
            }
            // No UriLanguage extra is set on this path, so the load runs with a null language;
            // SelectForUseReason is stored even when null, which leaves the title in use.
            intent.putExtra("IsSelect", true)
            intent.putExtra("SelectForUseReason", selectForUseReason)

            AppLauncher.startActivityForResultSafely(activity, intent, requestCode)
        }

    }

}
