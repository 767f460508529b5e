/*
 * Click handler that hides the long-press guide and then shows the slide-left guide, chaining the
 * two tutorial steps.
 */
package com.nordetro.ui.activity

import android.view.View

class SubTitlePlayActivityShowGuideLongPressOnClick1(private val clickedView: View, private val guideView: View, private val activity: SubTitlePlayActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        guideView.visibility = View.GONE
        activity.showGuideSlideLeft()
    }
}
