/*
 * Shows one entertainment resource passed in through the intent: a cover with a blurred, tinted
 * copy as its background, a header holding the description, one row per sub-file (episode), and a
 * footer with video and full-subtitle actions. Each row reads its download state from
 * EnttResourceSubFileDB and from EnttResourceSubFileDownloadManager when it is bound, and EventBus
 * handlers on the main thread update the matching row while downloads start, progress, stop,
 * finish or are deleted. The handlers find a row's DownloadButtonProgress by the tag that setData
 * gives it. Downloaded rows can be played, and can be deleted by swiping or long-pressing.
 */
package com.nordetro.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.github.abdularis.buttonprogress.DownloadButtonProgress
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.nordetro.R
import com.nordetro.databinding.ActivityEnttresourceDetailBinding
import com.nordetro.db.EnttResourceDB
import com.nordetro.db.EnttResourceSubFileDB
import com.nordetro.logic.EnttResourceSubFileDownloadManager
import com.nordetro.logic.ResourcesLimitManager
import com.nordetro.logic.downloadFullSubFile
import com.nordetro.logic.getPlayInfo
import com.nordetro.logic.isDownloadSuccess
import com.nordetro.logic.toLoginActivity
import com.nordetro.model.EventDBEnttResourceSubFileDeleted
import com.nordetro.model.EventSubFileDownloadProgress
import com.nordetro.model.EventSubFileDownloadStart
import com.nordetro.model.EventSubFileDownloadStop
import com.nordetro.model.EventSubFileDownloadSuccess
import com.nordetro.model.PlayInfo
import com.nordetro.presenter.EnttResourceActPresenter
import com.nordetro.ui.activity.base.NordetroBaseMvpActivity
import com.nordetro.ui.mvpview.EnttResourceDetailActView
import com.ms.square.android.expandabletextview.ExpandableTextView
import com.nordetro.util.SpUtil
import com.jallarix.common.model.EnttResource
import com.jallarix.common.model.EnttResourceSubFile
import com.jallarix.common.ui.activity.subtitle.SubTitleDetailActivity
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.logic.AccountManager
import app.net.AppConfigManager
import app.translation.showStyledDialog
import app.divider.GridDividerDecoration
import app.download.FileDownloader
import ext.BooleanHelper
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.bumptech.glide.request.target.CustomTarget
import toast.ToastHelper
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import com.bumptech.glide.request.transition.Transition
import app.util2.ActivityTracker
import app.util2.ActivityNavigator as AppLauncher
import app.util2.ColorResources
import app.util2.swDimenPx
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class EnttResourceDetailActivity : NordetroBaseMvpActivity<EnttResourceDetailActView, EnttResourceActPresenter>(),EnttResourceDetailActView {
    /**
     * Assigned only in onCreate, after the intent extra has been checked, so the swipe callbacks,
     * events and view holders all read the same validated resource.
     */
    private lateinit var info: EnttResource
    private lateinit var binding: ActivityEnttresourceDetailBinding
    /**
     * Number of header views above the episode rows. It is set to 1 after the description header
     * is added, so list index pos maps to adapter position pos + 1 when rows are refreshed.
     */
    private var headerCount =0


    override fun createPresenter(): EnttResourceActPresenter = EnttResourceActPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEnttresourceDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The resource arrives as a Serializable extra, put there by launch in the companion
        // object.
        val r = intent.getSerializableExtra(ExtraEnttResourceDetail)
        if (r == null) {
            finish()
            return
        }

        info = r as EnttResource
        // Finishing before any view setup means the code below can use info.subfiles with !!
        // without a null check.
        if (info.subfiles.isNullOrEmpty()) {
            finish()
            return
        }

        setSupportActionBar(binding.toolbar)
        addTitleBackButton(binding.toolbar)

        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.addItemDecoration(GridDividerDecoration.defaultDivider)


        // Runs for each row. position indexes info.subfiles directly, and the menu stays empty
        // unless a stored record exists and reports a finished download.
        binding.rvList.setSwipeMenuCreator { _, rightMenu, position ->
            // only downloaded episodes get a delete button
            info.subfiles?.let {
                val file = it[position] ?: return@setSwipeMenuCreator
                val d = EnttResourceSubFileDB.query(file.parentObjectId!!,file.audio_fileId!!)
                if (d == null || !d.isDownloadSuccess()) {
                    return@setSwipeMenuCreator
                }
            } ?: return@setSwipeMenuCreator


            rightMenu.addMenuItem(SwipeMenuItem(getActivity())
                .setBackgroundColor(0xFFDA544B.toInt())
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setWidth(getActivity().swDimenPx(65f))
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Queries the database again instead of keeping the record from menu creation.
        // deleteDownloadedSubFile still checks the download state before it asks for confirmation.
        binding.rvList.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            info.subfiles?.get(position)?.let { r ->
                EnttResourceSubFileDB.query(r.parentObjectId!!,r.audio_fileId!!)?.let { d->
                    deleteDownloadedSubFile(d)
                }
            }
        }

        // A missing app config or flag counts as false through orFalse, so the label shows only
        // when the resource is proOnly and the config allows it.
        binding.tvProOnly.visibility = if (info.proOnly && BooleanHelper.orFalse(AppConfigManager.appConfig?.androidAppConfig?.showProOnly)) View.VISIBLE else View.GONE
        title = info.title
        info.cover?.url?.let {
            url->
            if (url.isNotBlank()){
                // The first request puts the plain cover into the ImageView. The second request
                // below loads the same url with a color filter and a blur and sets the result as
                // the view's background, behind the image.
                Glide.with(this)
                    .asDrawable()
                    .load(url)
                    .into(binding.ivCover)

                val trans = MultiTransformation(ColorFilterTransformation(0x99000000.toInt()), BlurTransformation(15, 3))
                val requestBuilder:RequestBuilder<Drawable> = Glide.with(this)
                    .asDrawable()
                    .dontAnimate()
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(trans))
                requestBuilder.into(object : CustomTarget<Drawable>(swDimenPx(150f), Int.MIN_VALUE) {
                    // Left empty, so an earlier blurred background stays when the request is
                    // cleared.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        binding.ivCover.background = resource
                    }
                })
            }
        }


        // subfiles is known to be non-empty here because of the check at the start of onCreate.
        binding.rvList.adapter = EnttResourceDetailAdapter(info.subfiles!!)

        //addHeaderView
        layoutInflater.inflate(R.layout.headview_entt_detail, binding.rvList,false).apply {
            findViewById<ExpandableTextView>(R.id.etvDes).text = info.desc
            binding.rvList.addHeaderView(this)
        }
        //addFooterView
        headerCount = 1
        layoutInflater.inflate(R.layout.bottomview_entt_detail, binding.rvList,false).apply {

            //查看视频
            findViewById<TextView>(R.id.tvVideo).let {
                // The video action is hidden when ResourcesLimitManager disallows it, and the
                // listener is still attached.
                if (!ResourcesLimitManager.isCanShowGotoKannViewVideo()){
                    it.visibility = View.GONE
                }
                it.setOnClickListener {
                    if (AppLauncher.isAppInstalled("com.pollykann")) {
                        if ((info.videolink ?: "").trim().isNotBlank()) {
                            val link = info.videolink ?: ""
                            if (!link.startsWith("http") && !link.startsWith("www.")){
                                if (link.lowercase().startsWith("pollykann://openmedia")
                                    && !AppLauncher.isIntentResolvable(Intent(Intent.ACTION_VIEW, Uri.parse(link)))){
                                    ToastHelper.makeText(it.context,"此视频需要通过pollyKann(小鹦看看)软件播放，请先安装小鹦看看", Toast.LENGTH_LONG).show()
                                } else {
                                    AppLauncher.openWebUrl(it.context,link)
                                }
                            }else{
                                WebviewActivity.open(this@EnttResourceDetailActivity,link)
                            }
                        } else {
                            //jump to the app
                            val launchIntent = AppLauncher.getLaunchIntent(this@EnttResourceDetailActivity, "com.pollykann")
                            // getLaunchIntent can return null, and then the tap does nothing.
                            if (launchIntent != null) {
                                AppLauncher.startIntentSafely(this@EnttResourceDetailActivity,launchIntent)
                            }
                        }
                    } else {
                        //jump to the app detail
                        AppLauncher.openWebUrl(this@EnttResourceDetailActivity,
                            "https://sj.qq.com/appdetail/com.pollykann")
                    }
                }
            }

            //下载字幕
            findViewById<TextView>(R.id.tvFullSubTitle).let { tv->
                tv.setOnClickListener {
                        // The loading indicator is shown on the main thread before the download
                        // starts, and it is dismissed in every outcome inside uiThread.
                        showLoading("")
                        //下载
                        tv.doAsync {
                            // Runs on a background thread. isCanceled always returns false and
                            // onProgress ignores its arguments, so this download cannot be
                            // cancelled and shows no progress.
                            val filePath = info.downloadFullSubFile(object : FileDownloader.ProgressListener2 {
                                override fun isCanceled(): Boolean {
                                    return false
                                }

                                override fun onProgress(curBytes: Int, totalByte: Int) {

                                }
                            })

                            uiThread {
                                dismissLoading()
                                // A null or blank path is treated as a failed download, and only a
                                // non-blank path opens SubTitleDetailActivity.
                                if (filePath.isNullOrBlank()){
                                    ToastHelper.makeText(getActivity(),"数据加载失败",Toast.LENGTH_LONG).show()
                                }else{
                                    SubTitleDetailActivity.start(getActivity(),
                                        filePath,
                                        null,
                                        info.title,
                                        null)
                                }
                            }
                        }

                }
            }

            binding.rvList.addFooterView(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSubFileDownloadStart){
        // The tag comes from setData. A row that is off screen or recycled is not found, and its
        // state is rebuilt from the download manager the next time it is bound.
        binding.rvList.findViewWithTag<DownloadButtonProgress?>(event.file.getListProgressBarTag())?.let {
            // If the manager already has a progress fraction, the button becomes determinate; for
            // example 0.42 becomes 42. Otherwise it spins in indeterminate mode.
            EnttResourceSubFileDownloadManager.getProgress(event.file)?.let { p->
                it.setDeterminate()
                it.setCurrentProgress((100*p).toInt())
            }?: it.setIndeterminate()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSubFileDownloadProgress){
        binding.rvList.findViewWithTag<DownloadButtonProgress?>(event.file.getListProgressBarTag())?.let {
            // The button is switched to determinate only when its currState differs from 3, and
            // then the fraction is scaled to 0–100, truncated by toInt.
            if (it.currState != 3){
                it.setDeterminate()
            }
            it.setCurrentProgress((100*event.progress).toInt())
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSubFileDownloadStop){
        binding.rvList.findViewWithTag<DownloadButtonProgress?>(event.file.getListProgressBarTag())?.let {
            // Putting the button back to idle lets a later tap reach onIdleButtonClick and start
            // the download again.
            it.setIdle()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSubFileDownloadSuccess){
        // A finished download changes the row's colors and button, so the whole row is rebound.
        // forEachIndexed is inline, so the return exits onEvent after the first matching
        // audio_fileId.
        info.subfiles?.let {
            list->
            list.forEachIndexed{ pos,d->
                if (d.audio_fileId == event.file.audio_fileId){
                    // The header view sits at adapter position 0, so headerCount is added to the
                    // list index.
                    binding.rvList.adapter?.notifyItemChanged(pos+headerCount)
                    return
                }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventDBEnttResourceSubFileDeleted){
        // Same lookup as the success handler: the first row with the deleted record's audio_fileId
        // is rebound and falls back to the not-downloaded look.
        info.subfiles?.let {
            list->
            list.forEachIndexed{ pos,d->
                if (d.audio_fileId == event.data.audio_fileId){
                    binding.rvList.adapter?.notifyItemChanged(pos+headerCount)
                    return
                }
            }
        }
    }

    /**
     * Asks for confirmation only when a record is given and isDownloadSuccess is true. A null or
     * unfinished record does nothing. This method does not refresh the row; the row changes when
     * an EventDBEnttResourceSubFileDeleted arrives.
     */
    private fun deleteDownloadedSubFile(dbFile:EnttResourceSubFile?){
        if (BooleanHelper.isTrue(dbFile?.let { it.isDownloadSuccess() })){
            MaterialAlertDialogBuilder(this)
                .setTitle("删除")
                .setMessage("是否删除此集数据？")
                .setPositiveButton("确定"){
                    dialog,_->
                    doAsync {
                        // The database delete runs off the main thread while the dialog closes at
                        // once.
                        EnttResourceSubFileDB.delete(dbFile,true)
                    }
                    dialog.dismiss()
                }
                .setNegativeButton("取消"){
                    dialog,_->
                    dialog.dismiss()
                }.showStyledDialog()
        }
    }

    companion object {

        /**
         * Intent extra key shared by launch and onCreate.
         */
        const val ExtraEnttResourceDetail = "EnttResourceDetail"

        fun launch(info: EnttResource) {
            // Uses the topmost tracked activity as the context. If none is tracked, nothing is
            // launched.
            ActivityTracker.getTopActivity()?.apply {
                AppLauncher.startIntentSafely(this, Intent(this, EnttResourceDetailActivity::class.java).apply {
                    putExtra(ExtraEnttResourceDetail, info)
                })
            }
        }
    }

    /**
     * Inner class, so it reads the activity's info and helpers directly. One holder is rebound to
     * different episodes, and setData resets its fields each time.
     */
    inner class EnttResourceDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var rootView: View = itemView.findViewById(R.id.lyListRoot)
        var voiceIcon: ImageView = itemView.findViewById(R.id.ivVoice)
        var titleView: TextView = itemView.findViewById(R.id.tvTitle)
        var durationView: TextView = itemView.findViewById(R.id.tvDuration)
        var progressButton: DownloadButtonProgress = itemView.findViewById(R.id.bpProgress)

        /**
         * The list item bound by setData. dbFile holds the stored record queried at bind time, or
         * null when the database has none.
         */
        var currentFile:EnttResourceSubFile?=null
        var dbFile:EnttResourceSubFile?=null
        /**
         * Index of the episode in info.subfiles. It is used for the title number and for
         * getPlayInfo.
         */
        var dataPosition = 0

        private val clickListener = object : DownloadButtonProgress.OnClickListener{
            override fun onFinishButtonClick(view: View?) {
                // Uses the stored record when there is one, and otherwise the list item. Nothing
                // is played if getPlayInfo returns null.
                val df = dbFile?:currentFile!!
                df.let {data->
                    val i = data.getPlayInfo(info,dataPosition)
                    i?.let(::gotoSubtitlePlayer)
                }
            }
            override fun onCancelButtonClick(view: View?) {
                EnttResourceSubFileDownloadManager.stop(currentFile!!)
            }

            override fun onIdleButtonClick(view: View?) {
                // Without an account, only a few downloads are allowed, counted in SpUtil. For
                // example, at a count of 2 a tap starts the download and raises the count to 3,
                // and the next tap starts nothing. The count goes up for logged-in users as well.
                if (AccountManager.account != null || SpUtil.getSubTitleDownNum() < 3) {
                    EnttResourceSubFileDownloadManager.start(dbFile ?: currentFile!!)
                    SpUtil.addSubTitleDownNums()

                    doAsync {
                        // The parent resource is stored in the background each time a download
                        // starts.
                        EnttResourceDB.create(info)
                    }
                }

                // Without an account, every tap opens the login screen, even when a download was
                // just started above.
                if(AccountManager.account == null) {
                    toLoginActivity()
                }
            }
        }

        // Plays the chosen episode followed by the directly following episodes that are already downloaded
        fun gotoSubtitlePlayer(playInfo:PlayInfo){
            // Trace with episodes 0–4 where 1 is chosen, 2 and 4 are downloaded and 3 is not: 0 is
            // skipped, 1 and 2 are added, 3 is not added so beginLoadIndex stays 2, and at 4 the
            // gap of 2 ends the loop. The result is [1, 2].
            val pis:MutableList<PlayInfo> = mutableListOf()
            var beginLoadIndex = -1
            run loop@{
                info.subfiles?.forEachIndexed{
                    index, e ->
                    val dbE = EnttResourceSubFileDB.query(e.parentObjectId!!,e.audio_fileId!!)
                    // The stored record is preferred for each episode, so its play info can differ
                    // from the plain list item's.
                    val cur = (dbE?:e).getPlayInfo(info,index)
                    if (playInfo.isSameData(cur)){
                        beginLoadIndex = index
                        pis.add(cur!!)
                    }else if (beginLoadIndex>=0){
                        // Only the episode right after the last one added may follow. The first
                        // gap ends the whole scan through the loop label.
                        if (index - beginLoadIndex != 1) {
                            return@loop
                        }
                        if (dbE != null && dbE.isDownloadSuccess()) {
                            pis.add(cur!!)
                            beginLoadIndex = index
                        }
                    }
                }
            }
            // playIndex 0 is always the chosen episode, because it is the first one added to pis.
            SubTitlePlayActivity.launch(files = pis,playIndex = 0)
        }

        fun setData(file: EnttResourceSubFile, position: Int) {
            this.currentFile = file
            this.dataPosition = position
            // Episodes are numbered from 1 after the resource title, so position 0 is shown as
            // "title 1".
            titleView.text = "${info.title} ${position+1}"
            durationView.text = file.duration
            // This tag is how the EventBus handlers find this row's button later.
            progressButton.setTag(file.getListProgressBarTag())

            // Queried on every bind, so the look of a row always matches the database at the time
            // it was bound.
            dbFile = EnttResourceSubFileDB.query(file.parentObjectId!!,file.audio_fileId!!)
            if (dbFile != null && dbFile!!.isDownloadSuccess()){
                progressButton.setFinish()
                voiceIcon.imageTintList = ColorResources.getColorStateList2(voiceIcon.context,R.color.color_entt_detail_down_finish1)
                titleView.setTextColor(getColor(R.color.color_entt_detail_down_finish1))
                durationView.setTextColor(getColor(R.color.color_entt_detail_down_finish2))
            }else{
                // Not downloaded: the button shows a running download's progress as a percentage,
                // spins when the manager reports no fraction, or goes idle when nothing is
                // downloading.
                if (EnttResourceSubFileDownloadManager.isDowning(file)) {
                    EnttResourceSubFileDownloadManager.getProgress(file)?.let {
                        progressButton.setDeterminate()
                        progressButton.setCurrentProgress((100 * it).toInt())
                    }?: progressButton.setIndeterminate()
                }else{
                    progressButton.setIdle()
                }
                voiceIcon.imageTintList = ColorResources.getColorStateList2(voiceIcon.context,R.color.color_entt_detail_down1)
                titleView.setTextColor(getColor(R.color.color_entt_detail_down1))
                durationView.setTextColor(getColor(R.color.color_entt_detail_down2))
            }

            // The same listener object is registered each time the holder is bound.
            progressButton.addOnClickListener(clickListener)

            // A tap on the row plays only when the stored record reports a finished download.
            // Otherwise it is ignored.
            rootView.setOnClickListener {
                dbFile?.let { f->
                    if (f.isDownloadSuccess()){
                        val df = dbFile?:file
                        df.let {data->
                            val i = data.getPlayInfo(info,dataPosition)
                            i?.let(::gotoSubtitlePlayer)
                        }
                    }
                }
            }
            // Returns true to consume the long press. deleteDownloadedSubFile ignores records that
            // are missing or not finished.
            rootView.setOnLongClickListener {
                deleteDownloadedSubFile(dbFile)
                true
            }

            voiceIcon.visibility = View.VISIBLE
            progressButton.visibility = View.VISIBLE
        }
    }

    inner class EnttResourceDetailAdapter(val dataList: List<EnttResourceSubFile>): RecyclerView.Adapter<EnttResourceDetailViewHolder>() {
        override fun onBindViewHolder(holder: EnttResourceDetailViewHolder, position: Int) {
            // position indexes dataList directly, and the header offset is applied only in the
            // EventBus handlers.
            holder.setData(dataList[position],position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnttResourceDetailViewHolder {
            // The inflated row has to contain every view id that the view holder looks up in its
            // field initializers.
            return EnttResourceDetailViewHolder(layoutInflater.inflate(R.layout.itemview_enttres_detail,parent,false))
        }

        override fun getItemCount(): Int {
            return dataList.size
        }


    }
}
