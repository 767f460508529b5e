/*
 * Tints and shrinks Android drawables, and returns null whenever the input drawable is null. The
 * tint overloads load a drawable by resource ID through ContextHolder.context when needed, wrap it
 * with DrawableCompat, and apply either a ColorStateList or one color. maxSizeDrawable works out a
 * shrink ratio and passes it to zoomDrawable. zoomDrawable converts the drawable to a bitmap,
 * scales it, and turns it back into a drawable with bounds.
 */
package com.nordetro.util

import ext.notNull
import app.util2.BitmapUtils as BitmapUtil

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat

object DrawableUtil{

    //限制图片最大边长，超出时等比缩放
    fun maxSizeDrawable(drawable: Drawable?, maxSize: Int): Drawable? {
        drawable ?: return null
        // A drawable with no intrinsic size reports -1, so it falls through to the else branch and
        // comes back unchanged.
        val size = Math.max(drawable.intrinsicWidth, drawable.intrinsicHeight)
        return if (size > maxSize) {
            // Example: a 400x200 drawable with maxSize 100 gives size 400 and scale 0.25, which
            // produces 100x50. A size equal to maxSize is not scaled.
            zoomDrawable(drawable, maxSize.toFloat() / size)
        } else {
            drawable
        }
    }

    /**
     * 设置icon颜色。 drawable状态列表
     */
    fun tintDrawable(@DrawableRes drawableResId: Int, colorStateResId: Int): Drawable? {
        return ContextHolder.context.getDrawable(drawableResId)?.let {
            tintDrawable(it, colorStateResId)
        }
    }

    /**
     * 设置icon颜色。 drawable状态列表
     */
    fun tintDrawable(drawable: Drawable?, colorStateResId: Int): Drawable? {
        drawable ?: return null
        // The tint is carried by the returned wrapper, so callers must use the return value and
        // not the argument.
        val drawable2 = DrawableCompat.wrap(drawable)
        DrawableCompat.setTintList(drawable2, ColorUtil.getColorStateList(ContextHolder.context, colorStateResId))
        return drawable2
    }

    /**
     * 设置icon颜色。 drawable状态列表
     */
    fun tintDrawable(drawable: Drawable?, colors: ColorStateList): Drawable? {
        drawable ?: return null
        val drawable2 = DrawableCompat.wrap(drawable)
        DrawableCompat.setTintList(drawable2, colors)
        return drawable2
    }

    fun tintDrawableByColor(@DrawableRes drawableResId: Int, @ColorInt color: Int): Drawable? {
        return ContextHolder.context.getDrawable(drawableResId)?.let {
            tintDrawableByColor(it, color)
        }
    }

    /**
     * 设置icon颜色。 单一颜色
     */
    fun tintDrawableByColor(drawable: Drawable?, @ColorInt color: Int): Drawable? {
        drawable ?: return null
        val drawable2 = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(drawable2, color)
        return drawable2
    }

    //缩放(等比例压缩)
    fun zoomDrawable(drawable: Drawable?, scale: Float): Drawable? {
        drawable ?: return null
        val oldbmp = BitmapUtil.toBitmap(drawable)

        // Each side is multiplied by scale and then truncated by toInt, so 333 × 0.3 = 99.9
        // becomes 99.
        val res = BitmapUtil.scale(oldbmp, (oldbmp?.width.notNull().toFloat() * scale).toInt(), (oldbmp?.height.notNull().toFloat() * scale).toInt())
        val newbmp = BitmapUtil.toDrawable(ContextHolder.context, res)?.apply {
            // The bounds are set to the scaled bitmap's pixel size, so the result can be drawn
            // where bounds are not set separately.
            setBounds(0, 0, res?.width.notNull().toInt(), res?.height.notNull().toInt())
        }
        return newbmp
    }

}
