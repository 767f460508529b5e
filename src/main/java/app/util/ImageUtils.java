/*
 * Turns Base64 text into a drawable scaled for the screen. Any decoding failure returns null, and
 * the finally block always passes the stream to closeQuietly.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.Closeable;

import android.util.Base64;

public class ImageUtils {
    /**
     * The image is taken to have been made for 480 dpi.
     */
    public static Drawable decodeDrawable(String data, Context context) {
        return decodeDrawableWithDensity(data, context, 480);
    }

    public static Drawable decodeDrawableWithDensity(String data, Context context, int density) {
        BitmapDrawable drawable = null;
        ByteArrayInputStream stream = null;

        try {
            stream = new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A density of zero or below is replaced by 240 before scaling.
            if (density <= 0) {
                density = 240;
            }

            // BitmapFactory scales the image by inTargetDensity / inDensity, so a 300‑pixel‑wide
            // image declared at 480 dpi decodes to 150 pixels on a 240 dpi screen.
            options.inDensity = density;
            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } catch (Throwable e) {
            // Decoding failed; null is returned
        } finally {
            closeQuietly(stream);
        }

        return drawable;
    }

    /**
     * Closes the stream if one is given and swallows any error, so cleanup in a finally block
     * cannot replace the method's result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
                ;
            }
        }

    }
}
