/*
 * Hosts a BaseWebView that opens a URL passed in the intent extras, with helpers that build
 * intents for a plain URL, a word lookup and a Baidu search. loadExtras reads the URL and optional
 * title and hands both to the web view, both in onCreate and again in onNewIntent after setIntent
 * has replaced the intent. Back presses walk the web history first, and page titles replace the
 * supplied title once the user has navigated away from the first page. Pause, resume and destroy
 * calls are forwarded to the web view.
 */
package com.nordetro.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle

import com.nordetro.R
import com.nordetro.ui.activity.base.BaseActivity
import com.nordetro.ui.view.BaseWebView
import com.nordetro.util.IntentUtil

class WebviewActivity : BaseActivity() {

    companion object {

        const val ExtraUrl = "url"
        const val ExtraTitle = "title"

        fun launch(context: Context, url: String) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(ExtraUrl, url)
            IntentUtil.startActivity(context, intent)
        }

        /**
         * The word is escaped with Uri.encode before it goes into the query string, and it is also
         * passed as the title so the toolbar shows the word.
         */
        fun launchWordSearch(context: Context, word: String) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(ExtraUrl, "https://m.youdao.com/dict?q=${Uri.encode(word)}")
            intent.putExtra(ExtraTitle, word)
            IntentUtil.startActivity(context, intent)
        }

        /**
         * No title extra is set, so extraTitle is blank and onLoadTitle shows the page's own
         * title.
         */
        fun launchBaiduSearch(context: Context, word: String) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(ExtraUrl, "http://www.baidu.com/s?wd=${Uri.encode(word)}")
            IntentUtil.startActivity(context, intent)
        }
    }

    private lateinit var extraUrl: String
    private lateinit var extraTitle: String
    private val wvWebView by lazy { findViewById<BaseWebView>(R.id.wvWebView) }

    /**
     * The activity finishes on a blank URL only on the first load; when isFirst is false, as from
     * onNewIntent, a blank URL is still handed to the web view.
     */
    private fun loadExtras(isFirst : Boolean) {

        extraUrl = intent.getStringExtra(ExtraUrl)?: ""
        if(extraUrl.isBlank() && isFirst){
            finish()
            return
        }

        extraTitle = intent.getStringExtra(ExtraTitle)?: ""

        title = extraTitle
        wvWebView.setUrl(BaseWebView.MyUrl(extraUrl, extraTitle))
    }

    override fun onBackPressed() {
        // Steps back through the web view's history before leaving the activity, and shows the
        // title of the page it returns to.
        if(wvWebView != null && wvWebView.canGoBack()) {
            wvWebView.goBack()
            title = wvWebView.title
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(R.layout.activity_webview)
        addTitleBackButton()
        loadExtras(true)
        wvWebView.setLoadListener(object : BaseWebView.LoadListener {

            override fun onPageStarted(url: String?, favicon: Bitmap?) {
            }

            override fun onPageError(errCode: Int, description: String?, failingUrl: String?) {
            }

            override fun onPageFinished(url: String?) {
            }

            override fun onLoadTitle(title: String) {
                // The supplied title wins only while it is non-blank and the view is still on its
                // first page; once there is history to go back to, each page's own title is shown.
                if(extraTitle.isBlank() || wvWebView.canGoBack()) {
                    this@WebviewActivity.title = title
                } else {
                    this@WebviewActivity.title = extraTitle
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (wvWebView != null) {
            wvWebView.onDestroy()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must come first, because loadExtras reads the extras from the activity's
        // current intent.
        setIntent(intent)
        loadExtras(false)
    }

    override fun onPause() {
        super.onPause()
        if (wvWebView != null) {
            wvWebView.onPause()
        }
    }


    override fun onResume() {
        super.onResume()
        if (wvWebView != null) {
            wvWebView.onResume()
        }
    }


}
