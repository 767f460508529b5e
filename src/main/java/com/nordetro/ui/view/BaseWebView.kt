/*
 * Wraps the SDK's WebView in a FrameLayout that inflates its own layout, configures the web
 * settings and switches between the page and a not-found panel. Callers pass a MyUrl to setUrl,
 * which loads it and later clears the history. Page events from the two client objects are posted
 * back to this view and passed on to an optional LoadListener. Back navigation walks the web
 * history first and falls through to PageListener.onBack only when no history remains. While
 * attached, network changes arrive through EventBus and switch the cache mode; detaching
 * unregisters, destroys the web view and clears both listeners.
 */
package com.nordetro.ui.view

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
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.annotation.UiThread

import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.nordetro.R
import com.nordetro.model.EventNetworkUseableChanged
import com.nordetro.util.AppUtil
import com.nordetro.util.LogUtil
import com.nordetro.util.NetworkUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BaseWebView constructor(
    context: Context, attr: AttributeSet?,
) : FrameLayout(context, attr) {

    /**
     * Set only by setUrl and read by loadWebUrl; a null value or an empty url makes loadWebUrl
     * show the not-found panel instead.
     */
    private var webUrl: MyUrl? = null
    /**
     * Assigned in initView, which init runs, so it is set before onAttachedToWindow registers for
     * the events that onEventMainThread handles.
     */
    private lateinit var webSettings: WebSettings
    /**
     * Written only by onReceivedTitle and only with a non-empty title, so it keeps the last
     * non-empty title seen.
     */
    var title = ""
        private set
    private var loadListener: LoadListener? = null
    private var pageListener: PageListener? = null
    /**
     * These lazy lookups resolve on first access, which must come after the inflate call in
     * initView, or no child would be found.
     */
    private val wvWeb by lazy { findViewById<WebView>(R.id.wvWeb) }
    private val pbProgress by lazy { findViewById<ProgressBar>(R.id.pbProgress) }
    private val rlWebNotFound by lazy { findViewById<View>(R.id.rlWebNotFound) }
    private val tvWebReload by lazy { findViewById<View>(R.id.tvWebReload) }

    init {
        initView()
        title = ""
    }

    /**
     * 初始化相关视图
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initView() {
        // Inflating with this view as root attaches the layout's children here, which the lazy
        // view fields depend on.
        inflate(context, R.layout.base_webview, this)
        tvWebReload.setOnClickListener {
            // Retry does nothing while offline; when online, reload leads to onPageStarted, which
            // hides the not-found panel again.
            if (NetworkUtil.isNetworkUseable()) {
                reload()
            }
        }
        pbProgress.visibility = View.INVISIBLE
        // Alpha 0 makes the web view's own background fully transparent, so this container shows
        // through any area it has not painted.
        wvWeb.setBackgroundColor(Color.argb(0, 0, 0, 0))
        if (wvWeb.settingsExtension != null) {
            //设置缓存
            wvWeb.settingsExtension.setContentCacheEnable(true)
            wvWeb.settingsExtension.setPageCacheCapacity(6)
        }

        webSettings = wvWeb.settings
        webSettings.setSupportZoom(false)    //不支持缩放
        webSettings.defaultTextEncodingName = "UTF-8" //设置编码
        webSettings.textSize = WebSettings.TextSize.NORMAL
        //设置UA
        webSettings.userAgentString = Regex("QQBrowser").replace(webSettings.userAgentString, "nordetro") + "-nordetro-android-" + AppUtil.verCode
        //启动使用WebView插件
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.setGeolocationEnabled(true)
        //设置优先级高速
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        //允许访问文件
        webSettings.setAllowFileAccess(true)
        //允许javascript打开新的窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.builtInZoomControls = false
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        // 100 * 1024 * 1024 / 2 = 52,428,800 bytes, a 50 MiB app cache; the Int product stays
        // within range before toLong.
        webSettings.setAppCacheMaxSize((100 * 1024 * 1024 / 2).toLong())
        webSettings.setAppCacheEnabled(true)
        // With multiple windows enabled, window.open requests reach onCreateWindow below.
        webSettings.setSupportMultipleWindows(true)
        webSettings.databaseEnabled = true
        //根据网络状态设置缓存模式，无网络时优先使用缓存加载
        if (NetworkUtil.isNetworkUseable()) {
            // onEventMainThread repeats the same network-to-cache-mode rule, so change both
            // together.
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        CookieManager.getInstance().setAcceptThirdPartyCookies(wvWeb, true)
        //添加webchromeclient 处理多窗口、进度和标题
        wvWeb.setWebChromeClient(object : WebChromeClient() {

            fun chooseFile(valueCallback: ValueCallback<Uri?>?) {}
            /**
             * 创建多窗口
             */
            override fun onCreateWindow(
                view: WebView, dialog: Boolean,
                userGesture: Boolean, resultMsg: Message,
            ): Boolean {
                // A throwaway web view is handed back through the transport message and is never
                // added to this layout.
                val newWebView = WebView(view.context)
                // The popup's client hands every URL to the main web view, so the new window's
                // page loads there.
                newWebView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        wvWeb.loadUrl(url)
                        // Destruction is posted so that it runs after this callback returns, not
                        // while the popup is still inside it.
                        wvWeb.post { view.destroy() }
                        return true
                    }
                }
                // resultMsg.obj must carry a WebViewTransport; sendToTarget delivers the new view,
                // and returning true reports that the window was created.
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = newWebView
                resultMsg.sendToTarget()
                return true
            }

            override fun onProgressChanged(webView: com.tencent.smtt.sdk.WebView, progress: Int) {
                super.onProgressChanged(webView, progress)
                // Posting moves the update onto this view's UI queue; the bar's visibility is
                // changed only by page start, finish and error.
                pbProgress.post {
                    pbProgress.progress = progress
                }
            }


            /**
             * 获取网页标题
             */
            override fun onReceivedTitle(view: WebView, titleStr: String) {
                super.onReceivedTitle(view, titleStr)
                // Empty titles are skipped, so title and onLoadTitle keep the previous value;
                // unlike the page callbacks, onLoadTitle is called directly and not posted.
                if (!TextUtils.isEmpty(titleStr)) {
                    title = titleStr
                    loadListener?.onLoadTitle(title)
                }
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri?>) {
                chooseFile(uploadMsg)
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri?>, acceptType: String?) {
                chooseFile(uploadMsg)
            }

            override fun openFileChooser(uploadMsg: ValueCallback<Uri?>, acceptType: String, capture: String) {
                chooseFile(uploadMsg)
            }

            override fun onShowFileChooser(webView: com.tencent.smtt.sdk.WebView, valueCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                LogUtil.e("onShowFileChooser")
                return super.onShowFileChooser(webView, valueCallback, fileChooserParams)
            }
        })

        //添加cliten来帮助webview处理各种通知、请求事件
        wvWeb.setWebViewClient(object : WebViewClient() {
            /**
             * 页面加载完成
             */
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Page callbacks post to this view's queue, so listener calls and visibility
                // changes run on the UI thread in the order they arrive.
                post {
                    loadListener?.onPageFinished(url)
                    pbProgress.visibility = View.INVISIBLE
                }
            }

            /**
             * 页面开始加载
             */
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                post {
                    loadListener?.onPageStarted(url, favicon)
                    pbProgress.visibility = View.VISIBLE
                    // Undoes showErrorPage and showNotFound, so any new load, including a retry,
                    // brings the web view back into sight.
                    rlWebNotFound.visibility = View.GONE
                    wvWeb.visibility = View.VISIBLE
                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // After the listener hears of the error, the web view and progress bar are hidden;
                // the panel stays until the next onPageStarted.
                post {
                    loadListener?.onPageError(errorCode, description, failingUrl)
                    showErrorPage()
                    pbProgress.visibility = View.INVISIBLE
                }
            }

            /**
             * url为空时拦截，否则交给WebView加载
             */
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the web view load a non-empty URL itself; an empty URL
                // returns true, so nothing loads.
                if (!TextUtils.isEmpty(url)) {
                    return false
                } else {
                    return true
                }
            }

        })
    }

    /**
     * 加载Url
     */
    fun loadWebUrl() {
        // Example: both MyUrl("") and a call before any setUrl show the not-found panel instead of
        // loading.
        if (webUrl != null && !TextUtils.isEmpty(webUrl!!.url)) {
            wvWeb.loadUrl(webUrl!!.url)
        } else {
            showNotFound()
        }
    }

    /**
     * 页面没有找到
     */
    fun showNotFound() {
        wvWeb.visibility = View.GONE
        rlWebNotFound.visibility = View.VISIBLE
    }

    /**
     * 错误页面
     */
    fun showErrorPage() {
        // Leaves the same visible state as showNotFound; the only difference is the caller, a load
        // error here and a missing URL there.
        wvWeb.visibility = View.GONE
        rlWebNotFound.visibility = View.VISIBLE
    }

    /**
     * 页面是否可后退
     *
     * @return boolean 页面是否可以后退
     */
    fun canGoBack(): Boolean {
        return wvWeb.canGoBack()
    }

    /**
     * 获取当前加载的页面Url
     *
     * @return String 获取的网页地址 返回null则表示获取不到
     */
    val url: String?
        @UiThread get() {
            // Falls back to originalUrl when url is empty; null means neither value is available.
            var urlStr = wvWeb.url
            if (TextUtils.isEmpty(urlStr)) {
                urlStr = wvWeb.originalUrl
            }
            return urlStr
        }

    /**
     * 返回上一页
     */
    fun goBack() {
        // The web history is used up first; at its start the host is asked through pageListener,
        // and nothing happens if no listener is set.
        if (wvWeb.canGoBack()) {
            wvWeb.goBack()
        } else {
            pageListener?.onBack()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pairs with the unregister in onDetachedFromWindow; EventBus then delivers to the
        // @Subscribe method below.
        EventBus.getDefault().register(this)
    }

    /**
     * 声明周期时机调用
     */
    fun onDestroy() {
        if (wvWeb != null) {
            // Clears the cache, then destroys the web view; dropping both listeners afterwards
            // stops any later callback from reaching them.
            wvWeb.clearCache(false)
            wvWeb.destroy()
        }
        pageListener = null
        loadListener = null
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        // The web view is destroyed after unregistering, so detaching ends this web view's use.
        onDestroy()
    }

    /**
     * 网络状态发生变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventNetworkUseableChanged) {
        // ThreadMode.MAIN delivers on the UI thread; a usable network selects LOAD_DEFAULT, and no
        // network prefers cached content.
        webSettings.cacheMode = if (event.currentNetworkUseable) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK
    }

    /**
     * 页面挂起
     */
    fun onPause() {
        wvWeb.onPause()
    }

    /**
     * 页面恢复挂起
     */
    fun onResume() {
        wvWeb.onResume()
    }

    override fun performClick(): Boolean {
        // A click on the container acts as back navigation and returns false without calling any
        // click listener.
        goBack()
        return false
    }

    /**
     * 重新加载页面
     */
    fun reload() {
        if (wvWeb != null) {
            wvWeb.reload()
        }
    }

    /**
     * 设置loadListener监听
     */
    fun setLoadListener(loadListener: LoadListener) {
        this.loadListener = loadListener
    }

    fun setPageListener(pageListener: PageListener) {
        this.pageListener = pageListener
    }

    fun setUrl(webUrl: MyUrl) {
        this.webUrl = webUrl
        // Loads immediately, then clears the history 1000 ms later so that the new load has begun;
        // after that, goBack falls through to PageListener.onBack.
        loadWebUrl()
        //晚load 清除历史记录
        wvWeb.postDelayed({ wvWeb.clearHistory() }, 1000)
    }

    /**
     * 页面加载监听
     */
    interface LoadListener {
        /**
         * Start, error and finish arrive posted on the UI thread; onLoadTitle comes straight from
         * the chrome client.
         */
        fun onPageStarted(url: String?, favicon: Bitmap?)
        fun onPageError(errorCode: Int, description: String?, failingUrl: String?)
        fun onPageFinished(url: String?)
        fun onLoadTitle(title: String)
    }

    interface PageListener {
        /**
         * Called by goBack once the web history has no earlier entry.
         */
        fun onBack()
    }

    /**
     * This view reads only url; title is carried along for callers.
     */
    class MyUrl {
        var url: String
        var title: String? = null

        constructor(url: String) {
            this.url = url
        }

        constructor(url: String, title: String?) {
            this.url = url
            this.title = title
        }
    }
}
