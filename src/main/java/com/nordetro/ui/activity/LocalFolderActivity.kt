/*
 * Shows a browsable list of files and folders under the app's local resources folder, grouped
 * under one-letter sticky headers and filtered by a search box. Disk scans run in scanFiles and
 * keep the result in allFiles. Filtering and header building run in refreshList, which fills
 * displayItems for ListAdapter. Both do their work on a background thread and write the lists back
 * on the UI thread. Newly imported or passed-in files are stamped in newFileTimes, highlighted for
 * a fixed time, and scrolled to once through pendingScrollPath. In subtitle-select mode only
 * folders and subtitle files are listed, and a confirmed subtitle path is returned to the caller.
 */
package com.nordetro.ui.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.SubTitleFrameStore
import app.translation.createStyledDialog
import app.translation.showStyledDialog
import app.divider.GridDividerDecoration
import app.settings.StoragePaths
import toast.ToastHelper
import app.util2.ActivityNavigator as AppLauncher
import app.util2.FileHelper
import app.util2.MimeTypes
import app.util2.SequenceCounter
import app.util2.StringUtil
import app.util2.UriUtil
import app.util2.dpToPx
import app.util2.dpToPxApp
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.kennyc.bottomsheet.BottomSheetListener
import com.nordetro.R
import com.nordetro.databinding.ActivityLocalFolderBinding
import com.nordetro.logic.getDimensionPixelSize
import com.nordetro.ui.activity.base.NordetroBaseActivity
import com.nordetro.ui.view.FolderSelectListener
import com.nordetro.ui.view.LocalResImportDescriptionView
import com.nordetro.util.FileUtilExt
import com.nordetro.util.StringUtilExt
import com.jallarix.common.ui.activity.subtitle.SubTitleDetailActivity
import com.jallarix.common.ui.activity.subtitle.SubTitleNoteListActivity
import com.yanzhenjie.recyclerview.SwipeMenu
import java.io.File
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask
import java.util.WeakHashMap
import app.download.ArchiveExtractor
import app.download.MediaTypeChecker
import media.SortKey
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.kennyc.bottomsheet.BottomSheetMenuDialogFragment
import org.apache.commons.io.FileUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.uiThread

// 本地资源页面
class LocalFolderActivity : NordetroBaseActivity() {
    /**
     * Intent extra keys and timing constants shared by the launch helpers, onCreate and the row
     * highlight check.
     */
    companion object{
        const val ExtraIsSelectSubTitle = "IsSelectSubTitle" // 是否是选择字幕
        const val ExtraCurrentFolderPath = "CurrentFolderPath" // 当前文件夹路径
        const val ExtraNewFilePaths = "NewFilePaths" // 需要高亮的文件
        const val ExtraSelectForUseReason = "SelectForUseReason" // 选择字幕作为操作的原因
        /**
         * Joins the new-file paths into one extra in the launch helpers, and splits them again in
         * onCreate.
         */
        const val NewFilePathSeparate = ";;"
        /**
         * Rows stay highlighted while less than this many milliseconds have passed since their
         * path was stamped in newFileTimes.
         */
        const val NewFileHighlightTime = 30000L // 新文件高亮时长(毫秒)

        /**
         * A blank folder path is not put in the intent, so onCreate keeps rootFolderPath. A null
         * or empty path list is also left out, so nothing is highlighted.
         */
        fun launch(context: Context, folderPath: String? = null, newFilePaths: List<String>? = null) {
            val intent = Intent(context, LocalFolderActivity::class.java)
                .putExtra(ExtraIsSelectSubTitle, false)
            if(!folderPath.isNullOrBlank()){
                intent.putExtra(ExtraCurrentFolderPath, folderPath)
            }
            if(newFilePaths != null && newFilePaths.isNotEmpty()){
                intent.putExtra(ExtraNewFilePaths, StringUtil.joinWithSeparator(newFilePaths, NewFilePathSeparate))
            }
            AppLauncher.startIntentSafely(context, intent)
        }

        /**
         * Same extras as launch, but opened for a result in subtitle-select mode. The reason is
         * always put, even when null, and later passed on to SubTitleDetailActivity.
         */
        fun launchForSelectSubTitle(context: Activity, requestCode: Int, folderPath: String? = null, newFilePaths: List<String>? = null, selectForUseReason: String? = null) {
            val intent = Intent(context, LocalFolderActivity::class.java)
                .putExtra(ExtraIsSelectSubTitle, true)
            if(!folderPath.isNullOrBlank()){
                intent.putExtra(ExtraCurrentFolderPath, folderPath)
            }
            if(!newFilePaths.isNullOrEmpty()){
                intent.putExtra(ExtraNewFilePaths, StringUtil.joinWithSeparator(newFilePaths, NewFilePathSeparate))
            }
            intent.putExtra(ExtraSelectForUseReason, selectForUseReason)
            AppLauncher.startActivityForResultSafely(context, intent, requestCode)
        }

        /**
         * Extra key under which onActivityResult returns the chosen subtitle path to the caller.
         */
        const val ResultSelectSubtitlePath = "SelectSubtitlePath"

        /**
         * Taken once from SequenceCounter when the companion is first used. onActivityResult
         * compares against it to recognise the subtitle detail confirmation.
         */
        val requestCodeSubTitleDetailConfirm = SequenceCounter.next()
    }

    /**
     * Controls three things: the scan filter in scanFiles, whether the add menu item is hidden,
     * and whether a subtitle tap opens the detail screen for a result or the note list.
     */
    var isSelectSubTitle: Boolean = false // 是否是选择字幕

    private lateinit var binding: ActivityLocalFolderBinding

    private var selectForUseReason: String? = null // 选择字幕作为操作的原因

    /** 搜索关键字 */
    private var searchKeyword: String? = null

    /** 搜索按钮 */
    private var searchMenuItem: MenuItem? = null

    /**
     * Lower bound for navigation: onBackPressed stops here, and updateFolderLevel builds the
     * breadcrumb starting from it.
     */
    private val rootFolderPath = StoragePaths.localResourcesDir

    /** 当前文件夹路径 */
    private var currentFolderPath: String = rootFolderPath


    /**
     * Unfiltered result of the last scan, sorted by pinyin. refreshList filters a copy of it, and
     * removeItem drops deleted entries from it.
     */
    private val allFiles = LinkedList<ListData>() /** 所有文件(不包括粘性标题) */

    /** 当前文件夹下的所有文件（包括粘性标题） */
    private val displayItems = LinkedList<Any>()


    /**
     * Kept as a field so scrollToPendingFile can jump to an index.
     */
    private lateinit var layoutManager: LinearLayoutManager

    /** 新复制的文件路径，文件路径；新文件获得焦点的时间；30s后倒计时退出高亮色 */
    private val newFileTimes = WeakHashMap<String, Long>()
    /**
     * One-shot target. It is set from the intent or after an import, then cleared by
     * scrollToPendingFile on its first run.
     */
    private var pendingScrollPath: String? = null  // 记录待滚动到的文件路径

    // 多选文档选择器
    private var multiDocumentLauncher: ActivityResultLauncher<Array<String>>? = null

    /**
     * No scan is done here. onResume, which runs right after, calls scanFiles, so every field it
     * reads must be set before this method returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocalFolderBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        isSelectSubTitle = getIntentBoolean(ExtraIsSelectSubTitle, false)
        getIntentString(ExtraCurrentFolderPath, null)?.let {
            if(it.isNotBlank()){
                currentFolderPath = it
            }
        }

        // All paths get the same timestamp. They are sorted with the same pinyin SortKey that
        // scanFiles uses, so the first path is the one highest in the list. A rebind is scheduled
        // for 30000 + 1000 = 31000 ms later, which clears the highlight.
        getIntentString(ExtraNewFilePaths, null)?.let{
            if(it.isNotBlank()){
                val nowTime = System.currentTimeMillis()
                val sortedPaths = it.split(NewFilePathSeparate).sortedBy { path -> SortKey(StringUtilExt.getPinyin(File(path).name)) }
                sortedPaths.forEach{ path ->
                    newFileTimes[path] = nowTime
                }
                // split always returns at least one element, so index 0 exists for any non-blank
                // extra.
                pendingScrollPath = sortedPaths[0]
                delayRefresh(NewFileHighlightTime + 1000)
            }
        }
        selectForUseReason = intent.getStringExtra(ExtraSelectForUseReason)


        addTitleBackButton()

        setTitle(if(isSelectSubTitle) "选择字幕" else "本地资源")
        layoutManager = LinearLayoutManager(this)

        binding.rvList.layoutManager = layoutManager
        binding.rvList.addItemDecoration(GridDividerDecoration.defaultDivider)
        // The creator adds items only to file rows, and the click handler relies on the order in
        // which they are added.
        binding.rvList.setSwipeMenuCreator(this::createSwipeMenu)
        binding.rvList.setOnItemMenuClickListener(this::handleSwipeMenuClick)
        binding.tvHowImport.setOnClickListener {
            showImportHelp()
        }

        binding.rvList.adapter = adapter
        binding.vFolderLevel.folderSelectListener = (object : FolderSelectListener{
            override fun folderSelected(path: String) {
                setCurrentFolder(path)
            }
        })

        // 初始化多选文档选择器
        multiDocumentLauncher =
            registerForActivityResult(MyOpenMultipleDocuments()) { uris ->
                onFilesPicked(uris)
            }
    }

    /** 删除文件 */
    private fun deleteFile(data: ListData, position: Int, di: DialogInterface) {
        // A folder is deleted recursively, together with every stored frame under its path. A
        // single file removes only its own frames. The list is then patched by removeItem instead
        // of being rescanned.
        if(data.file.isDirectory){
            FileUtils.deleteDirectory(data.file)
            SubTitleFrameStore.deleteFramesInFolder(data.file.absolutePath)
        }else{
            data.file.delete()
            SubTitleFrameStore.removeFrames(data.file.absolutePath)
        }
        removeItem(position)
        // The dialog is dismissed only after the deletion and the list update have finished.
        di.dismiss()
    }

    /** 不删除文件 */
    private fun dismissDeleteDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /** 手滑出现功能菜单 */
    private fun createSwipeMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu, pos: Int) {
        // Header rows get no menu. Files get share, rename and delete (three items); folders get
        // rename and delete (two items). handleSwipeMenuClick maps these indices back to actions.
        if(adapter.getItemViewType(pos) == R.layout.itemview_list_local_folder){
            val obj = displayItems[pos]
            if(obj is ListData){
                // 菜单项依次设置背景色、文字、文字颜色、宽度和高度(-1使item填满父布局高)
                if(obj.file.isFile){
                    rightMenu.addMenuItem(SwipeMenuItem(getActivity())
                            .setBackgroundColor(resources.getColor(R.color.app_green))
                            .setText("分享")
                            .setTextColor(Color.WHITE)
                            .setWidth(dpToPx(65f))
                            .setHeight(-1))
                }
                rightMenu.addMenuItem(SwipeMenuItem(getActivity())
                        .setBackgroundColor(resources.getColor(R.color.app_blue))
                        .setText("重命名")
                        .setTextColor(Color.WHITE)
                        .setWidth(dpToPx(80f)) // 重命名 宽度 比分享宽
                        .setHeight(-1))
                rightMenu.addMenuItem(SwipeMenuItem(getActivity())
                        .setBackgroundColor(0xFFDA544B.toInt())
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(dpToPx(65f))
                        .setHeight(-1))
            }
        }
    }

    /** 手滑出现功能菜单后处理 */
    private fun handleSwipeMenuClick(menuBridge: SwipeMenuBridge, position: Int) {
        // position is the adapter row, while menuBridge.position is the index of the tapped menu
        // item. For folders that index is one lower, because folders have no share item.
        menuBridge.closeMenu() // 关闭菜单
        val data = displayItems[position]
        if(data is ListData){
            // position 为点击的菜单项位置
            if (data.file.isFile) { // 文件
                if(menuBridge.position == 0){ // 分享
                    // The share item hands the file to FileHelper.openFile together with the MIME
                    // type derived from its path.
                    FileHelper.openFile(this, data.file, MimeTypes.getMimeType(data.file.absolutePath), null)
                }else if(menuBridge.position == 1){  // 重命名
                    showRenameDialog(data)
                }else if(menuBridge.position == 2){  // 删除
                    showDeleteDialog(data, position)
                }
            }
            else { // 文件夹
                if(menuBridge.position == 0){  // 重命名
                    showRenameDialog(data)
                }else if(menuBridge.position == 1){  // 删除
                    showDeleteDialog(data, position)
                }
            }
        }
    }

    /**
     * In select mode the add item is hidden. Each change to the search text stores the keyword and
     * re-filters the cached allFiles without reading the disk again. Submit returns false and does
     * nothing of its own.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_local_folder, menu)
        if(isSelectSubTitle){
            menu?.findItem(R.id.action_add)?.isVisible = false
        }
        // menu is dereferenced with !!, so a null menu throws here.
        searchMenuItem = menu!!.findItem(R.id.action_search)
        searchMenuItem?.isVisible = true
        val searchView = searchMenuItem!!.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                searchKeyword = newText
                refreshList()
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    // 多选文档选择器合同（支持多选）
    inner class MyOpenMultipleDocuments : ActivityResultContracts.OpenMultipleDocuments() {
        override fun createIntent(context: Context, input: Array<String>): Intent {
            val intent = super.createIntent(context, input)
            // 设置初始目录
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("content://com.android.externalstorage.documents/document/primary:"))
            return intent
        }
    }

    /**
     * Only action_add is handled here; every other item goes straight to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.action_add){
            showImportOptions()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Rescans each time the activity returns to the foreground, so files added while it was
     * hidden, for example by the PC import screen, appear in the list.
     */
    override fun onResume() {
        super.onResume()
        scanFiles()
    }

    /** 显示重命名对话框 */
    private fun showRenameDialog(data: ListData) {
        // The edit field starts with the full current name, extension included.
        val etEdit = EditText(this)
        val padding = dpToPx(8f)
        etEdit.setPadding(padding, padding, padding, padding)
        etEdit.setText(data.file.name)
        val textSize = getDimensionPixelSize(R.dimen.textsize_button).toFloat()
        etEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        etEdit.textColorResource = R.color.dialog_textcolor
        val builder = androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyMaterialAlertDialog)
            .setTitle("重命名")
            .setView(etEdit)
            .setPositiveButton("确定"){ di, _ -> renameFile(etEdit, data, di) }
            .setNegativeButton("取消"){ di, i -> dismissRenameDialog(di, i) }
        builder.createStyledDialog()
    }

    /** 重命名文件 */
    private fun renameFile(etEdit: EditText, data: ListData, di: DialogInterface) {
        // The name is trimmed. A blank or unchanged name only closes the dialog. An existing
        // sibling with the new name shows a warning, and the dialog still closes.
        var newName = etEdit.text?.toString()?.trim()?:""
        if (newName.isNotBlank() && newName != data.file.name) {
            if(File(data.file.parentFile, newName).exists()){
                ToastHelper.makeWarningToast(this, "此文件名已存在", Toast.LENGTH_LONG).show()
            }else{
                val renameFile = File(data.file.parentFile, newName)
                // Stored frames are moved only when renameTo returns true. Files use renameUri and
                // folders use renameFolder, so entries stored under a folder path follow the
                // folder.
                if (data.file.isFile){
                    if (data.file.renameTo(renameFile)) {
                        scanFiles()
                        SubTitleFrameStore.renameUri(data.file.absolutePath, renameFile.absolutePath)
                    }
                }else {
                    if (data.file.renameTo(renameFile)) {
                        scanFiles()
                        SubTitleFrameStore.renameFolder(data.file.absolutePath, renameFile.absolutePath)
                    }
                }
            }
        }
        di.dismiss()
    }

    /** 显示删除对话框 */
    private fun showDeleteDialog(data: ListData, position: Int) {
        // The captured position is passed through to deleteFile, which hands it to removeItem.
        val builder = MaterialAlertDialogBuilder(this)
            .setTitle("删除")
            .setMessage("您确定要删除此文件吗？")
            .setPositiveButton("确定"){di, _ -> deleteFile(data, position, di) }
            .setNegativeButton("取消"){ di, i -> dismissDeleteDialog(di, i) }
        builder.showStyledDialog()
    }

    /** 不重命名不做任何事 */
    private fun dismissRenameDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * Touching outside does not close the dialog, so it is left through its button (which
     * continues to the import sheet) or through back.
     */
    private fun showImportHelp(){
        val descriptionView = LocalResImportDescriptionView(this)
        val padding = dpToPxApp(10f)
        descriptionView.setPadding(padding, padding, padding, padding)
        val dialogBuilder = MaterialAlertDialogBuilder(this)
            .setTitle("导入说明")
            .setView(descriptionView)
            .setPositiveButton("查看导入方法"){ di, _ -> openImportOptions(di) }
        val dialog = dialogBuilder.showStyledDialog()
        dialog.setCanceledOnTouchOutside(false)
    }

    /**@param di 导入说明对话框，关闭后显示导入功能菜单*/
    private fun openImportOptions(di: DialogInterface) {
        // The help dialog is dismissed first, then the import bottom sheet is shown.
        di.dismiss()
        showImportOptions()
    }

    /**显示导入功能菜单*/
    private fun showImportOptions(){
        // 创建 listener
        val listener = object : BottomSheetListener {
            override fun onSheetShown(bottomSheet: BottomSheetMenuDialogFragment, obj: Any?) {}
            override fun onSheetItemSelected(
                bottomSheet: BottomSheetMenuDialogFragment,
                item: MenuItem,
                obj: Any?
            ) {
                when (item.itemId) {
                    R.id.action_select_multi_import -> {
                        // Every MIME type can be picked. importFiles then skips whatever is
                        // neither a subtitle nor audio.
                        multiDocumentLauncher?.launch(arrayOf("*/*"))
                    }
                    R.id.action_pc_import -> {
                        // 从电脑导入
                        launchActivity(ImportFromPcActivity::class.java)
                    }
                }
            }

            override fun onSheetDismissed(
                bottomSheet: BottomSheetMenuDialogFragment,
                obj: Any?,
                dismissEvent: Int
            ) {}
        }
        
        // 创建底部菜单
        val dialog = BottomSheetMenuDialogFragment.Builder(
            context = this,
            menu = R.menu.menu_import_files,
            flag = false,
            title = "文件导入选项",
            listener = listener
        )
        // build must run before show, because show uses the built dialog.
        dialog.build()
        dialog.show(supportFragmentManager)
    }

    /**
     * Reloads allFiles from disk on a background thread. listFiles() can return null, and then the
     * folder shows as empty. In subtitle-select mode only folders and subtitle files are
     * kept.
     */
    private fun scanFiles() {
        // The breadcrumb is updated at once from currentFolderPath, before the listing finishes on
        // the background thread.
        showLoading("")
        updateFolderLevel()
        doAsync {
            val files = ArrayList<ListData>()
            // An unreadable folder, or a null result from listFiles, leaves files empty, and the
            // empty view is then shown.
            val folder = File(FileHelper.resolveDir(currentFolderPath))
            if (folder.canRead()) {
                folder.listFiles()?.forEach { file ->
                    if(isSelectSubTitle){
                        if(file.isDirectory || MediaTypeChecker.isSubtitleFile(file.absolutePath)) { // 只保留文件夹和字幕文件
                            files.add(ListData(file))
                        }
                    }else {
                        files.add(ListData(file))
                    }
                }

                // Sorting by a SortKey of each entry's pinyin gives the order that
                // buildListWithStickyHeaders needs to group entries by first character.
                if (files.size > 1) {
                    files.sortBy { SortKey(it.pinyin) }
                }
            }

            // allFiles is replaced only on the UI thread, where refreshList and removeItem also
            // read and change it.
            uiThread {
                allFiles.clear()
                allFiles.addAll(files)
                dismissLoading()
                refreshList()
            }
        }
    }

    /** 按搜索关键字过滤文件，并在过滤后的数据中重新添加粘性头部 */
    private fun refreshList() {
        // A copy of allFiles is taken on the UI thread before filtering. Matching is a
        // case-sensitive substring test on the file name, so the keyword "ab" matches "xab.srt"
        // but not "AB.srt". A blank keyword keeps every file.
        showLoading("")
        val files = ArrayList(allFiles)
        doAsync {
            val filterFiles = LinkedList<ListData>()
            if(files.isNotEmpty()){
                if(!searchKeyword.isNullOrBlank()){
                    files.forEach { file ->
                        if(file.file.name.contains(searchKeyword?:"")){
                            filterFiles.add(file)
                        }
                    }
                }else{
                    filterFiles.addAll(files)
                }
            }

            // Headers are rebuilt from the filtered list, so a letter with no match gets no
            // header.
            val newItems = buildListWithStickyHeaders(filterFiles)

            uiThread {
                dismissLoading()
                displayItems.clear()
                if(newItems.isNotEmpty()){
                    displayItems.addAll(newItems)
                }
                adapter.notifyDataSetChanged()
                // The scroll is posted 500 ms later, after the layout has taken the new items.
                binding.rvList.postDelayed({scrollToPendingFile()}, 500)
                // The no-data view shows when the filter or the scan left nothing to display.
                binding.lyNoData.visibility = if(displayItems.isNotEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    val adapter = ListAdapter()

    /**
     * The view type is the layout resource id itself, so onCreateViewHolder inflates it directly
     * and ListViewHolder picks its views by it.
     */
    inner class ListAdapter : RecyclerView.Adapter<ListViewHolder>() {
        override fun onBindViewHolder(holder: ListViewHolder, pos: Int) {
            holder.setData(displayItems[pos])
        }

        override fun onCreateViewHolder(parent: ViewGroup, layout: Int): ListViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            return ListViewHolder(view, layout)
        }

        override fun getItemCount() = displayItems.size

        override fun getItemViewType(position: Int): Int {
            return if(displayItems[position] is ListDataSticky) R.layout.itemview_sticky else R.layout.itemview_list_local_folder
        }
    }

    /**
     * pinyin is computed once, when the object is built. firstChar falls back to '?' when pinyin
     * is blank, so such names share one '?' header.
     */
    inner class ListData(
        val file: File,
    ) {
        val pinyin = StringUtilExt.getPinyin(file.name)

        val firstChar: Char
            get() = if (pinyin.isNotBlank()) pinyin.first() else '?'
    }

    inner class ListDataSticky(
        val sticky: Char
    )

    inner class ListViewHolder(
        val rootView: View,
        viewType: Int
    ) :
        RecyclerView.ViewHolder(rootView) {
        /**
         * On header rows the file views are null and only tvSticky is set; on file rows it is the
         * other way round. Hence the safe calls below.
         */
        val ivIcon = if(viewType == R.layout.itemview_sticky) null else rootView.findViewById<ImageView>(R.id.ivIcon) // 文件图标
        val ivNew = if(viewType == R.layout.itemview_sticky) null else rootView.findViewById<ImageView>(R.id.ivNew)
        val tvName = if(viewType == R.layout.itemview_sticky) null else rootView.findViewById<TextView>(R.id.tvName) // 文件名称
        val tvSize = if(viewType == R.layout.itemview_sticky) null else rootView.findViewById<TextView>(R.id.tvSize)
        val tvSticky = if(viewType == R.layout.itemview_sticky) rootView.findViewById<TextView>(R.id.tvSticky) else null
        fun setData(obj: Any) {
            if(obj is ListData){
                val filePath = obj.file.absolutePath
                val createTime = newFileTimes[filePath]
                // Example: a path stamped 10000 ms ago is highlighted. When delayRefresh rebinds
                // at 31000 ms, more than 30000 ms have passed, so the row returns to the normal
                // color and its entry is removed from newFileTimes.
                if(createTime != null && System.currentTimeMillis() - createTime < NewFileHighlightTime){
                    ivNew?.visibility = View.VISIBLE
                    rootView.setBackgroundColor(listHightlightBgColor)
                }else{
                    ivNew?.visibility = View.GONE
                    rootView.setBackgroundColor(listNormalBgColor)
                    newFileTimes.remove(filePath)
                }
                if (obj.file.isDirectory) { // 文件夹
                    ivIcon?.setImageResource(R.mipmap.icon_filetype_folder)
                    
                } else { //文件
                    // The icon checks run in the same order as the click handling below: subtitle,
                    // then audio extension, then video extension or HLS, then archive.
                    if(MediaTypeChecker.isSubtitleFile(filePath)){
                        ivIcon?.setImageResource(R.mipmap.icon_filetype_subtitle)
                    }else{
                        // 普通音频
                        val audioExt = MediaTypeChecker.findAudioExtension(filePath)
                        if(!audioExt.isNullOrBlank()){
                            ivIcon?.setImageResource(R.mipmap.icon_filetype_audio)
                        }else{
                            // 视频
                            val videoExt = MediaTypeChecker.findVideoExtension(filePath)
                            if(!videoExt.isNullOrBlank()){
                                ivIcon?.setImageResource(R.mipmap.icon_filetype_video)
                            }else if(MediaTypeChecker.isArchiveFile(filePath)){
                                ivIcon?.setImageResource(R.mipmap.icon_filetype_compressed)
                            }else{
                                ivIcon?.setImageResource(R.mipmap.icon_filetype_unknow)
                            }
                        }
                    }
                }
                tvName?.text = obj.file.name
                if (obj.file.isDirectory) {
                    tvSize?.visibility = View.GONE
                    
                } else {
                    tvSize?.visibility = View.VISIBLE
                    // Only files show a size, formatted by commons-io from the byte length.
                    tvSize?.text = FileUtils.byteCountToDisplaySize(obj.file.length())
                }
                // Click routing follows the same order as the icon choice: folder, subtitle, audio
                // extension, video extension, archive, then any other file.
                rootView.setOnClickListener {
                    if (obj.file.isDirectory) {  // 文件夹
                        setCurrentFolder(filePath)
                    } else { // 文件
                        if(MediaTypeChecker.isSubtitleFile(filePath)){
                            if(isSelectSubTitle){
                                // In select mode the detail screen is opened for a result. Its
                                // confirmation comes back through onActivityResult under
                                // requestCodeSubTitleDetailConfirm.
                                SubTitleDetailActivity.startForResult(getActivity(), filePath, null, requestCodeSubTitleDetailConfirm, null, selectForUseReason)
                            }else{
                                SubTitleNoteListActivity.start(getActivity(), filePath, null, null, null, 0, false, 0, null, null)
                            }
                        }else{
                            //普通音频
                            val audioExt = MediaTypeChecker.findAudioExtension(filePath)
                            if(!audioExt.isNullOrBlank()){
                                // The subtitle to play alongside the audio is looked up from the
                                // audio path, and the result is passed on unchanged.
                                val subtitleFilePath = FileUtilExt.findAudioMatchSubtitle(filePath)
                                SubTitlePlayActivity.launch(filePath, subtitleFilePath)
                            }else {
                                //视频
                                val videoExt = MediaTypeChecker.findVideoExtension(filePath)
                                if(!videoExt.isNullOrBlank()){
                                    ToastHelper.makeWarningToast(rootView.context, "请使用“示例影音”app播放视频文件！", Toast.LENGTH_LONG).show()
                                }else if(MediaTypeChecker.isArchiveFile(filePath)){ // 压缩包
                                    showDecompressDialog(rootView, filePath)
                                }else{
                                    // Files of no recognised type are opened through a MIME-type
                                    // based launch.
                                    AppLauncher.openFileByMimeType(File(filePath))
                                }
                            }
                        }
                    }
                }
                // Returning true consumes the long press, so it does not also trigger the click.
                rootView.setOnLongClickListener {
                    ToastHelper.makeInfoToast(rootView.context, "左划可查看功能菜单", Toast.LENGTH_LONG).show()
                    true
                }
            }else{
                obj as ListDataSticky
                tvSticky?.text = obj.sticky.toString()
            }
        }


    }

    /**
     * Holds at most one pending highlight-expiry refresh. delayRefresh replaces it, and onDestroy
     * cancels it.
     */
    var refreshTimer: Timer? = null

    // region 辅助方法
    private val listNormalBgColor by lazy { getColor(R.color.white) }
    /**
     * Both colors are resolved lazily, on the first row bind.
     */
    private val listHightlightBgColor by lazy { getColor(R.color.list_item_highlight_bg) }

    /** 显示解压对话框 */
    private fun LocalFolderActivity.showDecompressDialog(
        view: View,
        filePath: String
    ) {
        // On confirm, extraction runs in the background while the loading view is shown. A result
        // code of 0 counts as success and triggers a rescan so the extracted output appears; any
        // other code shows an error toast.
        MaterialAlertDialogBuilder(this)
            .setTitle("解压缩")
            .setMessage("是否解压此文件？")
            .setPositiveButton("确定") { di, _ ->
                showLoading("")
                view.doAsync {
                    val resultCode = ArchiveExtractor.extract(filePath, null)
                    uiThread {
                        dismissLoading()
                        if (resultCode == 0) {
                            ToastHelper.makeDefaultSuccessToast(this@showDecompressDialog, "解压成功")
                                .show()
                            scanFiles()
                        } else {
                            ToastHelper.makeErrorToast(this@showDecompressDialog, "解压失败", Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                }
                // The dialog closes right away; the loading view shows progress until uiThread
                // runs.
                di.dismiss()
            }
            .setNegativeButton("取消") { di, _ ->
                di.dismiss()
            }
            .showStyledDialog()
    }

    /**
     * Expects input already sorted by first character. Example: first characters a, a, b give
     * [header a, f1, f2, header b, f3]. Unsorted input would repeat headers.
     */
    private fun buildListWithStickyHeaders(files: List<ListData>): List<Any> {
        val result = ArrayList<Any>()
        var lastChar: Char? = null
        for (file in files) {
            if (lastChar == null || lastChar != file.firstChar) {
                result.add(ListDataSticky(file.firstChar))
            }
            result.add(file)
            lastChar = file.firstChar
        }
        return result
    }

    private fun cancelRefreshTimer() {
        refreshTimer?.cancel()
        refreshTimer = null
    }

    /**
     * Choosing the folder already shown does nothing, which avoids a rescan.
     */
    private fun setCurrentFolder(folderPath: String) {
        if (folderPath != currentFolderPath) {
            currentFolderPath = folderPath
            scanFiles()
        }
    }

    private fun removeItem(position: Int) {
        // An out-of-range position is ignored.
        if (position < displayItems.size) {
            val removed = displayItems.removeAt(position)
            if (removed is ListData) {
                allFiles.remove(removed)
            }
            // If the row now at position is a header or the end of the list, and the row before it
            // is a header, that header has lost its last entry and is dropped. For example,
            // removing a1 from [A, a1, B, b1] leaves [A, B, b1], then [B, b1].
            if (position > 0) {
                var stickerRemoved = false
                if (displayItems.size == position || displayItems[position] is ListDataSticky) {
                    if (displayItems[position - 1] is ListDataSticky) {
                        displayItems.removeAt(position - 1)
                        stickerRemoved = true
                    }
                }
                // A header left as the only row is cleared as well, so the empty state does not
                // show a bare letter.
                if (displayItems.size == 1 && displayItems[0] is ListDataSticky) {
                    displayItems.removeAt(0)
                    adapter.notifyDataSetChanged()
                    return
                }
                if (stickerRemoved) {
                    adapter.notifyDataSetChanged()
                    return
                }
            }
            // If no header was removed, only this row is animated out, and the rows below are
            // rebound so their data matches their new positions.
            adapter.notifyItemRemoved(position)
            adapter.notifyItemRangeChanged(position, displayItems.size - position)
        }
    }

    /**
     * The path is cleared before the lookup, so each stamp scrolls at most once. If the current
     * search has filtered it out, there is no scroll and no retry.
     */
    private fun scrollToPendingFile() {
        val path = pendingScrollPath ?: return
        if (!path.isNotBlank()) return
        pendingScrollPath = null
        val index = displayItems.indexOfFirst { it is ListData && it.file.absolutePath == path }
        if (index >= 0) {
            layoutManager.scrollToPosition(index)
        }
    }

    /**
     * A cancelled picker gives an empty list, and nothing is done.
     */
    private fun onFilesPicked(uris: List<Uri>) {
        if (uris.isNotEmpty()) {
            importFiles(uris)
        }
    }

    /**
     * The target folder is read once at the start, so every file goes into the folder that was
     * shown when the import began.
     */
    private fun importFiles(uris: List<Uri>) {
        showLoading("文件导入中")
        val activity = this
        doAsync {
            val current = currentFolderPath
            var items = uris
            var successCount = 0
            var failCount = 0
            val importedFilePaths = LinkedList<String>()
            for (uri in items) {
                var inputStream: java.io.InputStream? = null
                try {
                    // The file is classified by the name resolved from the Uri, not by its
                    // content.
                    val fileName = UriUtil.getFileName(uri)
                    // Only files that are subtitles, or have a known audio extension, are
                    // copied. Others are counted in failCount and skipped.
                    if (!MediaTypeChecker.isSubtitleFile(fileName)) {
                        // 既不是字幕也不是音频的文件忽略
                        if (MediaTypeChecker.findAudioExtension(fileName).isNullOrBlank()) {
                            failCount++
                            continue
                        }
                    }
                    inputStream = UriUtil.openUriInputStream(uri)

                    // The target name comes from FileHelper.uniqueFileName applied to the picked
                    // name, inside the captured folder.
                    val file = File(current, FileHelper.uniqueFileName(fileName, "_"))
                    // If the target already exists and its length equals the stream's available()
                    // count, the copy is skipped but still counted as a success and highlighted.
                    if(file.exists() && (inputStream?.available() ?: 0).toLong() == file.length()){ // 已经复制过了
                        successCount++
                        importedFilePaths.add(file.absolutePath)
                    } else if (inputStream != null && FileHelper.writeStreamTo(inputStream, file)) {
                        successCount++
                        importedFilePaths.add(file.absolutePath)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The stream is closed on every path, and any error from close is swallowed.
                    runCatching { inputStream?.close() }
                }
            }
            uiThread {
                dismissLoading()
                // Uses the same stamping, sorting and scroll-target setup as onCreate, so the
                // first imported file in list order gets the scroll.
                if (importedFilePaths.isNotEmpty()){
                    val nowTime = System.currentTimeMillis()
                    val newSortedList = if(importedFilePaths.size > 1) importedFilePaths.sortedBy { SortKey(StringUtilExt.getPinyin(File(it).name)) } else importedFilePaths
                    newSortedList.forEach{ path ->
                        newFileTimes[path] = nowTime
                    }
                    pendingScrollPath = newSortedList[0]
                    delayRefresh(NewFileHighlightTime + 1000)
                }
                // Rescans even when nothing was imported.
                scanFiles()
                if (successCount > 0) {
                    // Example: 3 copied and 1 skipped gives "3 imported, 1 ignored". 0 copied and
                    // 2 skipped gives only the error toast.
                    val msg = if (failCount > 0) {
                        "已成功导入${successCount}个文件，已忽略${failCount}个非音频/字幕的文件！"
                    } else {
                        "已成功导入${successCount}个文件！"
                    }
                    ToastHelper.makeSuccessToast(activity, msg, Toast.LENGTH_LONG).show()
                } else if (failCount > 0) {
                    ToastHelper.makeErrorToast(activity, "您选择的${failCount}个文件不是音频或者字幕，已忽略！", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Any earlier timer is cancelled first, so only the latest request fires. TimerTask runs on
     * the timer's own thread, so the rebind is posted to the UI thread.
     */
    private fun delayRefresh(delayMs: Long) {
        cancelRefreshTimer()
        if (refreshTimer == null) {
            refreshTimer = Timer()
        }
        refreshTimer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    adapter.notifyDataSetChanged()
                }
            }
        }, delayMs)
    }

    /**
     * Walks from the current folder up through parentFile while the path is at least as long as
     * the root path. Example: root /r and current /r/a/b give the breadcrumb [/r, /r/a, /r/a/b].
     */
    private fun updateFolderLevel() {
        val folder = File(currentFolderPath)
        val pathSteps = LinkedList<String>()
        var file = folder
        while (file.absolutePath.length >= rootFolderPath.length) {
            pathSteps.add(0, file.absolutePath)
            file = file.parentFile!!
        }
        binding.vFolderLevel.folderPaths = pathSteps
    }

    /**
     * Back first moves up one folder level at a time, and only closes the activity once the root
     * is shown.
     */
    override fun onBackPressed() {
        if (currentFolderPath != rootFolderPath) {
            val parentFile = File(currentFolderPath).parentFile
            val parentPath = parentFile!!.absolutePath
            setCurrentFolder(parentPath)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The picker is unregistered and the timer cancelled, so neither calls back into a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        multiDocumentLauncher?.unregister()
        multiDocumentLauncher = null
        cancelRefreshTimer()
    }

    /**
     * Forwards the "SelectedUrl" value returned by the detail screen under
     * ResultSelectSubtitlePath, then finishes, so the caller of launchForSelectSubTitle receives
     * it. A null path leaves this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeSubTitleDetailConfirm && resultCode == Activity.RESULT_OK && data != null) {
            val subTitlePath = data.getStringExtra("SelectedUrl")
            if (subTitlePath != null) {
                val resultIntent = Intent()
                resultIntent.putExtra(ResultSelectSubtitlePath, subTitlePath)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
    }
    // endregion
}
