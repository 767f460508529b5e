/*
 * Wraps an X5 (Tencent smtt) WebView in a FrameLayout with a progress bar and an error view that
 * switches in when a load fails. The chrome and view clients report page start, finish, title and
 * error events to an optional LoadListener. They also route popups, non-web schemes and matching
 * video pages to deep links or intents. Downloads go either to the system DownloadManager or, for
 * subtitle hosts, to a background download-and-extract job that announces the result on the event
 * bus. Callers set listeners, then call setUrl; the view registers for network events on attach
 * and releases the WebView on detach.
 */
package com.jallarix.common.ui.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Toast
import androidx.annotation.UiThread
import com.solratra.common.util.NetworkUtil
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.jallarix.common.model.EventNetworkUseableChanged
import com.jallarix.common.model.EventSubTitleDownloaded
import app.binding.LayoutBaseWebViewBinding
import app.download.MediaTypeChecker as ArchiveUtils
import app.download.ArchiveExtractor as Decompressor
import app.download.FileDownloader
import org.greenrobot.eventbus.EventBus as EventBusProvider
import app.util2.ActivityTracker as ActivityHolder
import app.util2.ActivityNavigator as ActivityStarter
import com.nordetro.util.ContextHolder
import app.util2.EventBusHelper as EventBusHolder
import com.nordetro.util.LogUtil as LogHolder
import app.util2.MainThreadUtils as ThreadRunner
import java.io.File
import java.net.URLEncoder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.settings.StoragePaths as FilePaths
import toast.ToastHelper as ToastUtils

class BaseWebView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private lateinit var binding: LayoutBaseWebViewBinding
    private lateinit var webSettings: WebSettings
    /**
     * URL of the most recently started page, set in onPageStarted; it is sent as the Referer for
     * subtitle-host requests and downloads.
     */
    private var currentUrl: String = ""

    /**
     * Last non-empty title the page reported; it is used to skip repeated title handling.
     */
    private var title: String = ""

    private var pageListener: PageListener? = null
    private var loadListener: LoadListener? = null
    /**
     * Holds the address given to setUrl; loadWebUrl reads it and shows the error state when it is
     * null or empty.
     */
    private var webUrl: WebUrl? = null

    init {
        // Runs before any other member is used, because every later method goes through the
        // lateinit binding and webSettings.
        initWebView()
        title = ""
        currentUrl = ""
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        // Inflates without a parent and then adds the root by hand, so the layout's root params do
        // not attach on their own.
        binding = LayoutBaseWebViewBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)

        // Tapping the error view reloads only when the network is up; offline taps do nothing.
        binding.reloadView.setOnClickListener {
            if (NetworkUtil.isNetworkAvailable()) {
                reloadPage()
            }
        }

        binding.pbProgress.setVisibility(INVISIBLE)
        // A fully transparent background lets the container show through before the page paints.
        binding.wvWeb.setBackgroundColor(Color.argb(0, 0, 0, 0))

        binding.wvWeb.getSettingsExtension()?.apply {
            setContentCacheEnable(true)
            // Keeps up to 6 pages in the X5 page cache; the safe call skips both settings when the
            // extension is not available.
            setPageCacheCapacity(6)
        }

        webSettings = binding.wvWeb.getSettings()
        webSettings.setSupportZoom(false)
        webSettings.setDefaultTextEncodingName("UTF-8")
        webSettings.setTextSize(WebSettings.TextSize.NORMAL)

        // Replaces one browser token in the default user agent with "sampleco" and appends
        // "-sampleco-android", so servers can identify the app.
        webSettings.setUserAgentString(Regex("QQBrowser").replace(webSettings.getUserAgentString(), "sampleco") + "-sampleco-android")
        webSettings.setPluginState(WebSettings.PluginState.ON)
        webSettings.setGeolocationEnabled(true)
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.setAllowFileAccess(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setBuiltInZoomControls(false)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
        // Sets the app cache limit to 50L * 1024 * 1024 = 52,428,800 bytes.
        webSettings.setAppCacheMaxSize(50L * 1024 * 1024)
        webSettings.setAppCacheEnabled(true)
        webSettings.setSupportMultipleWindows(true)
        webSettings.setDatabaseEnabled(true)

        // Sets the starting cache mode from current connectivity: offline loads prefer cache, and
        // onEventMainThread updates this later.
        if (NetworkUtil.isNetworkAvailable()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        }

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(binding.wvWeb, true)

        binding.wvWeb.setWebChromeClient(object : WebChromeClient() {

            @Suppress("UNUSED_PARAMETER")
            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                onFileChooserCallback(uploadMsg)
            }

            @Suppress("UNUSED_PARAMETER")
            fun onFileChooserCallback(callback: ValueCallback<Uri>) {
                // 文件选择回调，不做处理
            }

            // A popup gets a throwaway WebView whose only job is to capture the first URL it would
            // open. That URL is loaded into the main view, and the throwaway view is destroyed on
            // a later frame. Returning true tells the engine a window was supplied.
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                val webView = WebView(view.context)
                webView.setWebViewClient(object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        binding.wvWeb.loadUrl(url)
                        binding.wvWeb.post { view.destroy() }
                        return true
                    }
                })
                (resultMsg.obj as WebView.WebViewTransport).setWebView(webView)
                resultMsg.sendToTarget()
                return true
            }

            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                super.onProgressChanged(webView, newProgress)
                // Posting moves the progress update onto the view's message queue instead of
                // touching the bar directly from the callback.
                binding.pbProgress.post {
                    binding.pbProgress.setProgress(newProgress)
                }
            }

            // Remembers the URL already checked for a YouTube redirect, so each URL is checked at
            // most once.
            private var lastUrl: String? = null
            override fun onReceivedTitle(view: WebView, titleStr: String) {
                super.onReceivedTitle(view, titleStr)
                if (!TextUtils.isEmpty(titleStr)) {
                    // Only a title that differs from the stored one triggers the posted check. The
                    // stored title and the listener are still updated for every non-empty title.
                    if (titleStr != title) {
                        post(Runnable {
                            val url = this@BaseWebView.getUrl() ?: ""
                            if (url != lastUrl) {
                                if (!url.isBlank()) {
                                    // When the title ends with "YouTube" and the URL opens in the
                                    // app through a deep link, the view goes back so the watch
                                    // page does not stay on screen.
                                    if (titleStr.endsWith("YouTube")) {
                                        if (handleYoutubeUrl(context, url)) {
                                            if (binding.wvWeb.canGoBack()) {
                                                binding.wvWeb.goBack()
                                            }
                                        }
                                    }
                                }
                            }
                            // Set even for blank or non-matching URLs, so a later title change on
                            // the same URL does not repeat the check.
                            lastUrl = url
                        })
                    }
                    title = titleStr
                    if (loadListener != null) {
                        loadListener!!.onTitleChanged(title)
                    }
                }
            }

            override fun onShowFileChooser(webView: WebView, valueCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                LogHolder.i("onShowFileChooser")
                return super.onShowFileChooser(webView, valueCallback, fileChooserParams)
            }
        })

        binding.wvWeb.setWebViewClient(object : WebViewClient() {
            override fun onLoadResource(view: WebView?, s: String?) {
                super.onLoadResource(view, s)
                LogHolder.d("BaseWebView  onLoadResource  $s")
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            override fun onPageFinished(view: WebView, url: String) {
                LogHolder.d("BaseWebView  onPageFinished  $url")
                super.onPageFinished(view, url)
                post {
                    if (loadListener != null) {
                        loadListener!!.onPageFinished2(url)
                    }
                    binding.pbProgress.setVisibility(INVISIBLE)
                }
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
                LogHolder.d("BaseWebView  onPageStarted  $url")
                // Stored before the UI work is posted, so request interception sees the new page
                // as Referer straight away.
                currentUrl = url
                super.onPageStarted(view, url, bitmap)
                post {
                    if (loadListener != null) {
                        loadListener!!.onPageStarted2(url, bitmap)
                    }
                    // A new load hides any earlier error view and shows the WebView again, undoing
                    // showErrorView.
                    binding.pbProgress.setVisibility(VISIBLE)
                    binding.errorView.setVisibility(GONE)
                    binding.wvWeb.setVisibility(VISIBLE)
                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // The listener hears about the error before the error view replaces the page and
                // the progress bar is hidden.
                post {
                    if (loadListener != null) {
                        loadListener!!.onLoadError(errorCode, description, failingUrl)
                    }
                    showErrorView()
                    binding.pbProgress.setVisibility(INVISIBLE)
                }
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                try {
                    val url = request?.url?.toString()
                    LogHolder.d("BaseWebView  shouldInterceptRequest  $url")
                    if (TextUtils.isEmpty(url)) {
                        // An empty URL gets an empty response, so the engine never falls through
                        // to the default loader for it.
                        return WebResourceResponse(null, null, null)
                    }

                    // 字幕站点的请求补上当前页面作为 Referer
                    if (!currentUrl.isNullOrBlank() && (url?.contains("zimuku.") == true || url?.contains("zmk.") == true)) {
                        request?.requestHeaders?.put("Referer", currentUrl)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                LogHolder.d("BaseWebView  shouldOverrideUrlLoading  $url")
                // Returning true for an empty URL cancels the navigation.
                if (TextUtils.isEmpty(url)) {
                    return true
                }
                val context = this@BaseWebView.context

                // TED talk URLs that open in the app are handed off, and the WebView does not load
                // them.
                if (handleTedUrl(context, url)) {
                    return true
                }

                // Non-web schemes, such as custom app links, are launched as browsable VIEW
                // intents. Component and selector are cleared, so only the URI decides which app
                // handles them.
                if (!url.startsWith("http") && !url.startsWith("www.")) {
                    var intent: Intent? = null
                    try {
                        intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (intent != null && !TextUtils.isEmpty(intent.scheme)) {
                        ActivityStarter.startActivity(context, intent)
                    }
                    // Returns true whether or not an intent was started, so the WebView never
                    // tries to load a scheme it cannot render.
                    return true
                } else if (url.contains("forward")) {
                    if (binding.wvWeb.canGoBack()) {
                        goBackOrFinish()
                        return true
                    }
                }
                // Returning false lets the WebView load http and www URLs itself.
                return false
            }
        })

        binding.wvWeb.setDownloadListener(DownloadListener { url, _, contentDisposition, mimetype, _ ->
            LogHolder.d("BaseWebView  DownloadListener  $url")
            // A download starts only when both the URL and the Content-Disposition header are
            // non-blank; anything else is ignored.
            if (url != null && !url.isBlank()) {
                if (contentDisposition != null && !contentDisposition.isBlank()) {
                    downloadFile(url, contentDisposition, mimetype, currentUrl)
                }
            }
        })
    }

    fun canGoBack(): Boolean {
        return binding.wvWeb.canGoBack()
    }

    /**
     * Goes back inside the WebView while history exists. Otherwise it tells the PageListener,
     * which decides what leaving the page means.
     */
    fun goBackOrFinish() {
        if (binding.wvWeb.canGoBack()) {
            binding.wvWeb.goBack()
        } else {
            if (pageListener != null) {
                pageListener!!.onNoHistoryBack()
            }
        }
    }

    /**
     * Clears the cache (false skips disk files) and destroys the WebView, catching engine
     * exceptions. It then drops both listeners so no callback reaches a caller after release.
     */
    fun release() {
        if (binding.wvWeb != null) {
            try {
                binding.wvWeb.clearCache(false)
                binding.wvWeb.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        pageListener = null
        loadListener = null
    }

    fun loadWebUrl() {
        // Shows the error view in place of a load when no URL was set or the URL is empty.
        if (webUrl != null && !TextUtils.isEmpty(webUrl!!.url)) {
            binding.wvWeb.loadUrl(webUrl!!.url)
        } else {
            showErrorState()
        }
    }

    fun pauseWebView() {
        binding.wvWeb.onPause()
    }

    fun reloadPage() {
        if (binding.wvWeb != null) {
            binding.wvWeb.reload()
        }
    }

    fun resumeWebView() {
        binding.wvWeb.onResume()
    }

    fun showErrorView() {
        binding.wvWeb.setVisibility(GONE)
        binding.errorView.setVisibility(VISIBLE)
    }

    fun showErrorState() {
        binding.wvWeb.setVisibility(GONE)
        binding.errorView.setVisibility(VISIBLE)
    }

    fun getTitle(): String? {
        return title
    }

    @UiThread
    fun getUrl(): String? {
        val url = binding.wvWeb.getUrl()
        // Falls back to the original URL when the current one is empty, which can happen during
        // redirects or before the first commit.
        return if (TextUtils.isEmpty(url)) binding.wvWeb.getOriginalUrl() else url
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is tied to the window lifecycle, so network events arrive only while the
        // view is attached.
        EventBusProvider.getDefault().register(this)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusProvider.getDefault().unregister(this)
        // Detaching destroys the WebView, so a view cannot be reused after it is removed from its
        // window.
        release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventNetworkUseableChanged) {
        val currentNetWorkUesable = event.currentNetworkUseable
        // For example, losing the network switches to LOAD_CACHE_ELSE_NETWORK, so cached pages
        // still show; reconnecting restores LOAD_DEFAULT.
        webSettings.setCacheMode(if (currentNetWorkUesable) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK)
    }

    override fun performClick(): Boolean {
        // A click on the container means "back", and returning false reports that the click was
        // not consumed as a normal click.
        goBackOrFinish()
        return false
    }

    fun setLoadListener(loadListener: LoadListener) {
        this.loadListener = loadListener
    }

    fun setPageListener(pageListener: PageListener) {
        this.pageListener = pageListener
    }

    fun setUrl(webUrl: WebUrl) {
        // Loads at once, then clears history after 1000 ms. Back navigation then stops at the page
        // given here, not at pages shown before it.
        this.webUrl = webUrl
        loadWebUrl()

        binding.wvWeb.postDelayed(Runnable {
            binding.wvWeb.clearHistory()
        }, 1000)
    }

    class WebUrl(var url: String, var title: String?)

    interface LoadListener {
        fun onTitleChanged(title: String)
        fun onPageStarted2(url: String?, bitmap: Bitmap?)
        fun onLoadError(errorCode: Int, description: String?, failingUrl: String?)
        fun onPageFinished2(url: String?)
    }

    interface PageListener {
        fun onNoHistoryBack()
    }

    companion object {

        /**
         * Tells the user the public Downloads directory path and to watch the notification for
         * progress.
         */
        private fun showDownloadToast() {
            ToastUtils.makeText(ContextHolder.context, "文件将下载到目录：" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + "，请留意通知栏进度", Toast.LENGTH_LONG).show()
        }

        fun downloadFile(url: String, contentDisposition: String, mimeType: String?, referer: String?) {
            LogHolder.d("BaseWebView downloadFile：$url  $contentDisposition  $mimeType")
            // Subtitle-host URLs skip DownloadManager so they can be downloaded with a Referer and
            // cookies and then extracted.
            if (url.contains("zimuku.") || url.contains("zmk.")) {
                downloadAndUnzip(url, contentDisposition, referer)
            } else {
                val request = DownloadManager.Request(Uri.parse(url))
                val fileName = FileDownloader.parseFileName(contentDisposition)
                // The file name is parsed from Content-Disposition. Only when one is found does
                // the file get a fixed Downloads path and notification title.
                if (fileName != null && !fileName.isBlank()) {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                    request.setTitle(fileName)
                }

                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                val systemService = ContextHolder.context.getSystemService(Context.DOWNLOAD_SERVICE)
                (systemService as DownloadManager).enqueue(request)
                // The toast is posted to the main thread, so this method may be called from the
                // download listener's thread.
                ThreadRunner.runOnMainThread {
                    showDownloadToast()
                }
            }
        }

        @Suppress("UNUSED_PARAMETER")
        fun downloadAndUnzip(url: String, contentDisposition: String, referer: String?) {
            // A loading indicator shows on the top activity before the background job starts; the
            // uiThread block dismisses it.
            val activity = ActivityHolder.getTopMvpActivity()
            activity?.showLoading("")
            doAsync {
                var state = false
                var subTitleDir: String? = null
                val destDir = FilePaths.subtitlesDir
                val headerMap = hashMapOf<String, String>().apply {
                    // Referer and the WebView cookies for the URL are sent only when a non-blank
                    // referer exists; otherwise the header map stays empty.
                    if (referer != null && !referer.isBlank()) {
                        put("Referer", referer)
                        val cookie = CookieManager.getInstance().getCookie(url)
                        put("Cookie", cookie)
                    }
                }
                // The name comes from the URL and Content-Disposition, and "download" is used when
                // none can be guessed.
                val destFile = File(destDir, FileDownloader.guessFileName(url, contentDisposition, null) ?: "download")
                // filePath stays null unless FileDownloader.download returns true. The listener
                // ignores progress and never cancels.
                val filePath = destFile.absolutePath.takeIf { FileDownloader.download(url, destFile, object : FileDownloader.ProgressListener2 {
                    override fun onProgress(curBytes: Int, totalByte: Int) {
                        // 不处理下载进度
                    }

                    override fun isCanceled(): Boolean {
                        return false
                    }
                }, headerMap) }

                // Success needs a downloaded file that exists. An archive counts as success only
                // when extract returns 0; any other file counts as is.
                if (!filePath.isNullOrBlank()) {
                    val srcFile = File(filePath)
                    if (srcFile.exists()) {
                        if (ArchiveUtils.isArchiveFile(srcFile.absolutePath)) {
                            val targetDir = Decompressor.defaultOutputFolder(srcFile.absolutePath)
                            val result = Decompressor.extract(srcFile.absolutePath, targetDir)
                            if (result == 0) {
                                state = true
                                subTitleDir = targetDir

                                // 解压出的文件中若还有压缩包，继续解压
                                val dir = File(targetDir)
                                // Nested archives in the extracted folder are extracted with a
                                // null target. Their results do not affect state.
                                for (file in dir.listFiles() ?: emptyArray()) {
                                    if (ArchiveUtils.isArchiveFile(file.absolutePath)) {
                                        Decompressor.extract(file.absolutePath, null)
                                    }
                                }
                            }
                        } else {
                            // A plain, non-archive file is treated as a ready subtitle, and its
                            // parent folder is reported.
                            subTitleDir = srcFile.parentFile!!.absolutePath
                            state = true
                        }
                    }
                }

                uiThread {
                    ActivityHolder.getTopMvpActivity()?.dismissLoading()
                    val topActivity = ActivityHolder.getTopActivity()
                    // On success the top activity is finished and the subtitle folder is posted,
                    // falling back to the shared subtitles directory. On failure a toast asks the
                    // user to try another resource.
                    if (state) {
                        topActivity?.finish()
                        EventBusHolder.post(EventSubTitleDownloaded(subTitleDir ?: FilePaths.subtitlesDir, emptyList()))
                    } else if (topActivity != null) {
                        ToastUtils.makeText(topActivity, "文件下载/解压失败，请尝试下载其他资源", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        /**
         * Only YouTube watch and shorts URLs are turned into a demoapp deep link with the page URL
         * encoded. True means the link was opened, so the caller should leave the page.
         */
        fun handleYoutubeUrl(context: Context, url: String): Boolean {
            if (url.contains(".youtube.com/watch") || url.contains(".youtube.com/shorts")) {
                val deepLinkUrl = "demoapp://youtubevideo?videourl=" + URLEncoder.encode(url)
                if (ActivityStarter.isUriOpenable(deepLinkUrl)) {
                    ActivityStarter.openWebUrl(context, deepLinkUrl)
                    return true
                }
            }
            return false
        }

        /**
         * Applies only when the app's package name contains "demoapp" and the URL is a TED talk.
         * It opens the encoded deep link when something can handle it, and returns false otherwise
         * so the WebView loads normally.
         */
        fun handleTedUrl(context: Context, url: String): Boolean {
            val packageName = ContextHolder.context.packageName ?: ""
            if (packageName.contains("demoapp") && url.contains("ted.com/talks/")) {
                val deepLinkUrl = "demoapp://tedtalks?videourl=" + URLEncoder.encode(url)
                if (ActivityStarter.isUriOpenable(deepLinkUrl)) {
                    ActivityStarter.openWebUrl(context, deepLinkUrl)
                    return true
                }
            }
            return false
        }
    }
}
