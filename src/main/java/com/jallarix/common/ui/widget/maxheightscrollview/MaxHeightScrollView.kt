/*
 * Caps the height a ScrollView is measured to: setMaxHeightDp converts dp to pixels and asks for a
 * new layout, and onMeasure swaps the parent's height spec for an AT_MOST limit.
 */
package com.jallarix.common.ui.widget.maxheightscrollview

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** A ScrollView that grows with its content up to a maximum height (set in dp), then scrolls. */
class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {
    private var maxHeightPx = 0

    fun setMaxHeightDp(dp: Int) {
        // Rounds to the nearest pixel: 33 dp at density 1.5 is 49.5, and adding 0.5 truncates to
        // 50.
        maxHeightPx = (dp * resources.displayMetrics.density + 0.5f).toInt()
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var spec = heightMeasureSpec
        if (maxHeightPx > 0) {
            val size = MeasureSpec.getSize(heightMeasureSpec)
            val mode = MeasureSpec.getMode(heightMeasureSpec)
            // An unspecified parent gets the cap itself; otherwise the smaller of offer and cap
            // wins, so 800 offered with a 551 cap gives 551.
            val limit = if (mode == MeasureSpec.UNSPECIFIED) maxHeightPx else minOf(size, maxHeightPx)
            spec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, spec)
    }
}
