/*
 * Returns the display's width and height in pixels as a two-element array, read afresh from the
 * application's display metrics on every access.
 */
package app.util2

import android.util.DisplayMetrics

object ScreenSize {
    val screenSize: IntArray
        get() {
            val width: Int
            val height: Int

            val metrics: DisplayMetrics = AppContextHolder.appContext.getResources().getDisplayMetrics()
            width = metrics.widthPixels
            height = metrics.heightPixels

            return intArrayOf(width, height)
        }
}
