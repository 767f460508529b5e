/*
 * Applies color tints to drawables through DrawableCompat. The tint comes either from a color
 * resource, resolved with ColorUtil and the context in ContextHolder, or from a given
 * ColorStateList. It can also tint an ImageView's current drawable in place.
 */
package com.nordetro.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

public class TintDrawableUtil {

    public static Drawable tintDrawable(@Nullable Drawable drawable, @ColorRes int colorId) {
        if(drawable == null) {
            return null;
        }
        // The tint is set on the wrapped drawable, so callers must use the returned object. Null
        // input returns null.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, ColorUtil.INSTANCE.getColorStateList(ContextHolder.INSTANCE.getContext(), colorId));
        return wrappedDrawable;
    }

    public static Drawable tintDrawable(@Nullable Drawable drawable, ColorStateList list) {
        if(drawable == null) {
            return null;
        }
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, list);
        return wrappedDrawable;
    }

    public static void tintImageView(ImageView imageView, int colorId) {
        // mutate comes first so the tint does not spread to other drawables that share the same
        // constant state. An ImageView with no drawable throws NullPointerException here.
        Drawable drawable = imageView.getDrawable().mutate();
        Drawable tintDrawable = TintDrawableUtil.tintDrawable(drawable, colorId);
        imageView.setImageDrawable(tintDrawable);
    }
}
