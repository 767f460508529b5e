/*
 * Converts dp values to pixels, preferring a dimen resource whose name encodes the value and
 * otherwise scaling by screen density.
 */
package app.util2

import android.content.Context
import kotlin.math.abs

fun Context.dpToPx(dp: Float): Int {
    // Adding 0.5 before truncation rounds positive results. Example: 10dp at density 2.625 gives
    // 26.25 + 0.5 = 26.75, which truncates to 26.
    return (dp * resources.displayMetrics.density + 0.5f).toInt()
}

fun dpToPxApp(dp: Float): Int {
    return AppContextHolder.appContext.swDimenPx(dp)
}

fun Context.swDimenPx(dp: Float): Int {
    // Name examples: 12.5 gives sw_12_5dp and -3 gives _sw_3dp. Any fractional part left after
    // NumberUtils.truncateFloat is written as _5.
    val res = buildString {
        if (dp < 0) append("_")
        append("sw_")
        run {
            val tmpRaw = abs(NumberUtils.truncateFloat(dp, 1))
            val tmpTruncated = tmpRaw.toInt()
            append(if (tmpRaw > tmpTruncated) "${tmpTruncated}_5" else tmpTruncated)
        }
        append("dp")
    }.let { resName ->
        resources.getIdentifier(resName, "dimen", packageName)
    }
    // getIdentifier returns 0 when no dimen of that name exists, which selects the density
    // fallback.
    return if (res != 0)
        resources.getDimensionPixelSize(res)
    else
        dpToPx(dp)
}
