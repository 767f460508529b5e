/*
 * Draws a stroked arc centered in the view, sweeping a fraction of a full circle. Progress, stroke
 * width and color can come from XML attributes at construction or be set later. Each setter
 * updates the shared progressPaint and schedules a redraw, and onDraw reads the current values to
 * size and place the arc.
 */
package com.jallarix.common.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.util2.dpToPxApp
import com.jallarix.common.R

class CircleProgressView(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {

    /**
     * Fraction of the circle to draw. Values outside 0 to 1, such as 1.5 or -0.1, are ignored and
     * the previous value is kept.
     */
    var progress:Float = 0F
        set(value) {
            if (value in 0F..1F) {
                field = value
                postInvalidate()
            }
        }
    /**
     * Stroke width in whole pixels. onDraw also subtracts it from the diameter.
     */
    var progressWidth = dpToPxApp(6F)
        set(value) {
            field = value
            progressPaint.strokeWidth = value.toFloat()
            postInvalidate()
        }

    var progressColor = Color.BLACK
        set(value) {
            field = value
            progressPaint.color = value
            postInvalidate()
        }

    /**
     * Declared before the init block so the setters called there can already write into this
     * paint.
     */
    protected val progressPaint = Paint().apply {
        isAntiAlias = true
        strokeWidth = progressWidth.toFloat()
        style = Paint.Style.STROKE
        color = progressColor
    }

    init {
        setWillNotDraw(false)
        attrs?.let {
            val style = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView)
            if (style.hasValue(R.styleable.CircleProgressView_progress)) {
                progress = style.getFloat(R.styleable.CircleProgressView_progress, 0F)
            }
            if (style.hasValue(R.styleable.CircleProgressView_progress_width)) {
                progressWidth = style.getDimensionPixelSize(R.styleable.CircleProgressView_progress_width, dpToPxApp(6F))
            }
            if (style.hasValue(R.styleable.CircleProgressView_progress_color)) {
                progressColor = style.getColor(R.styleable.CircleProgressView_progress_color, Color.BLACK)
            }
            style.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = this.width
        val height = this.height
        if (width > 0 && height > 0) {
            // Shrink the circle by the stroke width so the stroke stays inside the view
            val diameter = Math.min(width, height) - progressWidth
            val drawX = ((width - diameter) / 2).toFloat()
            val drawY = ((height - diameter) / 2).toFloat()
            // Progress 0.25 sweeps 90 degrees clockwise.
            val sweepAngle = 360 * progress
            // The arc starts at the top of the circle
            canvas.drawArc(drawX, drawY, drawX + diameter, drawY + diameter, -90F, sweepAngle, false, progressPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The spec sizes are used whatever the measure mode, so wrap_content takes all the space
        // the parent offers.
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(widthSize, heightSize)
    }
}
