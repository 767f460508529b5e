/*
 * Holds the application Context in a volatile field; it must be set before any read, because the
 * getter throws NullPointerException while it is unset.
 */
package app.util2

import android.content.Context

object AppContextHolder {
    val instance: AppContextHolder get() = this
    @Volatile
    private var context: Context? = null

    var appContext: Context
        @JvmName("appContext") get() = context!!
        set(value) {
            context = value
        }

    /** For callers written as getAppContext(). */
    fun getAppContext(): Context = appContext
}
