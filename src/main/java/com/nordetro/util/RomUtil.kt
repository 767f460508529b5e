/*
 * Detects ROM traits through lazily computed flags cached in volatile fields: a Flyme version of 4
 * or above for a specific manufacturer, and a smart bar probed through a reflective
 * Build.hasSmartBar call with device-name fallbacks. The getters check for null and then assign
 * without locking, so concurrent first calls may each run the probe. The object also reflectively
 * calls setActionBarViewCollapsable on an ActionBar.
 */
package com.nordetro.util

import android.annotation.SuppressLint
import android.app.ActionBar
import android.os.Build
import java.lang.reflect.InvocationTargetException

object RomUtil {
    @Volatile
    private var flymeCache: Boolean? = null

    @Volatile
    private var smartBarCache: Boolean? = null

    var PHONE_MODEL_MEIZU = "Meizu"
    val isFlyme: Boolean
        get() {
            if (flymeCache == null) {
                // Preset to false so that any exception below leaves false, and the probe never
                // runs again.
                flymeCache = false
                try {
                    val manufacturer = Build.MANUFACTURER
                    val flymeOrFlyme = Build.VERSION.INCREMENTAL
                    if (manufacturer == PHONE_MODEL_MEIZU && flymeOrFlyme.contains("Flyme_OS_")) {
                        // Only the single character after the marker is parsed; for example,
                        // "Flyme_OS_4.5" gives "4", then 4, then true.
                        val version = flymeOrFlyme.split("Flyme_OS_")
                            .toTypedArray()[1].substring(0, 1)
                        val versionNumber = version.toInt()
                        if (versionNumber >= 4) {
                            flymeCache = true
                        }
                    }
                } catch (e: Exception) {

                }
            }
            return flymeCache ?: false
        }
    /**
     * check whether there is a virtual navigation bar
     */
    val isHaveSmartBar: Boolean
        get() {
            if (smartBarCache == null) {
                smartBarCache = false
                try {
                    val method = Class.forName("android.os.Build").getMethod("hasSmartBar")
                    // The standard Build class has no hasSmartBar, so the lookup throws there and
                    // the fallback below runs.
                    smartBarCache = method.invoke(null) as Boolean
                } catch (e: Exception) {
                    // Devices other than the three listed keep the preset false.
                    if (Build.DEVICE == "mx2") {
                        smartBarCache = true
                    } else if (Build.DEVICE == "mx" || Build.DEVICE == "m9") {
                        smartBarCache = false
                    }
                }
            }
            return smartBarCache ?: false
        }

    /**
     * Gets the manufacturer of the phone
     */
    fun model(): String? {
        try {
            // Returns the manufacturer string, not the model.
            return Build.MANUFACTURER
        } catch (ignore: Exception) {
            return null
        }
    }

    @SuppressLint("NewApi")
    fun setActionBarViewCollapsable(actionbar: ActionBar, collapsable: Boolean) {
        try {
            val temp: Class<*> = Class.forName("android.app.ActionBar")
            val method = temp.getMethod("setActionBarViewCollapsable", Boolean::class.javaPrimitiveType)
            // Display options are cleared before the reflective call, so they stay cleared even if
            // invoke throws.
            actionbar.setDisplayOptions(0)
            try {
                method.invoke(actionbar, collapsable)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
