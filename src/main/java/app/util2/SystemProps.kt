/*
 * Detects device-specific features by reading system properties through the getprop shell command
 * and by reflectively calling methods that the standard platform classes may not declare. The two
 * feature flags keep their first answer in nullable fields, where null means not yet computed, so
 * later reads reuse the first result. Failures are logged or printed and turned into defaults,
 * never thrown.
 */
package app.util2

import android.annotation.SuppressLint
import android.app.ActionBar
import android.os.Build
import android.text.TextUtils

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

import ext.BooleanHelper

object SystemProps {
    private var miuiCache: Boolean? = null

    @Volatile
    private var smartBarCache: Boolean? = null

    var brand: String = "Meizu"

    fun getSystemProperty(propName: String): String? {
        val line: String
        var input: BufferedReader? = null

        try {
            // Returns only the first line of the command's output; any exception while starting
            // the process or reading is logged and yields null.
            val p: java.lang.Process = Runtime.getRuntime().exec("getprop " + propName)
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            line = input.readLine()
            input.close()
        } catch (ex: Exception) {
            Logger.warn("Unable to read sysprop " + propName + "   " + ex.message)
            return null
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    Logger.warn("Exception while closing InputStream   " + e.message)
                }
            }
        }
        return line
    }

    val isMiui: Boolean
        get() {
            if (miuiCache == null) {
                // A failed read gives null, which counts as empty, so false is cached and never
                // retried.
                miuiCache = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))
            }
            return BooleanHelper.orFalse(miuiCache)
        }

    val hasSmartBar: Boolean
        get() {
            if (smartBarCache == null) {
                // Pre-set to false so that if neither the reflective call nor a known device value
                // decides, false is what gets cached.
                smartBarCache = false
                try {
                    val c: Class<*> = Class.forName("android.os.Build")

                    val method: Method = c.getMethod("hasSmartBar")

                    // A missing method, or a result that is not a Boolean, throws; the exception
                    // is swallowed and control falls through to the device checks.
                    smartBarCache = method.invoke(null) as Boolean
                    return smartBarCache ?: false
                } catch (ignore: Exception) {}

                if (Build.DEVICE == "mx2") {
                    smartBarCache = true
                } else if (Build.DEVICE == "mx" || Build.DEVICE == "m9") {
                    smartBarCache = false
                }
            }

            return smartBarCache ?: false
        }

    @SuppressLint("NewApi")
    fun setActionBarCollapsable(actionbar: ActionBar, collapsable: Boolean) {
        try {
            val c: Class<*> = Class.forName("android.app.ActionBar")
            val setActionBarViewCollapsable: Method
            setActionBarViewCollapsable =
                    c.getMethod("setActionBarViewCollapsable", *arrayOf(Boolean::class.java))
            // Display options are cleared only after the method lookup succeeds; if the method is
            // absent, the outer catch leaves the action bar untouched.
            actionbar.displayOptions = 0

            try {
                setActionBarViewCollapsable.invoke(actionbar, collapsable)
            } catch (ex: IllegalArgumentException) {
                ex.printStackTrace()
            } catch (ex: IllegalAccessException) {
                ex.printStackTrace()
            } catch (ex: InvocationTargetException) {
                ex.printStackTrace()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
