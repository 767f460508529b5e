/*
 * Tints drawables and image views with a color state list resolved from a color resource id
 * through ColorResources and the application context.
 */
package app.util2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils2 {
    public static Drawable tintDrawable(Drawable drawable, @ColorRes int colorId) {
        if (drawable == null) {
            return null;
        }
        // Callers must use the returned wrapped drawable, not the argument, for the tint to take
        // effect.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, ColorResources.INSTANCE.getColorStateList2(AppContextHolder.INSTANCE.getAppContext(), colorId));
        return drawable;
    }

    public static void tintImageView(ImageView imageView, int colorId) {
        // mutate() gives this drawable its own state, so the tint is not shared with other users
        // of the same resource.
        Drawable d = imageView.getDrawable().mutate();
        d = tintDrawable(d, colorId);
        imageView.setImageDrawable(d);
    }

}
