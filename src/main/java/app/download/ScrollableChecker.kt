package app.download

import android.view.View

object ScrollableChecker {
    val instance: ScrollableChecker get() = this

    /** Whether the list has more content than it shows (it can scroll either way). */
    fun canScroll(view: View): Boolean = view.canScrollVertically(1) || view.canScrollVertically(-1)
}
