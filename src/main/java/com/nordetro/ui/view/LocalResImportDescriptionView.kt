/*
 * Shows the import instructions with the local resources folder put into the "{path}" placeholder
 * of a string resource. The internal storage prefix is trimmed off first. setTextColor lets the
 * host screen recolor the lines.
 */
package com.nordetro.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import app.settings.StoragePaths
import com.nordetro.R
import com.nordetro.databinding.LocalResImportDescriptionBinding
import org.jetbrains.anko.textColor

class LocalResImportDescriptionView : LinearLayout {

    val binding = LocalResImportDescriptionBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context):this(context, null)
    constructor(context: Context, attrs: AttributeSet?):super(context, attrs){

        // strip the internal storage prefix from the displayed path
        var localPath = StoragePaths.localResourcesDir
        // For example, "/storage/emulated/0/App/res" becomes "/App/res". Paths outside
        // /storage/emulated are shown unchanged.
        if (localPath.startsWith("/storage/emulated")) {
            localPath = localPath.replace("/storage/emulated/0", "").replace("/storage/emulated/1", "")
        }
        binding.tvLocalPathDes.text =
            resources.getString(R.string.local_folder_description).replace("{path}", localPath)
    }

    /**
     * The first color applies to the path line, and tvDes2 takes the second. tvDes3 also ends with
     * the second color, because the last of its assignments wins.
     */
    fun setTextColor(@ColorInt desTxtColor: Int, @ColorInt descTxtColor2: Int) {
        binding.tvLocalPathDes.textColor = desTxtColor
        binding.tvDes2.textColor = descTxtColor2
        binding.tvDes3.textColor = descTxtColor2
        binding.tvDes3.textColor = desTxtColor
        binding.tvDes3.textColor = descTxtColor2
    }
}
