/*
 * Shows a centered dialog with a circular progress bar and optional text over a lightly dimmed
 * background, and touches outside it do not cancel it. The views are looked up in onCreate, so
 * setInfoText has no effect until the dialog has been created.
 */
package ui.loading

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.nordetro.R
import fr.castorflex.android.circularprogressbar.CircularProgressBar

open class LoadingDialog(context: Context) : Dialog(context) {

    private var progressBar: CircularProgressBar? = null
    private var infoText: TextView? = null

    fun setInfoText(text: String?) {
        infoText?.text = text
        // Null or blank text hides the label with GONE, so it takes no space.
        infoText?.visibility = if (text == null || text.isBlank()) View.GONE else View.VISIBLE
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_loading)
        // A transparent background with a 0.3 dim shows only the layout's own content over the
        // screen.
        window!!.apply {
            setBackgroundDrawable(ColorDrawable(0))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val layoutParams = attributes
            layoutParams.dimAmount = 0.3f
            layoutParams.gravity = Gravity.CENTER
            attributes = layoutParams
        }
        setCanceledOnTouchOutside(false)
        infoText = findViewById<TextView>(R.id.tvInfo)
        progressBar = findViewById<CircularProgressBar>(R.id.lvView)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        progressBar?.let {
            // Stops the bar's animation when the dialog leaves the window.
            it.progressiveStop()
        }
    }
}
