/*
 * A FrameLayout that holds a BaseWebLayout and hands files picked in a system activity back to a
 * pending ValueCallback. The launcher is created lazily on first access and registered on the top
 * MVP activity. Its result becomes a Uri array, taken from clipData for a multi-selection or from
 * dataString for a single pick, or null on cancel. The array is delivered once and the callback is
 * then cleared.
 */
package com.jallarix.common.ui.view.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.util2.ActivityTracker

/**
 * webView:webview实例
 * fileChooserLauncher:拉起系统文件选择器的
 * fileCallback:接收文件URI的
 * baseUrl:原始的base地址
 * pageUrl:当前页面地址
 */
class TypedWebview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Must be assigned before getWebview is called, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: BaseWebLayout

    private var fileCallback: ValueCallback<Array<Uri>>? = null

    private var pageUrl = ""

    private var baseUrl = ""

    private val fileChooserLauncher: ActivityResultLauncher<Intent> by lazy {
        // Registration happens on first access. It throws if no MVP activity is on top. AndroidX
        // also rejects registration once that activity has reached STARTED.
        val activity = ActivityTracker.getTopMvpActivity()!!
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            fun webview(webview: TypedWebview): Array<Uri>? {
                val array = if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                    val dataString = result.data?.dataString
                    val clipData = result.data?.clipData
                    when {
                        // clipData is checked first, so picking three files gives a three-element
                        // array even when dataString is also set.
                        clipData != null -> Array(clipData.itemCount) { i -> clipData.getItemAt(i).uri }
                        dataString != null -> arrayOf(Uri.parse(dataString))
                        else -> null
                    }
                } else null
                return array
            }

            webview(this).let {
                // A null array is still delivered, so a cancelled pick still answers the callback.
                // Clearing it afterwards keeps a later result from reaching a stale callback.
                fileCallback?.onReceiveValue(it)
                fileCallback = null
            }
        }
    }

    fun getWebview() = webView
}
