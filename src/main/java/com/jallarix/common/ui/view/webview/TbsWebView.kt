/*
 * Hosts a com.tencent.smtt WebView inside an inflated layout, configures it, and installs chrome
 * and view clients that report progress, titles, page starts, finishes and errors through
 * loadListener while switching between the progress bar, the error layout and the page. The
 * constructor runs initWebView, which assigns the lateinit binding and webSettings, so every other
 * member relies on that having happened first. setUrl stores webUrl and starts the load. Engine
 * callbacks post their UI changes back onto this view. Network-change events from EventBus switch
 * the cache mode between no-cache and cache-first, and base-class checks can block requests,
 * override navigations or send a link out of the app.
 */
package com.jallarix.common.ui.view.webview

import app.util2.ActivityNavigator as ExternalAppUtil
import com.nordetro.util.LogUtil

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.UiThread

import com.solratra.common.util.NetworkUtil
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.jallarix.common.model.EventNetworkUseableChanged

import app.binding.LayoutBaseWebViewBinding as WebLayoutBinding

import app.download.FileDownloader as FileNameResolver

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The aliases map the binding's reloadView and errorView onto the retry-button and error-layout
 * roles used below.
 */
private val WebLayoutBinding.btnRetry get() = reloadView
private val WebLayoutBinding.layoutError get() = errorView

open class TbsWebView : BaseWebLayout {
    /**
     * Assigned only in initWebView from the inner view's settings and kept so onEventMainThread
     * can change the cache mode later.
     */
    lateinit var webSettings: WebSettings
    lateinit var binding: WebLayoutBinding

    /**
     * Delegates to the two-argument constructor so that every instance runs initWebView.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initWebView()
    }

    /**
     * A null webUrl or an empty url string never reaches the engine; the page is hidden behind the
     * error layout instead.
     */
    private fun loadCurrentUrl() {
        if (webUrl == null || TextUtils.isEmpty(webUrl?.url)) {
            showEmptyView()
            return
        }
        binding.wvWeb.loadUrl(webUrl?.url)
    }

    private fun showErrorView() {
        binding.wvWeb.visibility = View.GONE
        binding.layoutError.visibility = View.VISIBLE
    }

    private fun showEmptyView() {
        binding.wvWeb.visibility = View.GONE
        binding.layoutError.visibility = View.VISIBLE
    }

    override fun setUrl(webUrl: BaseWebLayout.WebUrl) {
        this.webUrl = webUrl
        loadCurrentUrl()
        // clearHistory is posted 1000 ms later on the web view's queue rather than called at once,
        // because loadUrl returns before the new page has started.
        binding.wvWeb.postDelayed({ binding.wvWeb.clearHistory() }, 1000)
    }

    @get:UiThread
    override val url: String? get() {
        val url = binding.wvWeb.url
        return if (TextUtils.isEmpty(url)) binding.wvWeb.originalUrl else url
    }

    fun canGoBack(): Boolean {
        return binding.wvWeb.canGoBack()
    }

    fun goBack() {
        if (binding.wvWeb.canGoBack()) {
            binding.wvWeb.goBack()
        } else {
            pageListener
        }
    }

    override fun onPause() {
        binding.wvWeb.onPause()
    }

    /**
     * clearCache(false) drops cached resources but keeps disk files. Any exception from clearing
     * or destroying is only printed. The listeners are nulled either way so no callback reaches
     * the owner afterward.
     */
    override fun destroyWebView() {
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

    fun onResume() {
        binding.wvWeb.onResume()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        // Inflated without a parent and then added by hand, so the layout becomes this view's only
        // inflated child.
        binding = WebLayoutBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)

        binding.btnRetry.setOnClickListener {
            // With no network the retry click does nothing, and the error layout stays up.
            if (NetworkUtil.isNetworkAvailable()) {
                reload()
            }
        }
        // Kept invisible but laid out until onPageStarted shows it.
        binding.pbProgress.visibility = INVISIBLE
        // Color 0 is fully transparent ARGB, so the container's background shows through before
        // content paints.
        binding.wvWeb.setBackgroundColor(0)
        // The safe call skips these page-cache settings when the extension object is null. Up to 6
        // pages are kept in the page cache.
        binding.wvWeb.settingsExtension?.apply {
            //设置winodws标志能够缓存
            setContentCacheEnable(true)
            setPageCacheCapacity(6)
        }
        webSettings = binding.wvWeb.settings
        webSettings.apply {
            //缩放操作
            setSupportZoom(false) //support zoom
            //设置默认编码
            defaultTextEncodingName = "UTF-8"
            //设置文本的大小
            textSize = WebSettings.TextSize.NORMAL
            //设置UA
            userAgentString = userAgentString.replace(Regex("QQBrowser"), "demoapp") + "-demoapp-android"
            //设置支持插件
            pluginState = WebSettings.PluginState.ON
            //支持定位
            setGeolocationEnabled(true)
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            builtInZoomControls = false
            javaScriptEnabled = true
            domStorageEnabled = true
            // 50 * 1024 * 1024 = 52,428,800 bytes. The product fits in Int before toLong.
            setAppCacheMaxSize((50 * 1024 * 1024).toLong())
            setAppCacheEnabled(true)
            setSupportMultipleWindows(true)
            databaseEnabled = true
            // The starting cache mode is set from the network state at creation. Later changes
            // arrive only through onEventMainThread, which uses the same rule.
            if (NetworkUtil.isNetworkAvailable()) {
                cacheMode = WebSettings.LOAD_NO_CACHE
            } else {
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            }
        }


        // Cookies set by third-party frames are accepted for this view.
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.wvWeb, true)

        binding.wvWeb.webChromeClient = object : WebChromeClient() {
            // The url whose title was last checked, so the YouTube and TED checks run at most once
            // per url even when titles repeat.
            private var lastUrl: String? = null

            // A throwaway WebView is handed to the engine through WebViewTransport. Its first
            // navigation is loaded into wvWeb instead, and the throwaway is destroyed in a post so
            // that destroy does not run inside its own callback. Returning true tells the engine
            // the window was created.
            override fun onCreateWindow(
                view: WebView, isDialog: Boolean, isUserGesture: Boolean,
                resultMsg: Message,
            ): Boolean {
                val webView = WebView(view.context)
                webView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView, url: String,
                    ): Boolean {
                        binding.wvWeb.loadUrl(url)
                        binding.wvWeb.post { view.destroy() }
                        return true
                    }
                }
                (resultMsg.obj as WebView.WebViewTransport).webView = webView
                resultMsg.sendToTarget()
                return true
            }

            override fun onProgressChanged(webView: WebView, i: Int) {
                super.onProgressChanged(webView, i)
                // Progress values are posted to the bar rather than set from inside the callback.
                binding.pbProgress.post {
                    binding.pbProgress.progress = i
                }
            }

            override fun onReceivedTitle(view: WebView, titleStr: String) {
                super.onReceivedTitle(view, titleStr)
                // Empty titles are ignored completely. Only a title that differs from the stored
                // title enters the url checks, which are posted so that url is read after the
                // callback returns.
                if (!TextUtils.isEmpty(titleStr)) {
                    if (titleStr != title) {
                        post {
                            val url = this@TbsWebView.url ?: ""
                            if (url != lastUrl) {
                                if (url.isNotBlank()) {
                                    //处理youTube链接
                                    if (titleStr.contains("YouTube") && handleYoutubeVideo(context, url)) {
                                        if (binding.wvWeb.canGoBack()) {
                                            binding.wvWeb.goBack()
                                        }
                                    } else if (titleStr.contains("ted", true)) {
                                        if (handleTedTalks(context, url) && binding.wvWeb.canGoBack()) {
                                            binding.wvWeb.goBack()
                                        }
                                    }
                                }
                                // Set even for a blank url, so the same blank url is not checked
                                // twice in a row.
                                lastUrl = url
                            }
                        }
                    }
                    title = titleStr
                    // The listener is told about every non-empty title, including one that repeats
                    // the stored title.
                    loadListener?.onLoadTitle(title)
                }
            }

            override fun onShowFileChooser(webview: WebView, uploadMsg: ValueCallback<Array<Uri>>, filechooserparams: WebChromeClient.FileChooserParams): Boolean {
                LogUtil.i("onShowFileChooser")
                // Only logs the call and otherwise leaves the engine's default handling unchanged.
                return super.onShowFileChooser(webview, uploadMsg, filechooserparams)
            }

            override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
                onFileChosen(uploadMsg)
            }

            private fun onFileChosen(uploadMsg: ValueCallback<Uri>?) {

            }
        }
        binding.wvWeb.webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?,
            ): WebResourceResponse? {
                // Any exception in the checks is printed and falls through to the default
                // response, so a failing check never blocks a request.
                try {
                    val url = request?.url?.toString()
                    val isForMainFrame = request?.isForMainFrame
                    val requestHeaders = request?.requestHeaders
                    LogUtil.d("BaseWebView  shouldInterceptRequest  $url  isForMainFrame=$isForMainFrame")

                    if (shouldBlockRequest(url, isForMainFrame, requestHeaders)) {
                        // A response with null mime type, encoding and data gives the engine no
                        // content for that resource.
                        return WebResourceResponse(null, null, null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The decision comes entirely from shouldOverrideUrlLoading2. True keeps the
                // engine from loading the url itself.
                return shouldOverrideUrlLoading2(url)
            }

            override fun onLoadResource(webView: WebView?, url: String?) {
                super.onLoadResource(webView, url)
                LogUtil.d("BaseWebView  onLoadResource  $url")
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                LogUtil.d("BaseWebView  onPageStarted  $url")
                // A restricted url is handed to ExternalAppUtil, the load is stopped, and the view
                // steps back one page when it can. curPageUrl and the listener stay untouched.
                if (shouldRestrictLink(url)) {
                    ExternalAppUtil.openWebUrl(context, url)
                    view.stopLoading()
                    if (canGoBack()) {
                        goBack()
                    }
                    return
                }
                curPageUrl = url
                super.onPageStarted(view, url, favicon)
                // These steps undo a previous showErrorView, so the next successful start makes
                // the page visible again.
                post {
                    loadListener?.onPageStarted(url, favicon)
                    binding.pbProgress.visibility = VISIBLE
                    binding.layoutError.visibility = GONE
                    binding.wvWeb.visibility = VISIBLE
                }
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            override fun onPageFinished(view: WebView, url: String) {
                LogUtil.d("BaseWebView  onPageFinished  $url")
                super.onPageFinished(view, url)
                // The progress bar hides on finish while the error layout is left as it is, so an
                // error shown during the load stays up.
                post {
                    loadListener?.onPageFinished(url)
                    binding.pbProgress.visibility = INVISIBLE
                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // The error layout replaces the page until the next onPageStarted resets it.
                post {
                    loadListener?.onPageError(errorCode, description, failingUrl)
                    showErrorView()
                    binding.pbProgress.visibility = INVISIBLE
                }
            }
        }
        binding.wvWeb.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            LogUtil.d(
                "BaseWebView" + "  DownloadListener  " + url + "  " + contentDisposition + "  " + mimetype + "  " + contentLength
            )
            // A download needs both a non-blank url and a Content-Disposition. Without either, or
            // when no file name can be guessed, nothing is offered. curPageUrl passes along the
            // page that was showing.
            if (!url.isNullOrBlank() && !contentDisposition.isNullOrBlank()) {
                val fileName = FileNameResolver.guessFileName(url, contentDisposition, mimetype)
                if (!fileName.isNullOrBlank()) {
                    confirmDownload(url, fileName, curPageUrl)
                }
            }
        }
    }

    override fun goForward() = binding.wvWeb.goForward()
    override fun canGoForward() = binding.wvWeb.canGoForward()

    override fun reload() {
        if (binding.wvWeb != null) {
            binding.wvWeb.reload()
        }
    }

    val webView: WebView
        get() = binding.wvWeb

    /**
     * EventBus delivers the event on the main thread. A usable network maps to LOAD_NO_CACHE;
     * otherwise cached copies are used before the network.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventNetworkUseableChanged) {
        if (event.currentNetworkUseable) {
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        } else {
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // Each release of D-pad up or down scrolls 50 px and consumes the key. Other keys
                // go to the default handling.
                binding.wvWeb.scrollBy(0, -50)
                return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                binding.wvWeb.scrollBy(0, 50)
                return true
            }
            else -> return super.onKeyUp(keyCode, event)
        }
    }

    override fun performClick(): Boolean {
        // A click acts as a back step, and false is returned whether or not history existed.
        goBack()
        return false
    }
}
