/*
 * Shows a fixed loading image and keeps a rotation animation running only while the view is
 * attached to a window and its own visibility is VISIBLE. Every attach, detach, size and
 * visibility callback goes through updateAnimation, which starts or clears the animation based on
 * the attached flag and the visibility.
 */
package com.jallarix.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.jallarix.common.R

class IosLoadingView(context: Context, attributeSet: AttributeSet?) :
    AppCompatImageView(context, attributeSet) {

    init {
        scaleType = ImageView.ScaleType.FIT_CENTER
        setImageResource(R.mipmap.ic_ios_loading)
    }

    /**
     * Loaded on the first start only, then reused.
     */
    private val rotateAnimation: Animation by lazy { AnimationUtils.loadAnimation(context, R.anim.ios_loading_rotate) }
    /**
     * Only the window attach and detach callbacks set this, so visibility alone cannot start the
     * animation before the view is attached.
     */
    private var attached: Boolean = false

    fun updateAnimation() {
        if (this.attached && this.visibility == View.VISIBLE) {
            this.startAnimation(this.rotateAnimation)
        } else {
            this.clearAnimation()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        this.attached = true
        this.updateAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.attached = false
        this.updateAnimation()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.updateAnimation()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        this.updateAnimation()
    }

}
