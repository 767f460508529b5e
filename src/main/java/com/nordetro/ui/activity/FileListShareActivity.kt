/*
 * Lists the regular files directly inside the folder passed as the FolderPath extra, newest first,
 * in a BaseListActivity list. onFirstStart reads the extra, collects and sorts the files, and
 * hands them to setAllDatas. The view holder then binds each File's name, modified time and size.
 * Tapping a file opens a dialog to view it as text, share it through FileHelper.openFile, or
 * cancel. A missing or blank folder path closes the screen.
 */
package com.nordetro.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.nordetro.R
import com.jallarix.common.ui.activity.TextFileViewActivity
import com.jallarix.common.ui.activity.base.BaseListActivity
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import org.apache.commons.io.FileUtils
import app.util2.ActivityNavigator as AppLauncher
import app.util2.DateFormatUtil
import app.util2.FileHelper
import java.io.File

/**
 * 文件列表分享
 */
class FileListShareActivity : BaseListActivity(){
    /**
     * One layout serves as both the view type and the inflated layout, so every row has the same
     * type.
     */
    private val layoutResId: Int = R.layout.itemview_file_list_share

    companion object {
        const val ExtraFolderPath = "FolderPath"
        fun launch(activity: Activity, folderPath: String) {
            val intent = Intent()
            intent.setClass(activity, FileListShareActivity::class.java)
            intent.putExtra(ExtraFolderPath, folderPath)
            AppLauncher.startIntentSafely(activity, intent)
        }
    }

    override fun beforeListAdapter() {
    }

    override fun emptyInfo(): String {
        return "没有可分享的文件"
    }

    override fun getItemViewType(position: Int): Int {
        return layoutResId
    }

    /**
     * Inflating against parent gives the row its layout params, while attachToRoot false leaves
     * attaching to the list.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(
            layoutResId, parent,
            false
        )
        return MyListViewHolder(v)
    }

    inner class MyListViewHolder(val rootView: View) :
        BaseListViewHolder(rootView) {
        private val fileNameView: TextView = rootView.findViewById(R.id.tvFileName)
        private val fileTimeView: TextView = rootView.findViewById(R.id.tvFileTime)
        private val fileSizeView: TextView = rootView.findViewById(R.id.tvFileSize)

        override fun setData(file: Any, position: Int) {
            // Items that are not File bind nothing.
            if (file is File) {
                fileNameView.text = file.name
                fileTimeView.text = DateFormatUtil.formatUtcTime(
                    file.lastModified(), DateFormatUtil.dateTimeFormat,
                    DateFormatUtil.TimeZoneDefault, ""
                )
                // Commons IO rounds down to whole units, so 1,572,864 bytes (1.5 MB) shows as "1
                // MB".
                fileSizeView.text = FileUtils.byteCountToDisplaySize(file.length())
                // The listener is reassigned on every bind, so a reused row acts on the file it
                // currently shows.
                rootView.setOnClickListener {
                    // Checked again at tap time, so a file deleted after listing no longer opens
                    // the dialog.
                    if (file.isFile) {
                       VerticalChoiceButtonView(this@FileListShareActivity)
                            .setTitle("操作")
                            .addButton("打开浏览", R.color.app_yellow, {
                                TextFileViewActivity.start(this@FileListShareActivity, file.absolutePath)
                            })
                            .addButton("分享", R.color.app_yellow, {
                                FileHelper.openFile(
                                    getActivity(),
                                    file,
                                    null
                                )
                            })
                            .addButton("取消", R.color.app_blue, {})
                            .createDialog()
                    }
                }
            }
        }
    }

    override fun onFirstStart() {
        super.onFirstStart()
        val folderPath = getIntentString(ExtraFolderPath, null)
        if (folderPath.isNullOrBlank()) {
            finish()
        } else {
            val files = ArrayList<File>()
            // listFiles returns null when the path is not a readable directory, which leaves the
            // list empty.
            val subFiles = File(folderPath).listFiles()
            if (subFiles != null) {
                for (subFile in subFiles) {
                    // Only direct regular files are kept; subfolders are skipped and not searched.
                    if (subFile.isFile) {
                        files.add(subFile)
                    }
                }
            }
            // Newest first: files modified at times 200 and 100 list in that order.
            files.sortByDescending { it.lastModified() }

            val adapterDatas: MutableList<Any> =
                ArrayList()
            // The files are copied into a MutableList<Any> because setAllDatas takes untyped
            // items.
            adapterDatas.addAll(files)
            setAllDatas(adapterDatas)
        }
    }

    override fun filterDatas(
        allDatas: MutableList<Any>,
        searchKey: String
    ): MutableList<Any> {
        // The list comes back unchanged, so a search key never narrows it.
        return allDatas
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("点击文件分享")
        addTitleBackButton()
    }
}
