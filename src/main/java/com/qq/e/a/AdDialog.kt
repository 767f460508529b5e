/*
 * Shows a full-screen dialog for one DialogAd. The image is loaded through AdUtil.excuteNetTask,
 * then sized and shown on the view. Tapping the image or the root layout opens the ad's click URL
 * in WvActivity and closes the dialog. If no usable bitmap arrives, the dialog dismisses itself.
 */
package com.qq.e.a

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.qq.e.a.m.DialogAd
import com.qq.e.a.u.AdUtil

class AdDialog(ctx: Context, val ad: DialogAd) : Dialog(ctx, R.style.DialogFullscreen) {

    /**
     * Resolved lazily, since findViewById only finds these views after setContentView in init has
     * run.
     */
    private val ivAd by lazy { findViewById<ImageView>(R.id.ivAd) }
    private val ivClose by lazy { findViewById<ImageView>(R.id.ivClose) }

    init {
        setContentView(R.layout.dialog_ad)

        ivClose.setOnClickListener {
            dismiss()
        }

        ivAd.setOnClickListener {
            // A null clickUrl is passed on as an empty string.
            WvActivity.launch(context, ad.clickUrl ?: "", ad.title)
            dismiss()
        }
        findViewById<View>(R.id.lyRoot).setOnClickListener {
            WvActivity.launch(context, ad.clickUrl ?: "", ad.title)
            dismiss()
        }

        setCancelable(true)

        // Only the load runs in the task; the view changes go through ivAd.post so they run on the
        // view's thread.
        AdUtil.excuteNetTask {
            val bitmap = ad.loadIcon()
            ivAd.post {
                if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
                    val screenWidth = context.resources.displayMetrics.widthPixels
                    val screenHeight = context.resources.displayMetrics.heightPixels
                    // 左右各留25dp，上下共留100dp
                    val screenWidth2 = screenWidth - AdUtil.dipToPx(50f)
                    val screenHeight2 = screenHeight - AdUtil.dipToPx(100f)

                    val width = bitmap.width
                    val height = bitmap.height

                    val adWidth: Int
                    val adHeight: Int
                    // Larger images shrink while keeping their aspect. For example, a 2000x1000
                    // bitmap in a 1000x1700 area becomes 1000 wide and 1000*1000/2000 = 500 tall,
                    // which fits, giving 1000x500. Integer division rounds down.
                    if (width > screenWidth2 || height > screenHeight2) {
                        // 先按宽度缩小，再按高度缩小
                        val fitWidth = if (width > screenWidth2) screenWidth2 else width
                        val fitHeight = if (width > screenWidth2) height * screenWidth2 / width else height
                        if (fitHeight > screenHeight2) {
                            adWidth = fitWidth * screenHeight2 / fitHeight
                            adHeight = screenHeight2
                        } else {
                            adWidth = fitWidth
                            adHeight = fitHeight
                        }
                    } else {
                        // Smaller images grow by the lesser of the two ratios. For example,
                        // 500x200 in 1000x1700 gives rateW 2.0 and rateH 8.5, so it becomes
                        // 1000x400.
                        val rateW = screenWidth2.toFloat() / width.toFloat()
                        val rateH = screenHeight2.toFloat() / height.toFloat()
                        val rate = if (rateW > rateH) rateH else rateW
                        adWidth = (rate * width.toFloat()).toInt()
                        adHeight = (rate * height.toFloat()).toInt()
                    }
                    val lp = ivAd.layoutParams
                    lp.width = adWidth
                    lp.height = adHeight
                    ivAd.layoutParams = lp
                    ivAd.setImageBitmap(bitmap)
                } else dismiss()
            }
        }
    }
}
