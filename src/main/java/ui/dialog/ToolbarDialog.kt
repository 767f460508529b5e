/*
 * Dialog whose content sits in a shared layout that holds a Material toolbar above a container
 * view. One of the setContentViewWithToolbar overloads must run first, because it fills the
 * toolbar field. Until then the title, subtitle and back-button methods reach a null toolbar and
 * do nothing.
 */
package ui.dialog

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDialog

import com.nordetro.R
import com.google.android.material.appbar.MaterialToolbar

open class ToolbarDialog(
    context: Context,
    themeResId: Int = R.style.APP_DIALOG
) : AppCompatDialog(context, themeResId) {

    @JvmField
    var toolbar: MaterialToolbar? = null

    val myToolbar: MaterialToolbar? get() = toolbar

    fun addTitleBackButton(@DrawableRes srcResid: Int) {
        val typedValue = TypedValue()
        // Uses the theme's colorOnPrimary when it resolves, and otherwise the fixed title-bar
        // color resource, so the icon tint follows the dialog theme.
        val titleBarColor: Int = if (context.theme.resolveAttribute(R.attr.colorOnPrimary, typedValue, true)) {
            typedValue.data
        } else {
            context.resources.getColor(R.color.title_bar_content_color)
        }
        addTitleBackButton(srcResid, titleBarColor)
    }

    fun addTitleBackButton(@DrawableRes srcResid: Int, color: Int) {
        toolbar?.let { it.setNavigationIcon(srcResid) }
        toolbar?.setNavigationIconTint(color)
        // The navigation button only dismisses the dialog.
        toolbar?.setNavigationOnClickListener { dismiss() }
    }

    fun setContentViewWithToolbar(layoutResID: Int) {
        // The base layout must be set before the toolbar and container lookups, or findViewById
        // finds neither.
        super.setContentView(R.layout.activity_base_with_toolbar)
        toolbar = findViewById(R.id.tbBaseToolbar)
        val inflater = LayoutInflater.from(context)
        // attachToRoot true adds the inflated layout to the container right away, so the return
        // value is not needed.
        inflater.inflate(layoutResID, findViewById<ViewGroup?>(R.id.flViewContainer), true)
        // Clears the toolbar title, which stays empty until setTitle is called.
        setTitle("")
    }

    fun setContentViewWithToolbar(view: View) {
        super.setContentView(R.layout.activity_base_with_toolbar)
        toolbar = findViewById(R.id.tbBaseToolbar)
        findViewById<ViewGroup?>(R.id.flViewContainer)?.addView(view)
        setTitle("")
    }

    fun setSubTitle(subtitle: String?) {
        toolbar?.subtitle = subtitle
    }

    fun setTitle(title: String?) {
        toolbar?.title = title
    }
}
