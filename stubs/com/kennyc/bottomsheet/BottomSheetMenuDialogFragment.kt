// Stand-in for BottomSheet's BottomSheetMenuDialogFragment (com.github.Kennyc1012:BottomSheet, on
// JitPack only, not served here): a Material bottom sheet listing a menu resource's visible items
// under an optional title (in a grid of three columns when asked); a tapped item goes to the
// listener and closes the sheet.
package com.kennyc.bottomsheet

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class BottomSheetMenuDialogFragment : BottomSheetDialogFragment() {
    private var listener: BottomSheetListener? = null
    private var obj: Any? = null
    private var dismissEvent = DISMISS_EVENT_MANUAL

    class Builder(
        private val context: Context,
        @MenuRes private val menu: Int,
        private val flag: Boolean = false,
        private val title: String? = null,
        private val listener: BottomSheetListener? = null,
        private val obj: Any? = null
    ) {
        /** [flag]: show the items in a grid instead of a list. */
        fun build() = BottomSheetMenuDialogFragment().also {
            it.arguments = Bundle().apply {
                putInt(KEY_MENU, menu)
                putBoolean(KEY_GRID, flag)
                putString(KEY_TITLE, title)
            }
            it.listener = listener
            it.obj = obj
        }

        fun show(manager: FragmentManager, tag: String? = null) = build().also { it.show(manager, tag) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val args = requireArguments()
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        args.getString(KEY_TITLE)?.let { title ->
            root.addView(TextView(context).apply { text = title; setPadding(pad, pad, pad, pad) })
        }
        val grid = GridLayout(context).apply { columnCount = if (args.getBoolean(KEY_GRID)) 3 else 1 }
        val menu: Menu = PopupMenu(context, View(context)).menu
        MenuInflater(context).inflate(args.getInt(KEY_MENU), menu)
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            if (!item.isVisible) continue
            grid.addView(TextView(context).apply {
                text = item.title
                isEnabled = item.isEnabled
                gravity = Gravity.CENTER_VERTICAL
                setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null)
                compoundDrawablePadding = pad
                setPadding(pad, pad, pad, pad)
                setOnClickListener {
                    listener?.onSheetItemSelected(this@BottomSheetMenuDialogFragment, item, obj)
                    dismissEvent = DISMISS_EVENT_ITEM_SELECTED
                    dismiss()
                }
            })
        }
        root.addView(grid)
        return root
    }

    override fun onStart() {
        super.onStart()
        listener?.onSheetShown(this, obj)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onSheetDismissed(this, obj, dismissEvent)
    }

    companion object {
        /** Dismiss events handed to onSheetDismissed. */
        const val DISMISS_EVENT_MANUAL = 0
        const val DISMISS_EVENT_ITEM_SELECTED = 1
        private const val KEY_MENU = "menu"
        private const val KEY_GRID = "grid"
        private const val KEY_TITLE = "title"
    }
}
