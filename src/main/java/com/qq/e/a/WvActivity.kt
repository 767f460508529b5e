/*
 * Shows a web page inside an XWebView under a title bar with a close button. Callers open it
 * through launch, which puts the url and an optional non-blank title into the intent. onCreate
 * sets the layout before loadIntent reads those extras, because the lazy view lookups need the
 * content view. onNewIntent runs the same loading path. The web view's pause, resume and destroy
 * follow the activity's own lifecycle.
 */
package com.qq.e.a

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.qq.e.a.u.AdUtil

/**
 * 网页展示 activity
 */
class WvActivity : AppCompatActivity() {
    companion object {
        const val ExtraUrl = "url"

        /**
         * 打开
         * @param context 上下文
         * @param url  url
         * @param title  标题
         */
        fun launch(context: Context, url: String, title: String? = null) {
            val intent = Intent(context, WvActivity::class.java)
            intent.putExtra(ExtraUrl, url)
            // A blank title is not stored, so loadIntent reads an empty title and the page's own
            // title is shown instead.
            if (title != null && !title.isBlank()) {
                intent.putExtra(ExtraTitle, title)
            }
            AdUtil.startActivity(context, intent)
        }

        const val ExtraTitle = "title"
    }

    /**
     * emptyFinish is true only on first creation, so a blank url closes the activity there, while
     * a later intent with no url still passes an empty url to the web view.
     */
    private fun loadIntent(emptyFinish: Boolean) {
        extraUrl = intent.getStringExtra(ExtraUrl) ?: ""
        if (extraUrl.isBlank() && emptyFinish) {
            finish()
            return
        }
        extraTitle = intent.getStringExtra(ExtraTitle) ?: ""
        tvTitle.text = extraTitle
        wvWebView.setUrl(XWebView.MyUrl(extraUrl, extraTitle))
    }


    override fun onBackPressed() {
        if (wvWebView.canGoBack()) {
            wvWebView.goBack()
            // After stepping back, the header shows the web view's title for that page rather than
            // the launch title.
            tvTitle.text = wvWebView.getTitle()
        } else
            super.onBackPressed()
    }


    private val wvWebView by lazy {
        findViewById<XWebView>(com.qq.e.a.R.id.wvWebView)
    }
    private val tvTitle by lazy {
        findViewById<TextView>(com.qq.e.a.R.id.tvTitle)
    }

    private val ivClose by lazy {
        findViewById<ImageView>(com.qq.e.a.R.id.ivClose)
    }


    private lateinit var extraTitle: String
    private lateinit var extraUrl: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.qq.e.a.R.layout.activity_xwebview)
        loadIntent(true)
        wvWebView.setLoadListener(object : XWebView.LoadListener {
            override fun onLoadTitle(title: String) {
                // The launch title is kept only while there is no back history, which is the first
                // page; after navigating, each page's own title replaces it.
                if (!extraTitle.isBlank() && !wvWebView.canGoBack())
                    tvTitle.text = extraTitle
                else
                    tvTitle.text = title
            }

            override fun onPageFinished(url: String?) {
            }

            override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
            }

            override fun onPageStarted(url: String?, favicon: Bitmap?) {
            }
        })
        ivClose.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        wvWebView.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent lets loadIntent, which reads intent, see the new extras instead of the ones
        // from creation.
        setIntent(intent)
        loadIntent(false)
    }

    override fun onPause() {
        super.onPause()
        wvWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        wvWebView.onResume()

    }
}
