/*
 * Forwards a click to the activity's centerCurrentItem; the anchor must be an ImageView, or the
 * cast throws.
 */
package com.nordetro.ui.activity

import android.view.View
import android.widget.ImageView

class CenterCurrentItemClickListener(private val anchorView: View, private val activity: SubTitlePlayActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val mIvCenter = anchorView as ImageView
        activity.centerCurrentItem()
    }
}
