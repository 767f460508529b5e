/*
 * Builds Android toasts for the rest of the app. makeText turns a null message into an empty one
 * and passes the context, message and duration to Toast.makeText, and every other function
 * forwards to makeText unchanged, so they differ only in name and never in the toast they build.
 * None of them calls show(), so the caller must show the returned Toast. @JvmStatic with
 * @JvmOverloads lets Java callers use each as a static method and leave out the duration, which
 * then defaults to Toast.LENGTH_SHORT.
 */
package toast

import android.content.Context
import android.widget.Toast

/** The app's one toast helper: every form returns a plain Toast for the caller to show(). */
object ToastHelper {
    /**
     * Only msg is checked for null: the context reaches Toast.makeText as it is, while
     * makeText(ctx, null) gives a short toast with empty text.
     */
    @JvmStatic @JvmOverloads
    fun makeText(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT): Toast =
        Toast.makeText(context, msg ?: "", duration)

    @JvmStatic @JvmOverloads fun make(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = makeText(context, msg, duration)
    @JvmStatic @JvmOverloads fun makeToast(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = makeText(context, msg, duration)
    /**
     * makeToastShort and makeShortText take no duration, so Java callers get no overload that sets
     * one, whereas makeTextWithDuration requires it.
     */
    @JvmStatic fun makeToastShort(context: Context?, msg: CharSequence?) = makeText(context, msg)
    @JvmStatic fun makeShortText(context: Context?, msg: CharSequence?) = makeText(context, msg)
    @JvmStatic fun makeTextWithDuration(context: Context?, msg: CharSequence?, duration: Int) = makeText(context, msg, duration)
    @JvmStatic @JvmOverloads fun makeHintText(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = makeText(context, msg, duration)
    @JvmStatic @JvmOverloads fun showInfo(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = makeText(context, msg, duration)
    @JvmStatic @JvmOverloads fun showWarning(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = makeText(context, msg, duration)
    @JvmStatic @JvmOverloads fun makeInfoToast(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = makeText(context, msg, duration)
    @JvmStatic @JvmOverloads fun makeWarningToast(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = makeText(context, msg, duration)
    @JvmStatic @JvmOverloads fun makeError(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = makeText(context, msg, duration)
    @JvmStatic @JvmOverloads fun makeErrorToast(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = makeText(context, msg, duration)
    @JvmStatic @JvmOverloads fun error(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = makeText(context, msg, duration)
    @JvmStatic @JvmOverloads fun makeSuccess(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = makeText(context, msg, duration)
    @JvmStatic @JvmOverloads fun makeSuccessToast(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = makeText(context, msg, duration)
    @JvmStatic @JvmOverloads fun makeDefaultSuccessToast(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = makeText(context, msg, duration)
    @JvmStatic @JvmOverloads fun success(context: Context?, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = makeText(context, msg, duration)
}
