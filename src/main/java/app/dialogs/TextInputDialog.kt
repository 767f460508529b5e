/*
 * Fullscreen dialog for editing a single text value. onCreate fills the field with the default
 * text, hint and input type, and adds a save item to the toolbar menu. Choosing save passes the
 * current text to the callback and closes the dialog.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import app.binding.DialogEditBinding
import com.jallarix.common.R
import ui.dialog.FullscreenDialog

class TextInputDialog(
    context: Context,
    val title: String,
    val defaultText: String,
    val hintText: String,
    val inputType: Int,
    val callback: OnTextSubmitListener,
) : FullscreenDialog(context) {
    /**
     * Assigned only in onCreate, so reading it before the dialog is created throws.
     */
    private lateinit var binding: DialogEditBinding

    interface OnTextSubmitListener {
        fun submit(text: String)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogEditBinding.inflate(layoutInflater)
        val root = binding.root
        setContentViewWithToolbar(root)
        addTitleBackButton(R.drawable.ic_arrow_back_white_24dp)
        setTitle(title)
        binding.etText.setText(defaultText)
        binding.tlLayout.hint = hintText
        binding.etText.inputType = inputType


        // If there is no toolbar, no save item is added and the callback can never fire.
        myToolbar?.addMenuProvider(object : MenuProvider{

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_edit, menu)
            }


            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                if (menuItem.itemId== R.id.action_save) {
                    // Passes the text unchanged, including an empty string, and the callback runs
                    // before the dialog is dismissed.
                    callback.submit(binding.etText.text.toString())
                    dismiss()
                    return true
                }
                // Returning false leaves any other menu item for other handlers to process.
                return false
            }
        })

    }



}
