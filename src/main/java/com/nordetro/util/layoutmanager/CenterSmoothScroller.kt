/*
 * Chooses the scroll distance that centres the target view inside the space left after the start
 * and end paddings are removed.
 */
package com.nordetro.util.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class CenterSmoothScroller(
    context: Context, val centerPaddingStart: Int, val centerPaddingEnd: Int
) : LinearSmoothScroller(context) {

    override fun calculateDtToFit(
        viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int
    ): Int {
        val childCenter = viewStart + (viewEnd - viewStart) / 2
        val containerCenter = boxStart + (boxEnd - boxStart) / 2
        val offset = centerPaddingStart - centerPaddingEnd
        // For example, a view from 100 to 300 in a box from 0 to 1000 with start padding 40 and
        // end padding 0 gives 500 - 200 + 20 = 320, so the centre lands at 520, midway between 40
        // and 1000.
        return containerCenter - childCenter + offset / 2
    }
}
