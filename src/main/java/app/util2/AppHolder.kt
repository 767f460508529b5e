package app.util2

import android.content.Context

object AppHolder {
    /** The application context, as callers written against `app` read it. */
    val app: Context get() = AppContextHolder.appContext
}
