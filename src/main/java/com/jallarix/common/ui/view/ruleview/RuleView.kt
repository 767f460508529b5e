package com.jallarix.common.ui.view.ruleview

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import kotlin.math.roundToInt

/** A ruler for a value between min and max in fixed steps; the user drags it. */
class RuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SeekBar(context, attrs) {
    private var minValue = 0f
    private var step = 1f
    private var listener: ((Float) -> Unit)? = null

    val currentValue: Float get() = minValue + progress * step

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                listener?.invoke(currentValue)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /** Range, start value and step; the last argument (ticks between labels) only matters for drawing. */
    fun setValue(min: Float, max: Float, value: Float, step: Float, stepsPerLabel: Int) {
        minValue = min
        this.step = step
        this.max = ((max - min) / step).roundToInt()
        setCurrentValue(value, false)
    }

    fun setCurrentValue(value: Float, animate: Boolean) {
        setProgress(((value - minValue) / step).roundToInt(), animate)
    }

    fun setOnValueChangedListener(listener: (Float) -> Unit) {
        this.listener = listener
    }
}
