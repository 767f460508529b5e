package launcher

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

/** Starts an activity with extras given as name-to-value pairs (anko's intent building does the work). */
object ActivityLauncher {
    fun launch(context: Context, cls: Class<out Activity>, vararg params: Pair<String, Any?>) =
        startActivity(context, cls, params)

    fun startActivity(context: Context, cls: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        AnkoInternals.internalStartActivity(context, cls, params)
}
