package com.jallarix.common.ui.view.ruleview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.math.BigDecimal
import kotlin.math.roundToInt

/**
 * A horizontal ruler: ticks every [step] between a minimum and a maximum, a long tick every `perCount` ticks,
 * the current value under the centre line. Dragging moves the ruler by whole steps and reports each new value to
 * the listener.
 */
class RuleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun interface OnValueChangedListener {
        fun onValueChanged(value: Float)
    }

    private var minValue = 0f
    private var maxValue = 100f
    private var step = 1f
    private var perCount = 10
    private val gap = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY; strokeWidth = resources.displayMetrics.density }
    private var listener: OnValueChangedListener? = null
    private var lastX = 0f
    private var dragged = 0f

    var currentValue = 0f
        private set

    fun setValue(min: Float, max: Float, current: Float, step: Float, perCount: Int) {
        minValue = min
        maxValue = max
        this.step = step
        this.perCount = perCount
        setCurrentValue(current, false)
    }

    /** Moves the ruler to [value] (clamped to the range); [smooth] is not animated here. */
    fun setCurrentValue(value: Float, smooth: Boolean) {
        val clamped = value.coerceIn(minValue, maxValue)
        if (clamped != currentValue) {
            currentValue = clamped
            listener?.onValueChanged(clamped)
        }
        invalidate()
    }

    fun setOnValueChangedListener(listener: OnValueChangedListener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastX = event.x; dragged = 0f }
            MotionEvent.ACTION_MOVE -> {
                dragged += lastX - event.x
                lastX = event.x
                val ticks = (dragged / gap).toInt()
                if (ticks != 0) {
                    dragged -= ticks * gap
                    // decimal sum, so that 0.1 steps give 1.2 and not 1.2000003
                    setCurrentValue(BigDecimal(currentValue.toString()).add(BigDecimal(step.toString()).multiply(BigDecimal(ticks))).toFloat(), false)
                }
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val centre = width / 2f
        val first = ((minValue - currentValue) / step).roundToInt()
        val last = ((maxValue - currentValue) / step).roundToInt()
        for (i in first..last) {
            val x = centre + i * gap
            if (x < 0 || x > width) continue
            val index = ((currentValue - minValue) / step).roundToInt() + i
            val length = if (perCount > 0 && index % perCount == 0) height / 2f else height / 4f
            canvas.drawLine(x, 0f, x, length, paint)
        }
        canvas.drawLine(centre, 0f, centre, height.toFloat(), paint)
    }
}
