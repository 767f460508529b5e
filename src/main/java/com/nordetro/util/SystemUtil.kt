/*
 * Reports whether the device runs Android Q or later, working it out once and caching the answer
 * for later calls.
 */
package com.nordetro.util

import android.os.Build
import androidx.core.os.BuildCompat

object SystemUtil {

    private var cachedAtLeastQ: Boolean? = null

    fun isAtLeastQ(): Boolean {
        if (cachedAtLeastQ == null) {
            cachedAtLeastQ = BuildCompat.isAtLeastQ() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        }
        return cachedAtLeastQ!!
    }

}
