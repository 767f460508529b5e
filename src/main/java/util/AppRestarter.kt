package util

import android.content.Intent
import app.util2.ActivityTracker
import app.util2.AppContextHolder

object AppRestarter {
    /** Closes every screen and starts the app again from its launcher activity. */
    fun restart() {
        val ctx = AppContextHolder.appContext
        val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName) ?: return
        ActivityTracker.finishAll()
        ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
