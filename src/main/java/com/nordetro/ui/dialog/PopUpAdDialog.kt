/*
 * Shows a popup ad in a toolbar dialog: its text fills a text view and Glide loads its image URL
 * as a bitmap. Tapping the image passes the ad to PopupAdManager.handleLink and then dismisses;
 * the close icon only dismisses.
 */
package com.nordetro.ui.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.nordetro.R
import com.nordetro.databinding.DialogPopupAdBinding
import com.nordetro.logic.PopupAdManager
import com.nordetro.model.PopupAd
import ui.dialog.ToolbarDialog

class PopUpAdDialog(context: Context, ad: PopupAd) : ToolbarDialog(context) {

    var binding: DialogPopupAdBinding = DialogPopupAdBinding.inflate(layoutInflater)
    val imageView: ImageView

    val closeView: ImageView
    val textView: TextView

    init {
        setContentView(binding.root)

        // These lookups must follow setContentView, or they return null and the non-null assertion
        // throws.
        imageView = findViewById(R.id.ivImage)!!

        closeView = findViewById(R.id.ivClose)!!
        textView = findViewById(R.id.tvText)!!

        textView.text = ad.text

        Glide.with(context).asBitmap().load(ad.imageUrl).into(imageView)

        imageView.setOnClickListener {
            PopupAdManager.handleLink(ad)
            dismiss()
        }
        closeView.setOnClickListener {
            dismiss()
        }
    }
}
