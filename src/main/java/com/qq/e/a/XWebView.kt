/*
 * Hosts a WebView, a progress bar and a not-found panel with a reload button, all inflated from
 * R.layout.x_webview into one FrameLayout. A caller passes a MyUrl to setUrl, which stores it and
 * loads it. The chrome and page clients then drive the progress bar, record the page title and
 * report start, finish, error and title events to the one LoadListener. Non-web links leave as
 * ACTION_VIEW intents, and going back falls through to the PageListener once the web history is
 * empty. The host is expected to forward its pause, resume and destroy calls to onPause, onResume
 * and onDestroy.
 */
package com.qq.e.a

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
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.UiThread

import com.qq.e.a.u.AdUtil

class XWebView: FrameLayout {

    private lateinit var webSettings: WebSettings
    /**
     * These lookups resolve on first access, so they work only after initView has inflated the
     * layout into this view.
     */
    private val wvWeb: WebView by lazy { findViewById(R.id.wvWeb) }
    private val pbProgress: ProgressBar by lazy { findViewById(R.id.pbProgress) }
    private val rlWebNotFound: View by lazy { findViewById(R.id.rlWebNotFound) }
    private val tvWebReload: TextView by lazy { findViewById(R.id.tvWebReload) }
    private var loadListener: LoadListener? = null
    private var pageListener: PageListener? = null
    /**
     * Holds the last non-empty title the page reported. It stays empty until one arrives.
     */
    private var title:String = ""
    /**
     * The requested page. onReceivedError compares failures against this exact URL string, not
     * against curPageUrl.
     */
    private var webUrl: MyUrl? = null
    private var curPageUrl:String = ""

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        initView()
    }
    fun getTitle():String? = title

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView(){
        // attachToRoot is true, so the inflated views become children of this layout, which the
        // lazy findViewById lookups depend on.
        LayoutInflater.from(context).inflate(R.layout.x_webview, this, true)
        tvWebReload.setOnClickListener { reload() }
        pbProgress.visibility = View.INVISIBLE
        wvWeb.setBackgroundColor(Color.argb(0, 0, 0,0));
        webSettings = wvWeb.getSettings()
        webSettings.setSupportZoom(false)
        webSettings.setDefaultTextEncodingName("UTF-8")
        webSettings.setTextSize(WebSettings.TextSize.NORMAL)
        webSettings.setPluginState(WebSettings.PluginState.ON)
        webSettings.setGeolocationEnabled(true)
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.setAllowFileAccess(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setBuiltInZoomControls(false)
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
        // 1024 * 100 * 1024 = 104,857,600 bytes, passed as the app cache size limit.
        webSettings.setAppCacheMaxSize((1024 * 100 * 1024).toLong())
        webSettings.setAppCacheEnabled(true)
        webSettings.setSupportMultipleWindows(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        CookieManager.getInstance().setAcceptThirdPartyCookies(wvWeb, true)
        wvWeb.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, i: Int) {
                super.onProgressChanged(webView, i)
                pbProgress.post { pbProgress.progress = i }
            }

            override fun onReceivedTitle(view: WebView, titleStr: String) {
                super.onReceivedTitle(view, titleStr)

                // Empty titles are skipped, so the previous title stays in place and the listener
                // is not called.
                if (!TextUtils.isEmpty(titleStr)) {
                    title = titleStr
                    loadListener?.onLoadTitle(title)
                }
            }

            override fun onShowFileChooser(webView: WebView, valueCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {

                return super.onShowFileChooser(webView, valueCallback, fileChooserParams)
            }

            // Pages opened as new windows are loaded into this web view instead
            override fun onCreateWindow(view: WebView, dialog: Boolean, userGesture: Boolean, resultMsg: Message): Boolean {
                // A temporary WebView receives the new window's first navigation. Its client loads
                // that URL into wvWeb and then destroys itself. The transport must carry this view
                // and the message must be sent; returning true reports that the window was
                // created.
                val newWebView = WebView(view.getContext())
                newWebView.webViewClient = object : WebViewClient() {
                    @Deprecated("Deprecated in Java")
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        wvWeb.loadUrl(url)
                        // Here view is the temporary WebView. Its destroy is posted so that it
                        // runs after this callback has returned.
                        wvWeb.post { view.destroy() }
                        return true
                    }
                }
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = newWebView
                resultMsg.sendToTarget()
                return true
            }
        }

        wvWeb.webViewClient = object : WebViewClient(){
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                post {
                    loadListener?.onPageFinished(url)
                    pbProgress.visibility = View.INVISIBLE
                }
            }


            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // This is set synchronously, while the listener and visibility updates below are
                // deferred with post.
                curPageUrl = url
                super.onPageStarted(view, url, favicon)
                post {
                    loadListener?.onPageStarted(url,favicon)
                    pbProgress.visibility = View.VISIBLE
                    // Every page start hides the not-found panel and shows the WebView again, so a
                    // successful reload leaves the error state.
                    rlWebNotFound.visibility = View.GONE
                    wvWeb.visibility = VISIBLE
                }
            }

            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                if (webUrl?.url == failingUrl) {
                    post {
                        loadListener?.onPageError(errorCode,description,failingUrl)
                        showNotFoundPage()
                        pbProgress.visibility = View.INVISIBLE
                    }
                }
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // An empty URL is consumed and nothing loads.
                if (TextUtils.isEmpty(url)) return true
                var uri: Uri? = null
                // Links with other schemes are handed to an external app
                if (!url.startsWith("http") && !url.startsWith("www.")) {
                    try {
                        uri = Uri.parse(url)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (uri != null && !TextUtils.isEmpty(uri.scheme)) {
                        val it = Intent(Intent.ACTION_VIEW, uri)
                        it.addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing the component and selector leaves the intent to be resolved by
                        // its action, category and data alone.
                        it.component = null
                        it.selector = null
                        AdUtil.startActivity(context, it)
                    }
                    return true
                }
                if (url.contains("forward")&&wvWeb.canGoBack()){
                    goBack()
                    return true
                }

                return false
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {

                try {
                    val url = request?.url?.toString()
                    // A null or empty request URL gets an empty response with null MIME type,
                    // encoding and data. All other requests use default handling.
                    if (TextUtils.isEmpty(url)) return WebResourceResponse(null, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return super.shouldInterceptRequest(view, request)
            }
        }
    }

    /**
     * onPageStarted, onPageFinished and onPageError arrive through post on this view's queue,
     * while onLoadTitle is called directly from onReceivedTitle.
     */
    interface LoadListener {
        fun onPageStarted(url:String?,favicon: Bitmap?)
        fun onPageFinished(url:String?)
        fun onPageError(errorCode:Int, description:String?, failingUrl:String?)
        fun onLoadTitle(title:String)
    }

    /**
     * url is required and title is optional. This class reads only url.
     */
    class MyUrl {
        var title:String? = null
        var url:String

        constructor(url: String) {
            this.url = url
        }

        constructor(url: String, title: String?) {
            this.url = url
            this.title = title
        }
    }

    /**
     * Invoked by goBack when the WebView has no history left.
     */
    interface PageListener {
        fun onBack()
    }

    fun setPageListener(pageListener: PageListener) {
        this.pageListener = pageListener
    }

    fun setLoadListener(loadListener: LoadListener){
        this.loadListener = loadListener
    }


    fun onPause() {
        wvWeb.onPause()
    }

    fun onResume(){
        wvWeb.onResume()
    }

    fun onDestroy() {
        // clearCache(false) clears the cache but not disk files. Any throwable is swallowed so
        // that destroy still runs. The listeners are nulled afterwards, so callbacks posted
        // earlier find no listener.
        try {
            wvWeb.clearCache(false)
        } catch (throwable: Throwable) {
        }
        wvWeb.destroy()
        pageListener = null
        loadListener = null
    }

    @UiThread
    fun getUrl():String? {
        // The current URL can be null or empty before a load commits. In that case originalUrl is
        // returned, which may itself be null.
        val url = wvWeb.url
        return if (TextUtils.isEmpty(url)) wvWeb.originalUrl else url
    }

    fun reload(){
        wvWeb.reload()
    }

    fun canGoBack()=wvWeb.canGoBack()

    fun setUrl(webUrl: MyUrl) {
        this.webUrl = webUrl
        loadWebUrl()
        // History is cleared 1000 ms after the load is requested, so going back from the new page
        // does not reach pages visited before then.
        wvWeb.postDelayed({ wvWeb.clearHistory() }, 1000)
    }

    private fun loadWebUrl(){
        // A missing or empty URL shows the not-found panel at once, with no load and no listener
        // callback.
        if (webUrl == null || TextUtils.isEmpty(webUrl?.url)) {
            webViewLoadFail()
            return
        }
        val url = webUrl?.url!!
        wvWeb.loadUrl(url)
    }

    fun goBack(){
        // Web history is used first. Only when it is empty does the PageListener get onBack.
        if (wvWeb.canGoBack()) wvWeb.goBack() else pageListener?.onBack()
    }

    /**
     * A click is treated as a back request, and false is always returned.
     */
    override fun performClick(): Boolean {
        goBack()
        return false
    }

    private fun showNotFoundPage(){
        wvWeb.visibility = View.GONE
        rlWebNotFound.visibility = View.VISIBLE
    }

    /**
     * Gives the same visible result as showNotFoundPage, but it is reached from loadWebUrl on bad
     * input rather than from a page error.
     */
    private fun webViewLoadFail(){
        wvWeb.visibility = View.GONE
        rlWebNotFound.visibility = View.VISIBLE
    }

}
