/*
 * Builds a vertical list of buttons under an optional title and message, set up through chained
 * calls that each return the view. On click, a button runs its own Runnable first and then reports
 * its text to one shared ButtonListener. createDialog shows the view in a Material alert dialog.
 * It installs its own ButtonListener, which dismisses the dialog and replaces any listener set
 * earlier.
 */
package com.jallarix.common.ui.view

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.binding.VerticalButtonsDialogBinding
import app.translation.showStyledDialog
import app.util2.dpToPxApp
import com.allen.library.SuperTextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.common.R

/**
 * 垂直选择按钮视图
 */
class VerticalChoiceButtonView : ConstraintLayout {
    private val binding: VerticalButtonsDialogBinding
    private var buttonListener: ButtonListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.binding = VerticalButtonsDialogBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setTitle(msg: CharSequence): VerticalChoiceButtonView {
        binding.title.text = msg
        // An empty text hides the title, so it takes no space in the layout.
        binding.title.visibility = if (msg.isEmpty()) View.GONE else View.VISIBLE
        return this
    }

    fun setMessage(msg: CharSequence): VerticalChoiceButtonView {
        binding.message1.text = msg
        binding.message1.visibility = if (msg.isEmpty()) View.GONE else View.VISIBLE
        return this
    }

    /**
     * textColor is a color resource id, resolved with ResourcesCompat without a theme. Inside a
     * dialog, the shared listener dismisses it after this button's Runnable has run.
     */
    fun addButton(text: String, @ColorRes textColor: Int, listener: Runnable): VerticalChoiceButtonView {
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent, so the layout attributes on the XML root are dropped and the
        // LayoutParams passed to addView below decide the size.
        val view = inflater.inflate(R.layout.vertical_choice_button, null)
        val txtView = view as SuperTextView?

        txtView!!.setLeftString(text)
        txtView.setLeftTextColor(ResourcesCompat.getColor(resources, textColor, null))
        txtView.setOnClickListener(View.OnClickListener { v: View? ->
            listener.run()
            if (buttonListener != null) {
                buttonListener!!.onButtonClick(text)
            }
        })
        // Rows fill the width and are 50 dp high, converted to pixels by dpToPxApp.
        binding.buttonsLayout.addView(txtView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPxApp(50f)))
        return this
    }

    /**
     * Works like addButton but adds a second, lower text line. The row is 55 dp high to fit it,
     * and the shared listener receives only mainText.
     */
    fun addButtonWithSubText(
        mainText: String,
        @ColorRes mainTextColor: Int,
        subText: String,
        @ColorRes subTextColor: Int,
        listener: Runnable
    ): VerticalChoiceButtonView {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.vertical_choice_button, null)
        val txtView = view as SuperTextView?

        txtView!!.setLeftString(mainText)
        txtView.setLeftTextColor(ResourcesCompat.getColor(resources, mainTextColor, null))
        txtView.setLeftBottomString(subText)
        txtView.setLeftBottomTextColor(ResourcesCompat.getColor(resources, subTextColor, null))
        txtView.setOnClickListener(View.OnClickListener { v: View? ->
            listener.run()
            if (buttonListener != null) {
                buttonListener!!.onButtonClick(mainText)
            }
        })
        binding.buttonsLayout.addView(txtView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPxApp(55f)))
        return this
    }

    /**
     * Receives only the text of the clicked button, so buttons with the same text can't be told
     * apart here.
     */
    fun interface ButtonListener {
        fun onButtonClick(buttonText: String)
    }

    fun setButtonListener(listener: ButtonListener?): VerticalChoiceButtonView {
        this.buttonListener = listener
        return this
    }

    /**
     * The listener reads dialog when a button is clicked. The null check skips dismissal if a
     * click comes before the shown dialog has been assigned.
     */
    fun createDialog(): Dialog {
        var dialog: Dialog? = null
        val builder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(context)
            .setView(this.setButtonListener(ButtonListener { txt: String ->
                if (dialog != null) {
                    dialog!!.dismiss()
                }
            }))
        // The Dialog from showStyledDialog is stored for the dismissing listener and also returned
        // to the caller.
        val shown = builder.showStyledDialog()
        dialog = shown
        return shown
    }
}
