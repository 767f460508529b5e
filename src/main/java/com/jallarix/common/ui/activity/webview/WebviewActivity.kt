/*
 * Shows a web page inside an activity, using one of two web layout implementations and the url and
 * title carried by the launching intent. The companion's open builds that intent. Both onCreate
 * and onNewIntent pass it through loadIntent to the layout. Page title events, the options menu
 * and the pause/resume/destroy lifecycle are passed between the activity and the layout. When a
 * page asks to upload files, its callback is held in filePathCallback while a system picker runs
 * through fileChooserLauncher, and the picker's result answers that callback.
 */
package com.jallarix.common.ui.activity.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.webkit.ValueCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.binding.ActivityWebviewBinding
import app.settings.LanguageConfig
import app.translation.buildYoudaoUrl
import app.util2.ActivityNavigator as AppLauncher
import app.util2.ClipboardUtils
import app.util2.Logger
import com.solratra.common.ui.activity.base.BaseActivity
import com.jallarix.common.R
import com.jallarix.common.ui.view.webview.BaseWebLayout
import com.jallarix.common.ui.view.webview.SystemWebView
import com.jallarix.common.ui.view.webview.ZmkWebview
import toast.ToastHelper
import app.util2.StringUtils

class WebviewActivity : BaseActivity() {

    /**
     * A value of 1 selects ZmkWebview; any other value selects SystemWebView.
     */
    private var webType = 0
    private lateinit var extraTitle: String
    private lateinit var extraUrl: String
    private lateinit var webView: BaseWebLayout
    private lateinit var binding: ActivityWebviewBinding

    /**
     * Holds the page's upload callback while a picker is open. Every value passed to it is
     * followed by clearing the field, so each request is answered once.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * This is a field initializer because activity result launchers must be registered before the
     * activity reaches STARTED.
     */
    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val uris = if (result.resultCode == RESULT_OK && result.data != null) {
            val dataString = result.data?.dataString
            val clipData = result.data?.clipData
            
            // clipData is checked first. Multi-select pickers fill clipData, so picking 3 files
            // gives the page an array of 3 uris. A single pick may arrive only in dataString.
            when {
                clipData != null -> {
                    // Multiple files selected
                    Array(clipData.itemCount) { i ->
                        clipData.getItemAt(i).uri
                    }
                }
                dataString != null -> {
                    // Single file selected
                    arrayOf(Uri.parse(dataString))
                }
                else -> null
            }
        } else null
        
        // A null here (cancelled, or no data returned) tells the page that no file was chosen.
        filePathCallback?.onReceiveValue(uris)
        filePathCallback = null
    }

    private fun handleFileChooser(fileChooserParams: Any?): Boolean {
        try {
            // Clean up previous callback
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
            
            // Extract parameters
            if (fileChooserParams is SystemWebView.FileChooserRequest) {
                // Store the callback
                filePathCallback = fileChooserParams.valueCallback
                
                // Create and launch the intent
                val intent = fileChooserParams.fileChooserParams.createIntent()
                fileChooserLauncher.launch(intent)
                // Returning true tells the layout the request is handled. Any other parameter
                // type, or an exception, falls through to false.
                return true
            }
        } catch (e: Exception) {
            // On this path the stored callback is dropped without being answered.
            filePathCallback = null
            Logger.error("handleFileChooser error: ${e.message}")
            e.printStackTrace()
        }
        return false
    }

    /**
     * With emptyFinish true, a missing url closes the screen. With false, as from onNewIntent, an
     * empty url is still passed to the layout. A missing title becomes "".
     */
    fun loadIntent(emptyFinish: Boolean) {
        extraUrl = intent.getStringExtra("url") ?: ""

        if (StringUtils.isEmpty(extraUrl) && emptyFinish) {
            finish()
            return
        }
        extraTitle = intent.getStringExtra("title") ?: ""
        // The caller's title is shown at once, before the page reports its own; onLoadTitle
        // decides which one stays.
        title = extraTitle
        webView.setUrl(BaseWebLayout.WebUrl(extraUrl, extraTitle))
    }


    override fun onBackPressed() {
        if (webView.canGoForward()) {
            webView.goForward()
            setTitle(webView.title)
        } else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton { onBackPressed() }

        webType = intent.getIntExtra("webType", 0)
        // The layout must exist before loadIntent runs, since loadIntent hands the url to webView.
        if (webType == 1) webView = ZmkWebview(this)
        else {
            webView = SystemWebView(this)
        }
        webView.restrictExtLinks = intent.getBooleanExtra("restrictExtLinks", false)
        binding.lyWebViewContainer.addView(
            webView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // Set file chooser listener
        webView.fileChooserListener = object : BaseWebLayout.FileChooserListener {
            override fun onShowFileChooser(fileChooserParams: Any?): Boolean {
                return handleFileChooser(fileChooserParams)
            }
        }

        loadIntent(true)

        webView.loadListener = object : BaseWebLayout.LoadListener {
            override fun onPageStarted(url: String?, favicon: Bitmap?) {
            }

            override fun onPageFinished(url: String?) {
            }

            override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
            }

            // A non-empty caller title is kept while there is no forward history. With an empty
            // extraTitle, the page's own title is shown.
            override fun onLoadTitle(title: String) {
                if (!StringUtils.isEmpty(extraTitle) && !webView.canGoForward()) {
                    setTitle(extraTitle)
                    return
                }
                setTitle(title)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.let { menuInflater.inflate(R.menu.menu_webview, it) }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy so the layout frees its web view as the last step of
        // teardown.
        webView.destroyWebView()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets loadIntent read the new extras instead of the ones the
        // activity started with.
        setIntent(intent)
        loadIntent(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_close -> finish()
            R.id.action_copy_url -> {
                ClipboardUtils.copyText(webView.url)
                ToastHelper.makeText(
                    this,
                    "\u5DF2\u590D\u5236\u94FE\u63A5\u5230\u526A\u5207\u677F"
                ).show()
            }
        }
        // The super result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The current page reloads on every resume, including the first resume right after
        // onCreate has loaded it.
        webView.reload()
    }

    companion object {
        fun open(
            context: Context,
            url: String,
            title: String? = null,
            @WebType webType: Int = 0,
            restrictExtLinks: Boolean = false
        ) {
            val intent = Intent(context, WebviewActivity::class.java).apply {
                putExtra("url", url)
                // The title extra is left out when it is null or empty, so loadIntent reads "" and
                // the page's titles are used.
                if (title != null && !StringUtils.isEmpty(title)) {
                    putExtra("title", title)
                }
                putExtra("webType", webType)
                putExtra("restrictExtLinks", restrictExtLinks)
            }

            AppLauncher.startIntentSafely(context, intent)
        }

        fun searchBaidu(context: Context, word: String) {
            // The word is url-encoded so spaces and symbols survive in the query string.
            open(context, "https://www.baidu.com/s?wd=${Uri.encode(word)}")
        }

        fun searchEncoded(context: Context, word: String) {
            // The encoded word goes into the url and the raw word becomes the title. Nothing opens
            // when buildYoudaoUrl returns null.
            buildYoudaoUrl(word = Uri.encode(word), wordLanguage = LanguageConfig.getSourceLanguage())?.let {
                open(context, it, word)
            }
        }

        @Retention(AnnotationRetention.RUNTIME)
        annotation class WebType
    }
}
