/*
 * Draws one rectangle in a settable colour, from the top edge down to progress times the view
 * height, over a transparent background. The setters store a value and schedule a redraw.
 */
package com.nordetro.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.UiThread

class VerticalProgressBar(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint()
    private var progressColor = Color.BLUE
    private var progress = 0f

    init {
        // This makes the framework call onDraw for this plain View.
        setWillNotDraw(false)
        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height
        if (width > 0 && height > 0) {
            // For example, a height of 200 and a progress of 0.25 fill the top 50 pixels.
            val progressHeight = height * progress
            paint.color = progressColor
            canvas.drawRect(0f, 0f, width.toFloat(), progressHeight, paint)
        }
    }

    @UiThread
    fun setProgress(progress: Float) {
        this.progress= progress
        // postInvalidate only schedules a redraw, so onDraw picks up the new value on the next
        // frame.
        postInvalidate()
    }

    fun setProgressColor(progressColor: Int) {
        this.progressColor = progressColor
        postInvalidate()
    }
}
