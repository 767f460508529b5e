/*
 * Image view whose height follows its measured width times a height-to-width ratio. The ratio
 * comes from the current drawable, or else the background, and otherwise stays at the last value
 * set. Every image setter requests a new layout so the new image's ratio is applied.
 */
package com.nordetro.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewHeightFit extends AppCompatImageView {
    public float h2wRatio = 1.0f;

    public ImageViewHeightFit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the normal measure pass, and the height it computed is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        {
            // Prefer the image drawable, fall back to the background
            Drawable drawable = getDrawable();
            drawable = drawable != null ? drawable : getBackground();
            if (drawable != null) {
                // Recomputed on every measure, so setDefaultScale only holds while neither image
                // nor background is set; for example, a 200x100 drawable gives 0.5.
                h2wRatio = ((float) drawable.getIntrinsicHeight()) / ((float) drawable.getIntrinsicWidth());
            }
        }

        int actureWidth = getMeasuredWidth();
        // The cast truncates, so width 301 at ratio 0.5 gives height 150.
        int actureHeight = (int) (actureWidth * h2wRatio);
        setMeasuredDimension(actureWidth, actureHeight);
    }

    public void setDefaultScale(float scale) {
        this.h2wRatio = scale;
        requestLayout();
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        requestLayout();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        requestLayout();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        requestLayout();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        requestLayout();
    }
}
