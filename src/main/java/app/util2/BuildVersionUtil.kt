/*
 * Reports whether the device runs Android Q (API 29) or later, computing the answer on the first
 * call and caching it for every later call.
 */
package app.util2

import android.os.Build
import androidx.core.os.BuildCompat

/**
 *
 * 判断安卓版本
 *
 */
object BuildVersionUtil {
    val instance: BuildVersionUtil get() = this
    private var cachedAndroidQ: Boolean? = null
    fun isAndroidQOrLater(): Boolean {
        if (cachedAndroidQ == null) cachedAndroidQ = BuildCompat.isAtLeastQ() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        return cachedAndroidQ!!
    }
}
