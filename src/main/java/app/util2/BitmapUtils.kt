/*
 * Converts between drawables and bitmaps and scales bitmaps, returning null instead of failing on
 * missing or sizeless input.
 */
package app.util2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

object BitmapUtils {
    /** The drawable drawn at its own size; null when it has no size. */
    fun toBitmap(drawable: Drawable): Bitmap? {
        // A BitmapDrawable's own bitmap is returned as is: it is not copied and not resized to the
        // drawable's bounds.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight
        if (w <= 0 || h <= 0) return null
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Bounds are set before draw so the drawable paints across the whole new bitmap rather
        // than into its earlier bounds.
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        return bitmap
    }

    fun scale(bitmap: Bitmap?, width: Int, height: Int): Bitmap? =
        if (bitmap == null || width <= 0 || height <= 0) null else Bitmap.createScaledBitmap(bitmap, width, height, true)

    fun toDrawable(context: Context, bitmap: Bitmap?): Drawable? = bitmap?.let { BitmapDrawable(context.resources, it) }
}
