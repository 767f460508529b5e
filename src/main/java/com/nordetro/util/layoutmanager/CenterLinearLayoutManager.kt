/*
 * Makes a RecyclerView's smooth scroll stop with the target item centred, optionally shifted by
 * start and end paddings stored as view tags on that RecyclerView. smoothScrollToPosition reads
 * the tags through the companion getters and passes them to a new CenterSmoothScroller on each
 * call. Callers store the paddings with the companion setters beforehand; an unset or non-Int tag
 * counts as 0.
 */
package com.nordetro.util.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nordetro.R

class CenterLinearLayoutManager : LinearLayoutManager {

    /**
     * Kept because a CenterSmoothScroller needs a Context and one is built on every smooth scroll.
     */
    val context: Context

    /**
     * Defaults to a vertical layout that is not reversed.
     */
    constructor(context: Context) : this(context, VERTICAL, false)

    constructor(
        context: Context,
        orientation: Int,
        reverseLayout: Boolean
    ) : super(context, orientation, reverseLayout
    ) {
        this.context = context
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int
    ) {
        // A negative position is ignored, so no scroll starts.
        if (position >= 0) {
            val scroller = CenterSmoothScroller(
                context, getRecyclerViewCenterPaddingStart(recyclerView),
                getRecyclerViewCenterPaddingEnd(recyclerView)
            )
            scroller.targetPosition = position
            startSmoothScroll(scroller)
        }
    }

    companion object {

        /**
         * Returns 0 when the RecyclerView is null or the tag holds no Int; a tag set to 24 yields
         * 24.
         */
        fun getRecyclerViewCenterPaddingStart(recyclerView: RecyclerView?): Int {
            if (recyclerView != null) {
                val tag = recyclerView.getTag(R.id.recyclerview_tagkey_center_padding_start)
                if (tag != null && tag is Int) {
                    return tag
                }
            }
            return 0
        }

        /**
         * A null RecyclerView is ignored, and the value only takes effect on the next
         * smoothScrollToPosition call.
         */
        fun setRecyclerViewCenterPaddingStart(
            recyclerView: RecyclerView?, centerPaddingStart: Int
        ) {
            if (recyclerView != null) {
                recyclerView.setTag(
                    R.id.recyclerview_tagkey_center_padding_start, centerPaddingStart
                )
            }
        }

        fun getRecyclerViewCenterPaddingEnd(recyclerView: RecyclerView?): Int {
            if (recyclerView != null) {
                val tag = recyclerView.getTag(R.id.recyclerview_tagkey_center_padding_end)
                if (tag != null && tag is Int) {
                    return tag
                }
            }
            return 0
        }

        fun setRecyclerViewCenterPaddingEnd(recyclerView: RecyclerView?, centerPaddingEnd: Int) {
            if (recyclerView != null) {
                recyclerView.setTag(R.id.recyclerview_tagkey_center_padding_end, centerPaddingEnd)
            }
        }
    }
}
