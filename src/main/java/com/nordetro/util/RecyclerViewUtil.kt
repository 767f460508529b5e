/*
 * Scrolls and inspects items in a LinearLayoutManager list relative to a target line. That line is
 * the middle of the padded area, raised by 50 dp. center scrolls an item's top to this line, and
 * isCenter checks whether the item's top lies within 20 dp of it. The two range finders start from
 * the layout manager's first and last positions and step inward until the items sit inside the
 * padded area. They return an inclusive [first, last] pair, or null when nothing fits.
 */
package com.nordetro.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

object RecyclerViewUtil {

    /**
     * Converted to pixels once, when the object is first used.
     */
    private val centerTolerance = app.util2.dpToPxApp(20f)

    private fun computeCenterOffset(recyclerView: RecyclerView, paddingTop: Int, paddingBottom: Int): Int {
        // Example: with height 1000, padding 100 and 100, and 50 dp = 150 px, the result is 400 +
        // 100 − 150 = 350.
        return (recyclerView.height - paddingTop - paddingBottom) / 2 + paddingTop - app.util2.dpToPxApp(50f)
    }

    /**
     * 取目标index的位置元素，并提前讲位置移动item的中间
     */
    fun center(position: Int, recyclerView: RecyclerView, linearLayoutManager: LinearLayoutManager
               , paddingTop: Int = 0, paddingBottom: Int = 0) {
        // Out-of-range positions are ignored. This includes every position when there is no
        // adapter, because the item count is then treated as 0.
        if (position >= 0 && position < (recyclerView.adapter?.itemCount ?: 0)) {
            //将选中position放置在中间位置
            linearLayoutManager.scrollToPositionWithOffset(
                position,
                computeCenterOffset(recyclerView, paddingTop, paddingBottom)
            )
        }
    }

    fun isCenter(position: Int, recyclerView: RecyclerView, linearLayoutManager: LinearLayoutManager
                 , paddingTop: Int = 0, paddingBottom: Int = 0): Boolean {
        val range = findVisiblePositionRange(recyclerView, linearLayoutManager, paddingTop, paddingBottom)
        if (range != null) {
            // Only items inside the visible range are measured; any other position counts as not
            // centered.
            if (position in range[0]..range[1]) {
                linearLayoutManager.findViewByPosition(position)?.let { item ->
                    val center = computeCenterOffset(recyclerView, paddingTop, paddingBottom)
                    val diff = abs(item.top - center)
                    // The comparison is strict, so a top exactly 20 dp away from the target is not
                    // centered.
                    return diff < centerTolerance
                }
            }
        }
        return false
    }

    /**
     * 计算出完全出现的范围
     */
    fun findCompletePositionRange(recyclerView: RecyclerView?, linearLayoutManager: LinearLayoutManager?
                                  , paddingTop: Int = 0, paddingBottom: Int = 0)
            = if (linearLayoutManager != null && recyclerView != null) {
        var firstPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        do {
            // A position with no laid-out view counts as inside, which ends the loop. Otherwise
            // the loop steps forward until an item's top is at or below paddingTop.
            val top = linearLayoutManager.findViewByPosition(firstPos)?.top ?: paddingTop
            if (top >= paddingTop) {
                break
            }
            ++firstPos
        } while (true)
        val bottom: Int = recyclerView.height - paddingBottom
        var lastPos = linearLayoutManager.findLastCompletelyVisibleItemPosition()
        do {
            // The loop walks backward until an item's bottom is at or above the padded bottom
            // edge. A missing view also stops it.
            val b = linearLayoutManager.findViewByPosition(lastPos)?.bottom ?: bottom
            if (b <= bottom) {
                break
            }
            --lastPos
        } while (true)
        // A null result means no item lies fully inside the padding.
        if (lastPos >= firstPos) intArrayOf(firstPos, lastPos) else null
    } else {
        null
    }

    fun findVisiblePositionRange(recyclerView: RecyclerView, linearLayoutManager: LinearLayoutManager
                                 , paddingTop: Int = 0, paddingBottom: Int = 0): IntArray? {
        var firstPos = linearLayoutManager.findFirstVisibleItemPosition()
        do {
            // This uses the item's bottom edge, so an item partly under the top padding still
            // counts as visible.
            val bottom = linearLayoutManager.findViewByPosition(firstPos)?.bottom ?: paddingTop
            if (bottom >= paddingTop) {
                break
            }
            ++firstPos
        } while (true)
        // This value is the lower edge of the padded area. An item whose top is at or above it
        // counts as visible.
        val top: Int = recyclerView.height - paddingBottom
        var lastPos = linearLayoutManager.findLastVisibleItemPosition()
        do {
            val t = linearLayoutManager.findViewByPosition(lastPos)?.top ?: top
            if (t <= top) {
                break
            }
            --lastPos
        } while (true)
        return if (lastPos >= firstPos) intArrayOf(firstPos, lastPos) else null
    }

}
