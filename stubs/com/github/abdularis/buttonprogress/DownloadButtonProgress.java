// Stand-in for DownloadButtonProgress (com.github.abdularis:AndroidButtonProgress, not served
// here): a round button that shows a download's state (idle, indeterminate, a percentage, finished)
// and tells its listeners which state it was tapped in.
package com.github.abdularis.buttonprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DownloadButtonProgress extends View {

    public static final int STATE_IDLE = 1;
    public static final int STATE_INDETERMINATE = 2;
    public static final int STATE_DETERMINATE = 3;
    public static final int STATE_FINISHED = 4;

    public interface OnClickListener {
        void onIdleButtonClick(View view);

        void onCancelButtonClick(View view);

        void onFinishButtonClick(View view);
    }

    private final List<OnClickListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int currState = STATE_IDLE;
    private int currentProgress;
    private final int maxProgress = 100;

    public DownloadButtonProgress(Context context) {
        this(context, null);
    }

    public DownloadButtonProgress(Context context, AttributeSet attrs) {
        // Only the platform's own attributes reach super here; this stub reads none of the
        // library's custom XML attributes, so icons, colours and a starting state set in a layout
        // have no effect, and the button is always drawn as a 3dp amber stroke with no filled
        // background.
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()));
        paint.setColor(0xFFFFB300);
        setClickable(true);
        super.setOnClickListener(v -> {
            for (OnClickListener listener : new ArrayList<>(listeners)) {
                if (currState == STATE_IDLE) {
                    listener.onIdleButtonClick(v);
                } else if (currState == STATE_FINISHED) {
                    listener.onFinishButtonClick(v);
                } else {
                    listener.onCancelButtonClick(v);
                }
            }
        });
    }

    public void addOnClickListener(OnClickListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int getCurrState() {
        return currState;
    }

    public void setIdle() {
        setState(STATE_IDLE);
    }

    public void setIndeterminate() {
        setState(STATE_INDETERMINATE);
    }

    public void setDeterminate() {
        setState(STATE_DETERMINATE);
    }

    public void setFinish() {
        setState(STATE_FINISHED);
    }

    /** Progress out of 100, shown while determinate. */
    public void setCurrentProgress(int progress) {
        currentProgress = Math.max(0, Math.min(maxProgress, progress));
        invalidate();
    }

    private void setState(int state) {
        currState = state;
        setContentDescription(state == STATE_IDLE ? "download" : state == STATE_FINISHED ? "downloaded"
                : state == STATE_DETERMINATE ? currentProgress + "%" : "downloading");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        arc.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) / 2;
        switch (currState) {
            case STATE_IDLE:
                // An arrow pointing down.
                canvas.drawLine(cx, cy - r, cx, cy + r, paint);
                canvas.drawLine(cx - r / 2, cy + r / 2, cx, cy + r, paint);
                canvas.drawLine(cx + r / 2, cy + r / 2, cx, cy + r, paint);
                break;
            case STATE_INDETERMINATE:
                // A quarter arc: under way, size unknown.
                canvas.drawArc(arc, -90, 90, false, paint);
                break;
            case STATE_DETERMINATE:
                canvas.drawArc(arc, -90, 360f * currentProgress / maxProgress, false, paint);
                break;
            default:
                // A tick.
                canvas.drawLine(cx - r, cy, cx - r / 3, cy + r / 2, paint);
                canvas.drawLine(cx - r / 3, cy + r / 2, cx + r, cy - r / 2, paint);
                break;
        }
    }
}
