/*
 * Fullscreen payment dialog that puts a lazily created WebView under a toolbar with a back button
 * and loads the given HTML string into it.
 */
package com.nordetro.ui.dialog

import android.content.Context
import android.webkit.WebView
import com.nordetro.R
import ui.dialog.FullscreenDialog

class QrBuyDialog(context: Context, webContent: String) : FullscreenDialog(context) {
    val webView by lazy {
        WebView(context)
    }

    init {
        setContentViewWithToolbar(webView)
        addTitleBackButton(R.drawable.ic_arrow_back_white_24dp)
        setTitle("扫码支付")
        webView.loadData(webContent, null, null)
    }
}
