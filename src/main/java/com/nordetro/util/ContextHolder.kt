/*
 * Holds the application Context set by init. Reading context before init throws a
 * NullPointerException.
 */
package com.nordetro.util

import android.content.Context

object ContextHolder {
    @Volatile
    var applicationContext: Context? = null

    fun init(context: Context) {
        applicationContext = context
    }

    val context: Context
        get() = applicationContext!!
}
