// Stand-in for RangeSeekBar (com.github.Jay-Goo:RangeSeekBar, on JitPack only, not served here): a
// horizontal bar with two thumbs choosing a left and a right value within [min, max], the two kept
// at least minInterval apart; dragging a thumb reports each change to the listener.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    private float minProgress = 0f;
    private float maxProgress = 100f;
    private float rangeInterval = 0f;
    private float leftValue = 0f;
    private float rightValue = 100f;
    private OnRangeChangedListener listener;
    private Boolean draggingLeft;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        // None of the library's rsb_ XML attributes (such as rsb_mode, rsb_min or rsb_max) are
        // read here, so a layout cannot set the bounds, the mode or the colours; the bar is always
        // a two-thumb range starting at 0 to 100 until setRange is called.
        super(context, attrs);
        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        trackPaint.setColor(0xFFD7D7D7);
        trackPaint.setStrokeWidth(thumbRadius / 3);
        rangePaint.setColor(0xFFFFB300);
        rangePaint.setStrokeWidth(thumbRadius / 3);
    }

    /** Sets the bounds and the least distance between the thumbs; the values are clamped in. */
    public void setRange(float min, float max, float minInterval) {
        if (max <= min) {
            throw new IllegalArgumentException("max must be greater than min: " + min + " >= " + max);
        }
        minProgress = min;
        maxProgress = max;
        // A negative minInterval becomes 0 and one larger than max - min becomes max - min here,
        // where the library throws IllegalArgumentException for both; with min 0, max 10 and
        // minInterval 15 this stub keeps the thumbs 10 apart.
        rangeInterval = Math.max(0f, Math.min(minInterval, max - min));
        setProgress(leftValue, rightValue);
    }

    /** Moves both thumbs (clamped to the range and the interval); reports the change as not from the user. */
    public void setProgress(float left, float right) {
        update(left, right, false);
    }

    public float getMinProgress() {
        return minProgress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public float getRangeInterval() {
        return rangeInterval;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private void update(float left, float right, boolean fromUser) {
        left = Math.max(minProgress, Math.min(left, maxProgress - rangeInterval));
        right = Math.min(maxProgress, Math.max(right, left + rangeInterval));
        leftValue = left;
        rightValue = right;
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, fromUser);
        }
    }

    private float xOf(float value) {
        float usable = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        return getPaddingLeft() + thumbRadius + usable * (value - minProgress) / (maxProgress - minProgress);
    }

    private float valueAt(float x) {
        float usable = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        if (usable <= 0) {
            return minProgress;
        }
        float fraction = (x - getPaddingLeft() - thumbRadius) / usable;
        return minProgress + Math.max(0f, Math.min(1f, fraction)) * (maxProgress - minProgress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(xOf(minProgress), y, xOf(maxProgress), y, trackPaint);
        canvas.drawLine(xOf(leftValue), y, xOf(rightValue), y, rangePaint);
        canvas.drawCircle(xOf(leftValue), y, thumbRadius, rangePaint);
        canvas.drawCircle(xOf(rightValue), y, thumbRadius, rangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is dragged; on a tie, the left one unless the touch is right of it.
                draggingLeft = Math.abs(event.getX() - xOf(leftValue)) < Math.abs(event.getX() - xOf(rightValue))
                        || (leftValue == rightValue && event.getX() < xOf(leftValue));
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, draggingLeft);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft != null) {
                    if (draggingLeft) {
                        update(Math.min(value, rightValue - rangeInterval), rightValue, true);
                    } else {
                        update(leftValue, Math.max(value, leftValue + rangeInterval), true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingLeft != null && listener != null) {
                    listener.onStopTrackingTouch(this, draggingLeft);
                }
                draggingLeft = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
