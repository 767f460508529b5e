/*
 * Builds two dialogs, each by inflating a layout, styling its views, wrapping it in a
 * MaterialAlertDialogBuilder and showing it through showStyledDialog. The input dialog hands the
 * trimmed text from its field to the caller's positive callback. The timeline dialog keeps a ruler
 * and a number field on one shared value and reports that value in milliseconds when confirmed.
 */
package app.download

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import app.settings.ErrorReporter
import app.translation.showStyledDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jallarix.common.R
import com.jallarix.common.ui.view.ruleview.RuleView

/**
 * Stateless holder whose methods each build and show one dialog per call.
 */
object InputDialogs {

    /**
     * 创建输入对话框
     *
     */
    fun createInputDialog(
        context: Context,
        @StyleRes themeResId: Int,
        title: String,
        description: String?,
        hintText: String?,
        defaultText: String?,
        inputType: Int,
        positiveButtonText: String,
        positiveButtonCallback: (DialogInterface, String) -> Unit,
        negativeButtonText: String,
        negativeButtonCallback: (DialogInterface) -> Unit,
    ): AlertDialog {
        // The layout is inflated with no parent, so padding is set by hand on the root view
        // instead.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.text_input_layout_outlinebox, null)
        val padding = context.resources.getDimensionPixelSize(R.dimen.margin_medium)
        dialogView.setPadding(padding, padding, padding, padding)

        val textInputLayout = dialogView.findViewById<TextInputLayout>(R.id.ilLayout)
        val transparentBackgroundColorResId = R.color.dialog_edittext_background
        textInputLayout.setBoxBackgroundColorResource(transparentBackgroundColorResId)

        // 设置 hint 文字颜色
        val textColor = R.color.dialog_textcolor
        // Keeps the RGB part of the text colour and replaces its alpha with 0xE5, which is 229 of
        // 255: for example 0xFF336699 becomes 0xE5336699.
        val hintColor = (context.resources.getColor(textColor) and 0x00FFFFFF) or (0xE5 shl 24) // 约 90% 不透明度
        textInputLayout.hintTextColor = ColorStateList.valueOf(hintColor)
        textInputLayout.hint = hintText

        // 设置提示文字
        val tvDescription = dialogView.findViewById<TextView>(R.id.tvDescription)
        // 设置提示文字颜色：与 hint 相同
        tvDescription.setTextColor(ColorStateList.valueOf(hintColor))
        // 仅当 description 存在且非空白时显示
        if (description.isNullOrBlank()) {
            // GONE also removes the description's space from the layout, so the field moves up
            // when there is no description.
            tvDescription.visibility = View.GONE
        } else {
            tvDescription.visibility = View.VISIBLE
            tvDescription.text = description
        }

        val etInput = dialogView.findViewById<TextInputEditText>(R.id.etInput)
        etInput.setTextColor(context.getColor(textColor))
        etInput.inputType = inputType
        etInput.setText(defaultText)

        val builder = MaterialAlertDialogBuilder(context, themeResId)
            .setTitle(title)
            .setView(dialogView)
            .setPositiveButton(positiveButtonText) { dialog, _ ->
                val input = etInput.text?.toString()?.trim()?.orEmpty().orEmpty()
                // The callback gets the dialog and the trimmed text, or an empty string when the
                // field holds no text.
                positiveButtonCallback(dialog, input)
            }
            .setNegativeButton(negativeButtonText) { dialog, _ ->
                negativeButtonCallback(dialog)
            }
        // The dialog is returned after it has been shown, so callers can keep a reference to it.
        return builder.showStyledDialog()
    }

    fun showTimelineDialog(context: Context, timeMsCallback: (Int) -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_set_timeline, null)
        val etTime: EditText = view.findViewById(R.id.etTime)
        val rvTime = view.findViewById<RuleView>(R.id.rvTime)
        // The ruler spans the range from minus to plus ErrorReporter.timeout, the same bounds
        // the typed value is clamped to below.
        rvTime.setValue(
            -ErrorReporter.timeout.toFloat(),
            ErrorReporter.timeout.toFloat(),
            0f,
            0.1f,
            10
        )
        var ruleViewUserInputValue: Float? = null
        // One value shared by the ruler listener, the editor listener and the confirm button, in
        // seconds.
        var currentValue = 0f

        // The text is rewritten only when the value really changes, so an unchanged ruler value
        // leaves the text and cursor where they are.
        val updateValueText = { newValue: Float ->
            if (currentValue != newValue) {
                currentValue = newValue
                etTime.setText(newValue.toString())
                // 光标移到尾部
                etTime.setSelection(etTime.text?.length ?: 0)
            }
        }

        rvTime.setOnValueChangedListener { newValue ->
            updateValueText(newValue)
        }

        etTime.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Text that does not parse as a number changes nothing, but the Done action is
                // still reported as handled.
                etTime.text.toString().toFloatOrNull()?.let { newValue ->
                    if (newValue != currentValue) {
                        // 限制在刻度尺范围内
                        val clampedValue = newValue
                            .coerceAtLeast(-ErrorReporter.timeout.toFloat())
                            .coerceAtMost(ErrorReporter.timeout.toFloat())
                        // Typed values outside the ruler's range are stored clamped, so if timeout
                        // were 5 a typed 12 would be stored as 5.
                        currentValue = clampedValue
                        // The ruler is moved only when it shows a different value from the clamped
                        // one.
                        if (clampedValue != rvTime.currentValue) {
                            ruleViewUserInputValue = clampedValue
                            rvTime.setCurrentValue(clampedValue, false)
                        }
                    }
                }
                true // 返回 true 表示事件已处理
            } else {
                false // 返回 false 表示未处理，交由系统默认处理
            }
        }
        val builder = MaterialAlertDialogBuilder(context)
            .setTitle("字幕时间轴同步")
            .setView(view)
            .setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
                // Seconds become milliseconds, and toInt cuts toward zero: 1.25 gives 1250.
                timeMsCallback((currentValue * 1000).toInt())
            }
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
        // The shown dialog is not returned, so the callback is the only way the caller gets the
        // chosen value.
        builder.showStyledDialog()
    }
}
