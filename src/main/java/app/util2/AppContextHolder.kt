package app.util2

import android.content.Context

object AppContextHolder {
    @Volatile
    private var context: Context? = null

    /**
     * Reading before any value has been set throws NullPointerException.
     */
    var appContext: Context
        get() = context!!
        set(value) {
            context = value
        }
}
