/*
 * Wraps a platform WebView in a FrameLayout together with a progress bar, an error view and a
 * retry button, configures its settings, and turns the WebView callbacks into calls on BaseWebView
 * listeners. A caller hands over a WebUrl through setUrl, which loads it or shows the fallback
 * view. From then on the client callbacks post progress and error-view changes to the UI thread
 * and notify loadListener, while shouldOverrideUrlLoading decides which links load in place, step
 * back, or go to the system. pageUrl and pageTitle are written by these callbacks and read by
 * request interception, downloads and getTitle. Attaching to a window registers for network-change
 * events that switch the cache mode; detaching unregisters and destroys the WebView.
 */
package com.jallarix.common.ui.view

import app.util2.ActivityNavigator as ActivityStarter
import app.util2.Logger as LogHolder
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.annotation.UiThread
import com.solratra.common.util.NetworkUtil
import com.jallarix.common.model.EventNetworkUseableChanged
import org.greenrobot.eventbus.EventBus as EventBusProvider
import app.binding.SystemWebViewBinding as WebViewBinding
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 系统WebView实现
 * @param context 上下文
 * @param attrs 属性集合
 */
class SystemWebView(context: Context, attrs: AttributeSet?) :
        FrameLayout(context, attrs) {

    /**
     * Inflated in initWebView during init, so every public method can use it right after
     * construction; it holds the inner WebView (wvWeb), the progress bar, the error view and the
     * retry button.
     */
    private lateinit var binding: WebViewBinding

    /**
     * WebSettings配置
     */
    private lateinit var webSettings: WebSettings

    /**
     * 页面监听器
     */
    private var pageListener: BaseWebView.PageListener? = null
    /**
     * 加载监听器
     */
    private var loadListener: BaseWebView.LoadListener? = null

    /**
     * 当前页面标题
     */
    private var pageTitle: String

    /**
     * 当前页面url
     */
    private var pageUrl: String

    /**
     * 当前页面URL信息
     */
    private var webUrl: BaseWebView.WebUrl? = null

    /**
     * initWebView runs before pageTitle and pageUrl get their empty values; the callbacks that
     * write those fields fire only once loading begins, which is after construction.
     */
    init {
        initWebView()
        pageTitle = ""
        pageUrl = ""
    }

    /**
     * 获取页面标题
     */
    fun getTitle(): String? {
        // Holds the last non-empty title reported by onReceivedTitle, or an empty string before
        // any title arrives, so it is never null despite the nullable return type.
        return pageTitle
    }

    /**
     * 获取当前页面的URL
     */
    @UiThread
    fun getUrl(): String? {
        // Prefers the WebView's current URL and falls back to originalUrl when that is null or
        // empty; the result may still be null if both are missing.
        var url: String? = binding.wvWeb.url
        if (TextUtils.isEmpty(url)) {
            url = binding.wvWeb.originalUrl
        }
        return url
    }

    /**
     * 点击重试
     */
    private fun onRetryClick(view: View) {
        //判断网络是否可用
        if (NetworkUtil.isNetworkUsable()) {
            // With no usable network the tap does nothing, and the error view stays shown.
            reloadPage()
        }
    }

    /**
     * Called by the WebView's download listener; the user agent and content length arrive here but
     * are not passed on.
     */
    private fun onDownloadStart(
            url: String?,
            userAgent: String?,
            contentDisposition: String?,
            mimeType: String?,
            contentLength: Long
    ) {
        // Both a URL and a Content-Disposition value are required; a blank or null value in either
        // drops the download silently, which also means the !! below cannot throw.
        if (url.isNullOrBlank() || contentDisposition.isNullOrBlank()) {
            return
        }
        // pageUrl, set by the latest onPageStarted, is passed along as the page the download came
        // from.
        BaseWebView.downloadFile(
                url!!,
                contentDisposition!!,
                mimeType,
                pageUrl
        )
    }

    /**
     * 是否可以回退
     */
    fun canGoBack(): Boolean {
        return binding.wvWeb.canGoBack()
    }

    /**
     * 初始webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Inflated with this view's own context and added as a child, so the layout's views fill
        // this FrameLayout.
        binding = WebViewBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
        binding.retryButton.setOnClickListener(this::onRetryClick)
        binding.progressBar.visibility = View.INVISIBLE
        // Alpha 0 makes the WebView background fully transparent, so whatever lies behind this
        // layout shows until the page paints.
        binding.wvWeb.setBackgroundColor(Color.argb(0, 0, 0, 0))
        webSettings = binding.wvWeb.settings
        webSettings.setSupportZoom(false)
        webSettings.defaultTextEncodingName = "UTF-8"
        // After the text size is set, the default user agent is rewritten: each match of a fixed
        // browser token becomes "jallarix" and "-jallarix-android" is appended to the end.
        webSettings.textSize = WebSettings.TextSize.NORMAL

        // 配置webView的UserAgent信息
        webSettings.userAgentString = Regex("QQBrowser")
                .replace(webSettings.userAgentString, "jallarix") + "-jallarix-android"
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.setGeolocationEnabled(true)
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        //设置可以访问文件
        webSettings.allowFileAccess = true


        // Lets scripts open windows without a user gesture; together with
        // setSupportMultipleWindows(true) below, such requests reach onCreateWindow in the chrome
        // client.
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //关闭内置缩放控件
        webSettings.builtInZoomControls = false
        //设置支持javascript脚本
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        // 50L * 1024 * 1024 = 52,428,800 bytes.
        webSettings.setAppCacheMaxSize(50L * 1024 * 1024)
        webSettings.setAppCacheEnabled(true)
        webSettings.setSupportMultipleWindows(true)
        // 开启数据库存储
        webSettings.databaseEnabled = true
        // 有网时使用默认缓存策略，无网时优先加载缓存
        if (NetworkUtil.isNetworkUsable()) {
            // The mode is chosen here from the network state at construction time, and
            // onEventMainThread keeps it up to date afterwards.
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }


        val cookieManager = CookieManager.getInstance()
        // The setting applies to this WebView, but CookieManager is a process-wide instance, so
        // the stored cookies are shared with other WebViews in the app.
        cookieManager.setAcceptThirdPartyCookies(binding.wvWeb, true)

        // 配置webView的各类监听器
        binding.wvWeb.webChromeClient = object : WebChromeClient() {

            // Last URL for which the title check in onReceivedTitle ran; it stops the URL handler
            // from firing again when the same page reports another title.
            var lastUrl: String? = null

            // Handles requests for a new window: a throwaway WebView is returned through the
            // WebViewTransport, and its first navigation is loaded into the main WebView instead.
            override fun onCreateWindow(
                    view: WebView,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message
            ): Boolean {
                val newWindowView = WebView(view.context)
                newWindowView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        binding.wvWeb.loadUrl(url)
                        // Here view is the throwaway window, not wvWeb; it is destroyed on a later
                        // main-loop pass rather than inside its own callback.
                        binding.wvWeb.post { view.destroy() }
                        return true
                    }
                }
                // resultMsg.obj is cast to a WebViewTransport; sending the message delivers the
                // new WebView to the engine, and returning true reports that a window was created.
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = newWindowView
                resultMsg.sendToTarget()
                return true
            }

            /**
             * 进度改变
             * @param webView WebView
             * @param newProgress Int
             */
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                super.onProgressChanged(webView, newProgress)
                // Posted to the bar's queue so the progress value is set on the UI thread.
                binding.progressBar.post {
                    binding.progressBar.progress = newProgress
                }
            }

            /**
             * 网页标题改变
             * @param view WebView
             * @param titleStr String
             */
            override fun onReceivedTitle(view: WebView, titleStr: String) {
                super.onReceivedTitle(view, titleStr)
                // Empty titles are ignored entirely, so pageTitle keeps its previous value.
                if (!TextUtils.isEmpty(titleStr)) {
                    if (titleStr != pageTitle) {
                        // Posted so that getUrl, marked for the UI thread, runs there; lastUrl
                        // then lets each URL through at most once in a row, so titles A and then B
                        // on the same URL trigger one check.
                        post {
                            val url = getUrl() ?: ""
                            if (url != lastUrl) {
                                // Only a non-blank URL whose page title ends with a fixed service
                                // name is passed to BaseWebView.handleYoutubeUrl.
                                if (url.isNotBlank() && titleStr.endsWith("YouTube")) {
                                    BaseWebView.handleYoutubeUrl(context, url)
                                }
                                lastUrl = url
                            }
                        }
                    }

                    // The title and listener update happen at once, on the callback's thread, even
                    // if the posted URL check has not run yet.
                    pageTitle = titleStr
                    loadListener?.onTitleChanged(pageTitle)
                }
            }

            override fun onShowFileChooser(
                    webView: WebView,
                    valueCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: WebChromeClient.FileChooserParams
            ): Boolean {
                // Only logs; the default implementation still decides the result.
                LogHolder.logger.info("onShowFileChooser")
                return super.onShowFileChooser(webView, valueCallback, fileChooserParams)
            }
        }

        binding.wvWeb.webViewClient = object : WebViewClient() {
            /**
             * 页面完成加载
             * @param view WebView
             * @param url String
             */
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            override fun onPageFinished(view: WebView, url: String) {
                LogHolder.logger.debug("SystemWebView  onPageFinished  $url")
                super.onPageFinished(view, url)
                // Listener calls and visibility changes are posted to this view's queue, so they
                // run on the UI thread after the callback returns.
                post {
                    loadListener?.onPageFinished(url)
                    binding.progressBar.visibility = View.INVISIBLE
                }
            }

            /**
             * 页面开始加载
             * @param view WebView
             * @param url String
             * @param favicon Bitmap?
             */
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                LogHolder.logger.debug("SystemWebView  onPageStarted  $url")
                // Set before the post so that shouldInterceptRequest and onDownloadStart see the
                // new page URL right away.
                pageUrl = url
                super.onPageStarted(view, url, favicon)
                post {
                    loadListener?.onPageStarted(url, favicon)
                    binding.progressBar.visibility = View.VISIBLE
                    // Starting any page clears an earlier error state by hiding the error view and
                    // showing the WebView again.
                    binding.errorView.visibility = View.GONE
                    binding.wvWeb.visibility = View.VISIBLE
                }
            }

            /**
             * 加载出错
             * @param view WebView
             * @param errorCode Int
             * @param description String
             * @param failingUrl String
             */
            override fun onReceivedError(
                    view: WebView,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
            ) {
                // This is the older callback form with an integer code; any error it reports
                // replaces the page with the error view and hides the progress bar.
                super.onReceivedError(view, errorCode, description, failingUrl)
                post {
                    loadListener?.onError(errorCode, description, failingUrl)
                    showErrorView()
                    binding.progressBar.visibility = View.INVISIBLE
                }
            }

            /**
             * 拦截请求，为匹配的请求补充Referer头
             * @param view WebView?
             * @param request WebResourceRequest?
             * @return WebResourceResponse?
             */
            override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
            ): WebResourceResponse? {
                try {
                    val url = request?.url?.toString()
                    LogHolder.logger.debug("SystemWebView  shouldInterceptRequest  $url")
                    // A request with no URL gets an empty response with no MIME type, encoding or
                    // body instead of the default handling.
                    if (TextUtils.isEmpty(url)) {
                        return WebResourceResponse(null, null, null)
                    }

                    // For URLs containing either of two fixed host fragments, the current pageUrl
                    // is put into the request's header map as Referer; a blank pageUrl, before any
                    // page has started, skips this.
                    if (pageUrl.isNotBlank() && (url?.contains("zimuku.") == true || url!!.contains(
                                "zmk."
                        ))
                    ) {
                        val headers = request?.requestHeaders
                        headers?.put("Referer", pageUrl)
                    }
                } catch (e: Exception) {
                    // Any exception is printed and the request still falls through to the default
                    // handling below.
                    e.printStackTrace()
                }
                // The default result lets the WebView load the request normally.
                return super.shouldInterceptRequest(view, request)
            }

            /**
             * 重定向操作
             */
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning true stops the WebView from loading the URL itself; returning false
                // lets it load.
                LogHolder.logger.debug("SystemWebView  shouldOverrideUrlLoading  $url")
                //空地址不处理
                if (TextUtils.isEmpty(url)) {
                    return true
                }

                // 特殊链接处理
                if (BaseWebView.handleTedUrl(context, url)) {
                    //已经处理
                    return true
                }

                // Web links load in place unless they contain "forward" and there is history, in
                // which case the view steps back instead; with no history such a link still loads.
                if (url.startsWith("http") || url.startsWith("www.")) {
                    if (url.contains("forward")) {
                        if (canGoBack()) {
                            goBack()
                            return true
                        }
                    }
                } else {
                    // Other URLs, such as tel: or mailto:, go to the system as a browsable VIEW
                    // intent; clearing the component and selector leaves only the URI and category
                    // to pick the app.
                    var uri: Uri? = null
                    // 非http链接交给系统处理
                    try {
                        uri = Uri.parse(url)
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }

                    if (uri != null && !TextUtils.isEmpty(uri.scheme)) {
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        ActivityStarter.startActivity(context, intent)
                    }
                    // Non-web links never load in the WebView, whether or not an intent was sent,
                    // so a string without a scheme is dropped.
                    return true
                }

                return false
            }
        }

        // 添加下载监听器
        binding.wvWeb.setDownloadListener { url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long ->
            onDownloadStart(
                    url, userAgent, contentDisposition, mimetype, contentLength
            )
        }
    }


    /**
     * 回退操作
     */
    fun goBack() {
        // With no history left, Back closes the page through pageListener; performClick relies on
        // this path too.
        if (binding.wvWeb.canGoBack()) {
            binding.wvWeb.goBack()
        } else {
            pageListener?.onClose()
        }

    }


    /**
     * 释放资源
     */
    fun release() {
        // Clears only the in-memory cache (includeDiskFiles false) and destroys the WebView, after
        // which it must not be used; the listeners are dropped so no further callbacks reach them.
        if (binding.wvWeb != null) {
            try {
                binding.wvWeb.clearCache(false)
                binding.wvWeb.destroy()
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
        pageListener = null
        loadListener = null
    }

    /**
     * 内部加载url
     */
    private fun loadWebUrl() {
        // A missing WebUrl or an empty getUrl2 value shows the fallback view instead of loading
        // anything.
        if (webUrl == null || TextUtils.isEmpty(webUrl!!.getUrl2())) {
            showFallbackView()
            return
        }
        val newUrl = webUrl!!.getUrl2()
        binding.wvWeb.loadUrl(newUrl)
    }

    /**
     * 暂停web
     */
    fun pauseWeb() {
        // Forwards to WebView.onPause, which pauses extra processing for this WebView; resumeWeb
        // undoes it.
        binding.wvWeb.onPause()
    }

    /**
     * 刷新当前页面
     */
    fun reloadPage() {
        if (binding.wvWeb == null) {
            return
        }
        // Reloads the current page in place; the retry button reaches this through onRetryClick.
        binding.wvWeb.reload()
    }

    /**
     * 恢复web
     */
    fun resumeWeb() {
        binding.wvWeb.onResume()
    }

    /**
     * 设置监听器
     * @param loadListener LoadListener
     */
    fun setLoadListener(loadListener: BaseWebView.LoadListener) {
        this.loadListener = loadListener
    }

    /**
     * 设置页面监听
     * @param pageListener PageListener
     */
    fun setPageListener(pageListener: BaseWebView.PageListener) {
        this.pageListener = pageListener
    }

    /**
     * 显示错误View
     */
    fun showErrorView() {
        binding.wvWeb.visibility = View.GONE
        binding.errorView.visibility = View.VISIBLE
    }

    /**
     * 设置url
     * @param webUrl WebUrl
     */
    fun setUrl(webUrl: BaseWebView.WebUrl) {
        // The load starts first, and the history is cleared about 1000 ms later, so Back does not
        // lead to pages shown before this URL.
        this.webUrl = webUrl
        loadWebUrl()
        binding.wvWeb.postDelayed({
            binding.wvWeb.clearHistory()
        }, 1000)
    }

    /**
     * 显示备用View
     */
    fun showFallbackView() {
        // Gives the same state as showErrorView: the WebView is hidden and the error view with its
        // retry button is shown.
        binding.wvWeb.visibility = View.GONE
        binding.errorView.visibility = View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration follows window attachment, so network-change events arrive only while this
        // view is attached.
        EventBusProvider.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusProvider.getDefault().unregister(this)
        // Detaching also destroys the WebView through release, so this view is not meant to be
        // reattached and reused afterwards.
        release()
    }

    /**
     * 网络可用状态变更
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventNetworkUseableChanged) {
        // Same rule as at construction: with a usable network the cache follows LOAD_DEFAULT, and
        // without one cached copies are used even if stale.
        if (event.currentNetworkUseable) {
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
    }

    override fun performClick(): Boolean {
        // A click on this view acts as Back and may close the page through goBack; false is
        // returned in every case.
        goBack()
        return false
    }
}
