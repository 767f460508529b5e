// Stand-in for EasyFloat (com.github.princekin-f:EasyFloat, on JitPack only, not served here): an
// activity float, i.e. a draggable view laid over the activity's content under a tag, that can be
// shown, hidden and dismissed; with SidePattern.RESULT_HORIZONTAL it snaps to the nearer side edge
// when a drag ends.
package com.lzf.easyfloat

import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView
import kotlin.math.abs

class EasyFloat {

    class Builder(private val activity: Activity) {
        private var tag: String? = null
        private var sidePattern = SidePattern.DEFAULT
        private var gravity = Gravity.TOP or Gravity.START
        private var offsetX = 0
        private var offsetY = 0
        private var layoutId = 0
        private var invokeView: OnInvokeView? = null
        private val callbacks = FloatCallbacks()

        fun setTag(tag: String?) = apply { this.tag = tag }

        fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }

        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply {
            callbacks.Builder().builder()
        }

        /** Creates the float, unless one with this tag exists already or there is no layout. */
        fun show() {
            val content = activity.findViewById<FrameLayout?>(android.R.id.content)
            val error = when {
                layoutId == 0 -> "no layout set"
                content == null -> "activity has no content view"
                floatOf(activity, tag) != null -> "a float tagged ${keyOf(tag)} exists already"
                else -> null
            }
            if (error != null) {
                callbacks.createResult?.invoke(false, error, null)
                return
            }
            val container = FloatLayout(activity, sidePattern, callbacks)
            container.tag = keyOf(tag)
            val view = LayoutInflater.from(activity).inflate(layoutId, container, true)
            content!!.addView(container, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity))
            container.translationX = offsetX.toFloat()
            container.translationY = offsetY.toFloat()
            invokeView?.invoke(view)
            callbacks.createResult?.invoke(true, null, container)
            callbacks.show?.invoke(container)
        }
    }

    /** The float's frame: passes taps to the layout, takes over moves beyond the touch slop. */
    @SuppressLint("ViewConstructor")
    internal class FloatLayout(
        activity: Activity,
        private val sidePattern: SidePattern,
        val callbacks: FloatCallbacks
    ) : FrameLayout(activity) {
        private val slop = ViewConfiguration.get(activity).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var dragging = false

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.rawX
                    downY = ev.rawY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE ->
                    dragging = dragging || abs(ev.rawX - downX) > slop || abs(ev.rawY - downY) > slop
            }
            return dragging
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    translationX += event.rawX - downX
                    translationY += event.rawY - downY
                    downX = event.rawX
                    downY = event.rawY
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    dragging = false
                    if (sidePattern == SidePattern.RESULT_HORIZONTAL) snapToSide()
                }
            }
            return true
        }

        private fun snapToSide() {
            val parentWidth = (parent as? View)?.width ?: return
            val shownLeft = left + translationX
            val toLeft = shownLeft + width / 2f < parentWidth / 2f
            // The float jumps to the edge at once, whereas the EasyFloat library animates this
            // side snap.
            translationX += if (toLeft) -shownLeft else parentWidth - width - shownLeft
        }
    }

    companion object {
        private fun keyOf(tag: String?) = "EasyFloat:" + (tag ?: "default")

        private fun floatOf(activity: Activity, tag: String?): FloatLayout? =
            activity.findViewById<FrameLayout?>(android.R.id.content)
                ?.findViewWithTag<View>(keyOf(tag)) as? FloatLayout

        @JvmStatic
        fun with(activity: Activity) = Builder(activity)

        /** Whether the float is visible; null when there is no float with this tag. */
        @JvmStatic
        fun isShow(activity: Activity, tag: String? = null): Boolean? =
            floatOf(activity, tag)?.let { it.visibility == View.VISIBLE }

        @JvmStatic
        fun getFloatView(activity: Activity, tag: String? = null): View? = floatOf(activity, tag)

        @JvmStatic
        fun show(activity: Activity, tag: String? = null) {
            val float = floatOf(activity, tag) ?: return
            float.visibility = View.VISIBLE
            float.callbacks.show?.invoke(float)
        }

        @JvmStatic
        fun hide(activity: Activity, tag: String? = null) {
            val float = floatOf(activity, tag) ?: return
            float.visibility = View.GONE
            float.callbacks.hide?.invoke(float)
        }

        @JvmStatic
        fun dismiss(activity: Activity, tag: String? = null) {
            val float = floatOf(activity, tag) ?: return
            (float.parent as? FrameLayout)?.removeView(float)
            float.callbacks.dismiss?.invoke()
        }
    }
}
