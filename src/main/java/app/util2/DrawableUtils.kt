/*
 * Resizes and tints drawables. Tinting wraps the drawable with DrawableCompat and tints the
 * returned wrapper. Scaling draws the drawable into a bitmap through BitmapUtils and builds a new
 * drawable from it. limitSize calls scaleDrawable only when the larger intrinsic side exceeds
 * maxSize.
 */
package app.util2

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.core.graphics.drawable.DrawableCompat
import ext.orZero
import kotlin.math.max

/**
 * Drawable的工具类
 */
object DrawableUtils {

    fun limitSize(drawable: Drawable?, maxSize: Int): Drawable? {
        return drawable?.let {
            // Example: a 200x100 drawable with maxSize 50 gives scale 0.25 and a 50x25 result. A
            // drawable with no intrinsic size reports -1 and is returned unchanged for any
            // non-negative maxSize.
            val intrinsicSize = max(drawable.intrinsicWidth, drawable.intrinsicHeight)
            if (intrinsicSize <= maxSize)
                drawable
            else
                scaleDrawable(drawable, maxSize.toFloat() / intrinsicSize)
        }
    }

    @RequiresApi(21)
    fun getTintedDrawable(@DrawableRes drawableResId: Int, colorStateResId: Int): Drawable? =
        AppContextHolder.appContext.getDrawable(drawableResId)?.let { drawable ->
            tintWithColorState(drawable, colorStateResId)
        }

    /**
     * @param drawable 图标资源
     * @param colorStateResId 着色的资源
     */
    fun tintWithColorState(drawable: Drawable?, colorStateResId: Int): Drawable? {
        return if (drawable == null)
            null
        else {
            // wrap may return a different object, so callers must use the returned drawable for
            // the tint to show.
            DrawableCompat.wrap(drawable).apply {
                DrawableCompat.setTintList(
                    this,
                    ColorResources.getColorStateList2(AppContextHolder.appContext, colorStateResId)
                )
            }
        }
    }

    fun tintWithColor(drawable: Drawable?, @ColorInt color: Int): Drawable? {
        return if (drawable == null)
            null
        else {
            DrawableCompat.wrap(drawable).apply {
                DrawableCompat.setTint(this, color)
            }
        }
    }

    fun scaleDrawable(drawable: Drawable?, scale: Float): Drawable? {
        if (drawable == null) return null
        val bitmap = BitmapUtils.toBitmap(drawable)
        // A null bitmap counts as width and height 0 through orZero.
        val scaledBitmap = BitmapUtils.scale(
            bitmap,
            (bitmap?.width.orZero().toFloat() * scale).toInt(),
            (bitmap?.height.orZero().toFloat() * scale).toInt()
        )
        // Bounds are set to the scaled size, so the result draws at that size without the caller
        // calling setBounds.
        return BitmapUtils.toDrawable(AppContextHolder.appContext, scaledBitmap)?.apply {
            setBounds(0, 0, scaledBitmap?.width.orZero().toInt(), scaledBitmap?.height.orZero().toInt())
        }
    }

}
