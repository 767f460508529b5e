// Stand-in for anko-commons' logger (org.jetbrains.anko, not served): AnkoLogger and its
// verbose/debug/info/warn/error extensions over android.util.Log.
package org.jetbrains.anko

import android.util.Log

/** A class that logs under [loggerTag] (by default its simple name, cut to Android's 23 chars). */
interface AnkoLogger {
    val loggerTag: String
        get() = javaClass.simpleName.take(23)
}

fun AnkoLogger.verbose(message: Any?, thr: Throwable? = null) = log(Log.VERBOSE, message, thr)

fun AnkoLogger.debug(message: Any?, thr: Throwable? = null) = log(Log.DEBUG, message, thr)

fun AnkoLogger.info(message: Any?, thr: Throwable? = null) = log(Log.INFO, message, thr)

fun AnkoLogger.warn(message: Any?, thr: Throwable? = null) = log(Log.WARN, message, thr)

fun AnkoLogger.error(message: Any?, thr: Throwable? = null) = log(Log.ERROR, message, thr)

/** Writes only when the tag is loggable at [level]; a throwable adds its stack trace. */
private fun AnkoLogger.log(level: Int, message: Any?, thr: Throwable?) {
    val tag = loggerTag
    if (!Log.isLoggable(tag, level)) return
    val text = message?.toString() ?: "null"
    Log.println(level, tag, if (thr == null) text else text + '\n' + Log.getStackTraceString(thr))
}
