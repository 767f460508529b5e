/*
 * Hosts a platform WebView inside a layout, configures it once when the view is built, and reports
 * page events to listeners inherited from the base layout. The constructor calls initWebView,
 * which inflates the binding and installs a chrome client, a view client and a download listener.
 * setUrl then stores a WebUrl and loads it. WebView callbacks post their UI work back to this
 * view, where they toggle the progress bar and the not-found layout and notify loadListener. A bus
 * event about network usability later switches the cache mode chosen at start-up.
 */
package com.jallarix.common.ui.view.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.UiThread
import app.binding.SystemWebViewBinding
import app.download.FileDownloader
import app.util2.ActivityNavigator as AppLauncher
import app.util2.Logger
import com.solratra.common.util.NetworkUtil
import com.jallarix.common.model.EventNetworkUseableChanged
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Short alias so the rest of the class reads the bound WebView as wvWeb.
 */
private val SystemWebViewBinding.wvWeb: WebView get() = webView

open class SystemWebView : BaseWebLayout {
    /**
     * Assigned in initWebView, which every constructor reaches, so later members can read it; any
     * read before that throws.
     */
    lateinit var binding: SystemWebViewBinding

    /**
     * Kept as a field so onEventMainThread can change the cache mode after start-up.
     */
    lateinit var webSettings: WebSettings

    constructor(context: Context) : this(context, null)
    /**
     * Both constructors end here, so hardware layering and full WebView setup happen exactly once
     * per instance.
     */
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        binding = SystemWebViewBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
        // A tap on the reload text is ignored while NetworkUtil reports no usable network, so the
        // error view stays up until a connection exists.
        binding.reloadText.setOnClickListener {
            if (NetworkUtil.isNetworkUsable()) {
                reloadPage()
            }
        }
        binding.progressBar.setVisibility(INVISIBLE)
        // Fully transparent, so whatever lies behind the layout shows until the page paints.
        binding.wvWeb.setBackgroundColor(Color.argb(0, 0, 0, 0))
        webSettings = binding.wvWeb.settings
        webSettings.setSupportZoom(false)
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.setTextSize(WebSettings.TextSize.NORMAL)
        // The default agent has one fixed token replaced and a suffix appended, for example
        // "Mozilla/5.0 X" becomes "Mozilla/5.0 X-demoapp-android".
        val ua: String = webSettings.userAgentString
        val ub = Regex("QQBrowser").replace(ua, "demoapp")
        webSettings.userAgentString = "$ub-demoapp-android"
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.setGeolocationEnabled(true)
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.setAllowFileAccess(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setBuiltInZoomControls(false)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setSupportMultipleWindows(true)
        webSettings.setDatabaseEnabled(true)
        // Online means fresh loads with no cache; offline means cached copies are preferred and
        // the network is only a fallback.
        if (NetworkUtil.isNetworkUsable()) {
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        } else {
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.wvWeb, true)

        binding.wvWeb.setWebChromeClient(object : WebChromeClient() {
            // Remembers the URL that the title check last ran for, so repeated title updates on
            // the same page do not repeat the handling.
            private var lastHandledUrl: String? = null

            // Pop-ups get a throwaway WebView. Its first navigation is loaded into the main view
            // unless shouldOverrideUrlLoading2 claims it. The throwaway view is then destroyed
            // through a posted task rather than inside its own callback. Returning true tells
            // WebView that a window was supplied.
            override fun onCreateWindow(view: WebView, dialog: Boolean, userGesture: Boolean, resultMsg: Message): Boolean {

                val newWebView = WebView(view.context)
                newWebView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        val url = request.url
                        if (url != null) {
                            val tmp = url.toString()
                            if (tmp != null) {
                                if (!shouldOverrideUrlLoading2(tmp)) binding.wvWeb.loadUrl(tmp)
                                binding.wvWeb.post { view.destroy() }
                                return true
                            }
                        }
                        return false
                    }

                    @Suppress("OVERRIDE_DEPRECATION")
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        if (!shouldOverrideUrlLoading2(url)) binding.wvWeb.loadUrl(url)
                        binding.wvWeb.post { view.destroy() }
                        return true
                    }
                }

                (resultMsg.obj as WebView.WebViewTransport).webView = newWebView
                resultMsg.sendToTarget()

                return true
            }

            override fun onProgressChanged(webView: WebView, i: Int) {
                super.onProgressChanged(webView, i)
                // Progress arrives as 0 to 100 and is applied to the bar on the view's queue.
                binding.progressBar.post { binding.progressBar.setProgress(i) }
            }

            override fun onReceivedTitle(view: WebView, titleStr: String) {
                super.onReceivedTitle(view, titleStr)
                if (!TextUtils.isEmpty(titleStr)) {
                    // Only a title that differs from the stored one triggers the URL check. The
                    // title is still stored and forwarded below for any non-empty value.
                    if (titleStr != title) {
                        post {
                            // A null URL becomes "", so the blank check below covers it.
                            val url = this@SystemWebView.url ?: ""
                            if (url != lastHandledUrl) {
                                if (url.isNotBlank()) {
                                    // The handler is called only when the title matches. If it
                                    // accepts the URL, the view steps back so the handled page is
                                    // not left on screen.
                                    if (titleStr.contains("YouTube") && handleYoutubeVideo(context, url)) {
                                        if (binding.wvWeb.canGoBack()) {
                                            binding.wvWeb.goBack()
                                        }
                                    } else if (titleStr.equals("ted", ignoreCase = true)) {
                                        if (handleTedTalks(context, url)) {
                                            if (binding.wvWeb.canGoBack()) {
                                                binding.wvWeb.goBack()
                                            }
                                        }
                                    }
                                }
                                // Updated even for blank URLs or when no handler accepted, so each
                                // URL is checked at most once in a row.
                                lastHandledUrl = url
                            }
                        }
                    }

                    title = titleStr
                    loadListener?.onLoadTitle(title)
                }
            }

            override fun onShowFileChooser(
                webView: WebView,
                valueCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams,
            ): Boolean {
                Logger.info("onShowFileChooser")
                // With no fileChooserListener this returns false, which tells WebView that no
                // chooser was shown.
                val request = FileChooserRequest(valueCallback, fileChooserParams)
                return fileChooserListener?.onShowFileChooser(request) ?: false
            }
        })


        binding.wvWeb.setWebViewClient(object : WebViewClient() {
            // Both overloads defer to shouldOverrideUrlLoading2. This one returns false, letting
            // WebView load normally, when the request has no URL.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url
                if (url != null) {
                    val tmp = url.toString()
                    if (tmp != null) {
                        return shouldOverrideUrlLoading2(tmp)
                    }
                }
                return false
            }

            @Suppress("OVERRIDE_DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return shouldOverrideUrlLoading2(url)
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            override fun onPageFinished(webView: WebView, url: String) {

                Logger.error("SystemWebView  onPageFinished  $url")
                super.onPageFinished(webView, url)
                post {
                    loadListener?.onPageFinished(url)
                    binding.progressBar.setVisibility(INVISIBLE)
                }
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {

                Logger.error("SystemWebView  onPageStarted  $url")
                // A restricted link is handed to the external opener and loading stops. If
                // canGoForward reports history, goForward is called; both are overridden below to
                // use the WebView's back history.
                if (shouldRestrictLink(url)) {
                    AppLauncher.openWebUrl(context, url)
                    webView.stopLoading()
                    if (canGoForward()) {
                        goForward()
                    }
                } else {
                    // Stored so a later download can be confirmed together with the page it came
                    // from.
                    curPageUrl = url
                    super.onPageStarted(webView, url, favicon)
                    post {
                        loadListener?.onPageStarted(url, favicon)
                        binding.progressBar.setVisibility(VISIBLE)
                        // Clears any not-found layout left by an earlier error once a new page
                        // starts.
                        binding.webNotFoundLayout.setVisibility(GONE)
                        binding.wvWeb.setVisibility(VISIBLE)
                    }
                }
            }

            // The error is passed to loadListener, and then the WebView is swapped for the
            // not-found layout.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {

                super.onReceivedError(view, errorCode, description, failingUrl)
                post {
                    loadListener?.onPageError(errorCode, description, failingUrl)
                    showErrorView()
                    binding.progressBar.setVisibility(INVISIBLE)
                }
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                try {
                    val url = request?.url?.toString()
                    val isForMainFrame = request?.isForMainFrame
                    val headers = request?.requestHeaders
                    Logger.error("SystemWebView  shouldInterceptRequest  $url  isForMainFrame=$isForMainFrame")
                    // A blocked request gets an empty response with null MIME type, encoding and
                    // data. Any exception is printed and the request falls through to default
                    // loading.
                    if (shouldBlockRequest(url, isForMainFrame, headers)) {
                        return WebResourceResponse(null, null, null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return super.shouldInterceptRequest(view, request)
            }
        })

        binding.wvWeb.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            Logger.error("SystemWebView  DownloadListener  $url  $contentDisposition  $mimetype  $contentLength")
            // A download needs both a URL and a content disposition, and the guessed file name
            // must be non-blank before confirmDownload is asked.
            if (url.isNullOrBlank() || contentDisposition.isNullOrBlank()) {
                return@setDownloadListener
            }
            val tag = FileDownloader.guessFileName(url, contentDisposition, mimetype)
            if (!tag.isNullOrBlank()) {
                confirmDownload(url, tag, curPageUrl)
            }
        }
    }

    /**
     * A missing WebUrl or an empty url shows the not-found layout instead of loading.
     */
    fun loadWebUrl() {
        if (webUrl == null || TextUtils.isEmpty(webUrl!!.url)) {
            showEmptyView()
        } else {
            binding.wvWeb.loadUrl(webUrl!!.url)
        }
    }

    fun showErrorView() {
        binding.wvWeb.setVisibility(GONE)
        binding.webNotFoundLayout.setVisibility(VISIBLE)
    }

    open fun reloadPage() {
        if (binding.wvWeb != null) {
            binding.wvWeb.reload()
        }
    }

    fun showEmptyView() {
        binding.wvWeb.setVisibility(GONE)
        binding.webNotFoundLayout.setVisibility(VISIBLE)
    }

    /**
     * Reports whether the inner WebView has back history.
     */
    override fun canGoForward(): Boolean {
        return binding.wvWeb.canGoBack()
    }

    /**
     * Moves the inner WebView back one entry when it has history.
     */
    override fun goForward() {
        if (binding.wvWeb.canGoBack()) {
            binding.wvWeb.goBack()
        } else {
            pageListener
        }
    }

    /**
     * Pauses the inner WebView; reload below calls the matching onResume.
     */
    override fun onPause() {
        binding.wvWeb.onPause()
    }

    /**
     * clearCache(false) drops only the in-memory cache and keeps disk files. Throwables from
     * teardown are printed, and the listeners are cleared in every case.
     */
    override fun destroyWebView() {
        if (binding.wvWeb != null) {
            try {
                binding.wvWeb.clearCache(false)
                binding.wvWeb.destroy()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        pageListener = null
        loadListener = null
    }

    /**
     * Resumes a WebView paused by onPause rather than reloading the page.
     */
    override fun reload() {
        binding.wvWeb.onResume()
    }

    /**
     * Falls back to the original URL when getUrl returns null or empty, for example before a
     * redirect has settled.
     */
    @get:UiThread
    override val url: String?
        get() {
            val url: String? = binding.wvWeb.getUrl()
            return if (TextUtils.isEmpty(url)) binding.wvWeb.getOriginalUrl() else url
        }

    val webView: WebView
        get() = binding.wvWeb

    /**
     * Runs on the main thread for each network event this view receives and applies the same cache
     * rule as initWebView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventNetworkUseableChanged: EventNetworkUseableChanged) {
        webSettings.cacheMode =
            if (eventNetworkUseableChanged.currentNetworkUseable) WebSettings.LOAD_NO_CACHE else WebSettings.LOAD_CACHE_ELSE_NETWORK
    }

    /**
     * D-pad up and down scroll by 50 px on key release and consume the event. Every other key goes
     * to the superclass.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> binding.wvWeb.scrollBy(0, -50)
            KeyEvent.KEYCODE_DPAD_DOWN -> binding.wvWeb.scrollBy(0, 50)
            else -> return super.onKeyUp(keyCode, event)
        }
        return true
    }

    /**
     * A click on the layout takes the same step as goForward and reports it as not handled.
     */
    override fun performClick(): Boolean {
        goForward()
        return false
    }

    /**
     * The URL is loaded first, and the history is cleared one second later, so the pages before it
     * drop off the back list.
     */
    override fun setUrl(webUrl: WebUrl) {
        this.webUrl = webUrl
        loadWebUrl()
        binding.wvWeb.postDelayed({ binding.wvWeb.clearHistory() }, 1000)
    }

    /**
     * Pairs the WebView's result callback with its chooser parameters so fileChooserListener can
     * show a picker and later deliver the chosen URIs through valueCallback.
     */
    class FileChooserRequest(
        valueCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ) {
        val valueCallback: ValueCallback<Array<Uri>>
        val fileChooserParams: FileChooserParams

        init {
            this.valueCallback = valueCallback
            this.fileChooserParams = fileChooserParams
        }
    }
}
