package exit

import app.util2.ActivityTracker

object AppExitHelper {
    /** Leaves the app by finishing every open activity. */
    fun exitApp() = ActivityTracker.finishAll()
}
