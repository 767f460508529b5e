/*
 * Click handler that dismisses the slide-left guide overlay by hiding the root of its included
 * layout.
 */
package com.nordetro.ui.activity

import android.view.View

class SubTitlePlayActivityShowGuideSlideLeftOnClick1(private val clickedView: View, private val activity: SubTitlePlayActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        with(activity.binding) {
            this.lyGuideSlideLeft.root.visibility = View.GONE
        }
    }
}
