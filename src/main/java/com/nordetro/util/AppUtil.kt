/*
 * Supplies the app's fixed version name and code, compares a dotted version string against that
 * name, and offers reflection helpers for screen orientation. fixOreoRequestOrientationBugOnCreate
 * combines the helpers: on API 26 it checks for a translucent or floating theme, then clears the
 * activity's orientation lock. Both reflection helpers catch any exception, print it and report
 * failure instead of throwing.
 */
package com.nordetro.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build

object AppUtil {
    val verName: String
        get() = "1.0.11"

    val verCode: Int
        get() = 11

    // 将 Activity 的屏幕方向重置为 SCREEN_ORIENTATION_UNSPECIFIED，解除方向锁定
    // (SCREEN_ORIENTATION_UNSPECIFIED：未指定，此为默认值，取决于系统)
    fun unlockScreenOrientation(activity: Activity): Boolean {
        try {
            // mActivityInfo is a private Activity field, so it is reached by reflection. If the
            // field is missing or inaccessible, the method drops to the catch and returns false.
            val field = Activity::class.java
                .getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val info = field.get(activity) as ActivityInfo
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            // Access is switched back off on this Field object once the orientation has been
            // written.
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    // 判断当前的 Theme 是不是透明主题
    fun isTranslucentOrFloating(activity: Activity): Boolean {
        var result = false
        try {

            // The styleable Window array is a static field, hence get(null) on the next line.
            @SuppressLint("DiscouragedPrivateApi") val styleableField
                    = Class.forName("com.android.internal.R\$styleable")
                .getField("Window")
            val window = styleableField[null] as IntArray
            val ta = activity.obtainStyledAttributes(window)
            // The TypedArray has to be recycled, which the finally block does even when the
            // reflective call throws.
            try {
                val isTranslucentOrFloatingMethod = ActivityInfo::class.java
                    .getMethod("isTranslucentOrFloating", TypedArray::class.java)
                isTranslucentOrFloatingMethod.isAccessible = true
                // A null receiver invokes it as a static method, with the theme's attributes as
                // the argument.
                result = (isTranslucentOrFloatingMethod.invoke(null, ta) as Boolean)
                isTranslucentOrFloatingMethod.isAccessible = false
            } finally {
                ta.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun fixOreoRequestOrientationBugOnCreate(activity: Activity) {
        // Both conditions must hold, so other API levels and opaque themes are left untouched.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(activity)) {
            unlockScreenOrientation(activity)
        }
    }

    /**
     * Returns true only when version is newer than verName, comparing major, then minor, then
     * patch numerically. For example, 1.0.12 against 1.0.11 is equal on 1 and 0, then 12 minus 11
     * is positive, giving true. An equal version, 0.9.20, or a string with fewer than three parts
     * gives false.
     */
    fun isUpperVersion(version: String): Boolean {
        if (version.isNotBlank() && version.contains(".")) {
            val newVersionNameArray = version.split(".")
            if (newVersionNameArray.size < 3)
                return false
            val currVersionNameArray = verName.split(".")
            // Non-numeric parts make toInt throw NumberFormatException, which is not caught here.
            if ((newVersionNameArray[0].toInt() - currVersionNameArray[0].toInt()) > 0)
                return true
            if ((newVersionNameArray[0].toInt() - currVersionNameArray[0].toInt()) < 0)
                return false
            if ((newVersionNameArray[1].toInt() - currVersionNameArray[1].toInt()) > 0)
                return true
            if ((newVersionNameArray[1].toInt() - currVersionNameArray[1].toInt()) < 0)
                return false
            // At the patch level, only a greater number matters, so equal or smaller falls through
            // to false.
            if ((newVersionNameArray[2].toInt() - currVersionNameArray[2].toInt()) > 0)
                return true
        }
        return false
    }
}
