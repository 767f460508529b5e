/*
 * Sets the window's status bar colour after scaling each RGB channel toward black.
 */
package statusbar

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager

object StatusBarHelper {
    /** Colours the status bar, darkened by alpha (0 = the colour as given, 255 = black). */
    fun setColor(activity: Activity, color: Int, alpha: Int) {
        // k runs from 1 down to 0: alpha 128 gives about 0.5, turning a red of 200 into 99.
        val k = 1 - alpha / 255f
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.rgb((Color.red(color) * k).toInt(), (Color.green(color) * k).toInt(), (Color.blue(color) * k).toInt())
    }
}
