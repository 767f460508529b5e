/*
 * Gives web views a FrameLayout base that routes navigation and downloads outside the page.
 * Subclasses supply loading, navigation and teardown, while shouldOverrideUrlLoading2 decides
 * whether a URL stays in the page, becomes an in-app deep link, goes out as an intent or opens as
 * a restricted external link. A download goes through confirmDownload, then resolveDownloadFile,
 * then downloadFile on a background thread behind a blocking progress dialog, then
 * showDownloadSuccess. curPageUrl and restrictExtLinks are shared state, read by request filtering
 * and by link restriction. The layout stays registered with the default EventBus while attached
 * and destroys its web view on every detach.
 */
package com.jallarix.common.ui.view.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.CookieManager
import android.widget.FrameLayout
import androidx.annotation.UiThread
import app.download.FileDownloader
import app.settings.StoragePaths
import app.translation.showStyledDialog
import app.util2.AppContextHolder
import app.util2.ActivityNavigator as AppLauncher
import app.util2.EventBusHelper as EventDispatcher
import app.util2.Logger
import com.solratra.common.ui.activity.base.BaseActivityHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.common.model.EventGotoAppFolder
import toast.ToastHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File
import java.net.URLEncoder
import java.util.HashMap
import ui.loading.LoadingDialog

abstract class BaseWebLayout : FrameLayout {

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
    }

    abstract fun setUrl(webUrl: WebUrl)
    abstract fun destroyWebView();
    @get:UiThread
    abstract val url: String?

    interface LoadListener {
        fun onPageError(errorCode: Int, description: String?, failingUrl: String?)
        fun onPageStarted(url: String?, favicon: Bitmap?)
        fun onPageFinished(url: String?)
        fun onLoadTitle(title: String)
    }

    class WebUrl(var url: String, var title: String?) {
    }

    var title: String = ""
    var loadListener: LoadListener? = null

    /**
     * Holds the URL/title pair last given to the layout; the base class itself never reads it.
     */
    var webUrl: WebUrl? = null
    interface PageListener {
    }
    var pageListener: PageListener?
        get() = null
        set(value) {}

    interface FileChooserListener {
        fun onShowFileChooser(fileChooserParams: Any?): Boolean
    }

    var fileChooserListener: FileChooserListener? = null

    @UiThread
    open fun downloadFile(
        url: String,
        destFile: File,
        curPageUrl: String?
    ) {
        var loadingDialog = LoadingDialog(context)
        loadingDialog.setInfoText("下载中")
        loadingDialog.setCancelable(false)
        // Shown at once (this runs on the UI thread): isCanceled reads a dialog not yet shown as cancelled.
        loadingDialog.show()

        // The download and its header setup run off the UI thread, and every dialog or toast
        // update goes back through uiThread.
        doAsync {
            val headers: MutableMap<String, String> = HashMap()
            // Referer and Cookie are sent only when a page URL is known; the cookies are the ones
            // stored for the download URL, not for the page.
            if (curPageUrl != null && !curPageUrl.isBlank()) {
                headers["Referer"] = curPageUrl!!
                val cookies = CookieManager.getInstance().getCookie(url)
                if (cookies != null) {
                    headers["Cookie"] = cookies
                }
            }
            val result = FileDownloader.download(url, destFile, object :
                FileDownloader.ProgressListener2 {
                private var progress: Int = 0
                override fun onProgress(curBytes: Int, totalByte: Int) {
                    // A percentage is worked out only when the total size is known and not yet
                    // reached, e.g. 512 of 2048 bytes gives 25; the dialog text changes only when
                    // that whole number changes.
                    if (totalByte > 0) {
                        if (totalByte > curBytes) {
                            val curProgress = (100f * curBytes / totalByte).toInt()
                            if (progress != curProgress) {
                                uiThread {
                                    loadingDialog.setInfoText("下载中（ ${progress}% ）")
                                }
                                progress = curProgress
                            }
                        }
                    }
                }

                // The dialog cannot be cancelled by the user, so this turns true only once the
                // dialog has been dismissed.
                override fun isCanceled(): Boolean {
                        return !loadingDialog.isShowing
                    }
            }, headers)
            // The dialog is dismissed in both outcomes before the result is reported.
            uiThread {
                loadingDialog.dismiss()
                if (result) {
                    showDownloadSuccess(destFile)
                } else {
                    ToastHelper.makeToast(context, "文件下载失败").show()
                }
            }
        }
    }

    //下载前弹窗确认，torrent链接直接交给BT链接处理
    open fun confirmDownload(
        url: String,
        fileName: String,
        curPageUrl: String?
    ) {
        // Torrent links skip the confirmation dialog and file resolution entirely.
        if ((isTorrentUrl(url))) {
           handleBtTorrentUrl(url)
            return
        }
        val builder = MaterialAlertDialogBuilder(context)
            .setTitle("文件下载")
            .setMessage("$fileName，\n\n是否下载此文件？")
            .setPositiveButton("下载") { di, i ->
                di.dismiss()
                // A null result means the name escaped the download directory or could not be
                // resolved, and that is reported like a failed download.
                val destFile = resolveDownloadFile(fileName)
                if (destFile == null) {
                    ToastHelper.makeToast(context, "文件下载失败").show()
                } else {
                    downloadFile(url, destFile, curPageUrl)
                }
            }
            .setNegativeButton("取消") { di, i ->
                di.dismiss()
            }
        builder.showStyledDialog()
    }

    /**
     * Keeps downloads inside the download directory by comparing canonical paths: "a.pdf" resolves
     * under the base and is returned, while "../a.pdf" resolves outside it and yields null. The
     * trailing separator stops a sibling folder whose name only starts with the base name from
     * passing. Any I/O error is printed and also yields null.
     */
    private fun resolveDownloadFile(fileName: String): File? {
        return try {
            val baseDir = File(StoragePaths.localResourcesDownloadDir, ".").canonicalFile
            val destFile = File(StoragePaths.localResourcesDownloadDir, fileName)
            val canonicalPath = destFile.canonicalPath
            if (canonicalPath.startsWith(baseDir.path + File.separator)) destFile else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    open fun showDownloadSuccess(destFile: File) {
        val builder = MaterialAlertDialogBuilder(context)
            .setTitle("文件下载成功")
            .setMessage("文件已下载至：${destFile.absolutePath}，\n\n是否进入目录查看？")
            .setPositiveButton("是") { di, i ->
                di.dismiss()
                // The event carries the file's parent directory and a one-item list holding the
                // file's absolute path.
                EventDispatcher.post(
                    EventGotoAppFolder(
                        destFile.parent,
                        arrayListOf(destFile.absolutePath)
                    )
                )
            }
            .setNegativeButton("否") { di, i ->
                di.dismiss()
            }
        builder.showStyledDialog()
    }

    abstract fun onPause()

    abstract fun reload()

    abstract fun goForward()

    abstract fun canGoForward(): Boolean

    /**
     * Does nothing in the base class; subclasses can override it to add headers to intercepted
     * requests.
     */
    open fun applyHeaders(headerMap: MutableMap<String, String>?) {

    }
    /**
     * Only a null or blank URL is blocked. Headers are applied only when curPageUrl is non-blank,
     * and any other request is let through.
     */
    open fun shouldBlockRequest(
        url: String?,
        isForMainFrame: Boolean?,
        headers: MutableMap<String, String>?
    ): Boolean {
        if (url == null || url.isBlank()) {
            return true
        }
        if (curPageUrl != null && !curPageUrl.isBlank()) {
           applyHeaders(headers)
        }
        return false
    }
    //判断是否是torrent类型
    open fun isTorrentUrl(url: String): Boolean {
        // The check is case-insensitive and matches any URL ending in those letters, so
        // "a.TORRENT" counts but "a.torrent?x=1" does not.
        return url.endsWith("torrent", true)
    }

    //BT种子链接转为应用内链接打开
    open fun handleBtTorrentUrl(url: String) {
        // The URL is percent-encoded so it survives as one query parameter of the deep link;
        // encoding or launch errors are printed and swallowed.
        try {
            val btTorrentUrl = "sampleapp://bttorrent?url=" + URLEncoder.encode(url, "UTF-8")
            Logger.log("BaseWebView handleBtTorrentUrl: $btTorrentUrl")
            AppLauncher.openWebUrl(context, btTorrentUrl)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    //磁力链接转为应用内链接打开
    open fun handleMagnetLink(magnetUrl: String) {
        try {
            val btMagnetUrl = "sampleapp://magnet?url=" + URLEncoder.encode(magnetUrl, "UTF-8")
            Logger.log("BaseWebView handleMagnetLink: $btMagnetUrl")
            AppLauncher.openWebUrl(context, btMagnetUrl)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    //处理url跳转
    //1.返回false，则不拦截，交给WebView内核处理
    //2.返回 true，则拦截，需要自己处理跳转，如调用三方应用打开或其他页面
    open fun shouldOverrideUrlLoading2(url: String): Boolean{
        // The checks run in a fixed order, and the first one that matches decides: empty, magnet,
        // app scheme, non-web scheme, forward, restricted link. Anything left returns false and
        // loads in the page.
        Logger.log("BaseWebView  shouldOverrideUrlLoading  $url" );
        if (TextUtils.isEmpty(url)) {
            return true
        }

        if(url.startsWith("magnet:")){
            handleMagnetLink(url)
            return true
        }

        if (handleAppScheme(context, url!!)) {
            return true
        }

        if (!url!!.startsWith("http") && !url!!.startsWith("www.")) {
            var uri: Uri? = null
            try{
                uri = Uri.parse(url)
            }catch (e: Exception){
                e.printStackTrace()
            }
            if (uri != null && !TextUtils.isEmpty(uri.scheme)) {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                AppLauncher.startIntentSafely(context, intent)
            }
            return true
        }

        // Any URL containing "forward" is taken as a request to step forward in history, but only
        // while forward history exists.
        if (url!!.contains("forward") && canGoForward()) {
            goForward()
            return true
        }

        if (shouldRestrictLink(url)) {
            //跳转专用外部链接
            AppLauncher.openWebUrl(context, url)
            return true
        }
        return false
    }

    var restrictExtLinks = false
    /**
     * Starts empty, so applyHeaders is not called until a subclass sets the current page.
     */
    var curPageUrl = ""

    /**
     * Works as a substring allow-list: a URL containing any listed word anywhere, even in its
     * query, counts as internal. Null or blank URLs are also treated as internal.
     */
    open fun isExternalLink(url: String?): Boolean {
        if(url == null || url.isBlank()){
            return false
        }
        if (url!!.contains("sampleapp")){
            return false
        }
        if(url.contains("nordetro")){
            return false
        }
        if(url.contains("samplestudio")){
            return false
        }
        if(url.contains("zhihu")){
            return false
        }
        if(url.contains("yingyutingting")){
            return false
        }
        if(url.contains("xiaohongshu")){
            return false
        }
        if(url.contains("baidu")){
            return false
        }
        if(url.contains("youdao")){
            return false
        }
        if (url.contains("youtube")){
            return false
        }
        return true
    }

    //跳转专用外部链接
    open fun shouldRestrictLink(url: String?): Boolean {
        // All three conditions must hold: the flag is on, this instance is not a ZmkWebview, and
        // the URL is external.
        return restrictExtLinks && this !is ZmkWebview && isExternalLink(url)
    }

    //包名检查的结果未被使用，始终返回 false
    open fun handleAppScheme(context: Context, url: String): Boolean{
        val appPackageName = AppContextHolder.getAppContext().packageName
        appPackageName.contains("sampleapp")
        return false
    }

    open fun handleYoutubeVideo(context: Context, url: String): Boolean{
        // Only watch and shorts page URLs are rewritten. The deep link is opened only if
        // AppLauncher reports it can be opened, and otherwise false lets normal handling continue.
        if (url.contains(".youtube.com/watch")||url.contains(".youtube.com/shorts")) {
            val youtubeVideoUrl = "sampleapp://youtubevideo?videourl=" + URLEncoder.encode(url)
            if (AppLauncher.isUriOpenable(youtubeVideoUrl)) {
                AppLauncher.openWebUrl(context, youtubeVideoUrl)
                return true
            }
        }
        return false
    }
    open fun handleTedTalks(context: Context, url: String): Boolean{
        // Works like handleYoutubeVideo, but for talk page URLs.
        if (url.contains("ted.com/talks/")) {
            val tedTalksUrl = "sampleapp://tedtalks?videourl=" + URLEncoder.encode(url)
            if (AppLauncher.isUriOpenable(tedTalksUrl)) {
                AppLauncher.openWebUrl(context, tedTalksUrl)
                return true
            }
        }
        return false
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BaseActivityHelper) {

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with the unregister in onDetachedFromWindow, so repeated attach
        // and detach cycles never register twice.
        EventBus.getDefault().register(this)
        requestFocus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        // This runs on every detach, after the layout has been removed from the event bus.
        destroyWebView()
    }
}
