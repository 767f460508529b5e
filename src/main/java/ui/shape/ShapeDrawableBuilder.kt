/*
 * Turns a set of shape attributes into a background drawable for a view. The fields hold the
 * settings, filled either by the chained setters or all at once by applyAttributes, which then
 * applies the background straight away. applyBackground builds one GradientDrawable, or with
 * useSelector a state list of three, each made by createDrawable running the apply steps in a
 * fixed order. The fields stay set between calls, so a builder applied twice reuses earlier values
 * unless they are overwritten.
 */
package ui.shape

import attrs.AttributeData

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View

import androidx.core.view.ViewCompat

/**
 * Builds [GradientDrawable] backgrounds, optionally wrapped in a state selector,
 * from shape attributes and applies them to views.
 */
class ShapeDrawableBuilder {

    // region Properties
    @JvmField
    var shapeType: Int = -1
    /**
     * Used only when both gradient end colors are -1; see applySolidColor.
     */
    @JvmField
    var solidColor: Int = -1
    /**
     * enabledColor, disabledColor and pressedColor are read only by applyStateColor, so they take
     * effect only when useSelector is set.
     */
    @JvmField
    var enabledColor: Int = 0
    @JvmField
    var disabledColor: Int = 0
    @JvmField
    var pressedColor: Int = 0

    @JvmField
    var strokeColor: Int = -1
    /**
     * -1 leaves the drawable with no stroke; any value of zero or more calls setStroke together
     * with the color and dash settings below.
     */
    @JvmField
    var strokeWidth: Int = -1
    @JvmField
    var strokeDashWidth: Float = 0f
    @JvmField
    var strokeDashGap: Float = 0f

    /**
     * A nonzero cornerRadius wins over the four per-corner radii, and all five apply only to
     * rectangles (shapeType 0).
     */
    @JvmField
    var cornerRadius: Float = 0f
    @JvmField
    var cornerRadiusTopLeft: Float = 0f
    @JvmField
    var cornerRadiusTopRight: Float = 0f
    @JvmField
    var cornerRadiusBottomLeft: Float = 0f
    @JvmField
    var cornerRadiusBottomRight: Float = 0f

    /**
     * -1 marks a gradient color as unset; a gradient is drawn when either end color is set, and
     * the center color joins only when it is not -1 as well.
     */
    @JvmField
    var gradientStartColor: Int = -1
    @JvmField
    var gradientEndColor: Int = -1
    @JvmField
    var gradientCenterColor: Int = -1
    /**
     * Read only for linear gradients; -1 keeps the drawable's orientation, and other values go
     * through getGradientOrientation.
     */
    @JvmField
    var gradientAngle: Int = -1
    /**
     * Read only for radial gradients (gradientType 1).
     */
    @JvmField
    var gradientRadius: Int = 0
    @JvmField
    var gradientType: Int = 0
    /**
     * If both centers are zero, the drawable keeps its own gradient center.
     */
    @JvmField
    var gradientCenterX: Int = 0
    @JvmField
    var gradientCenterY: Int = 0
    @JvmField
    var gradientUseLevel: Boolean = false

    /**
     * Passed to setSize when either dimension is positive, even if the other is still -1.
     */
    @JvmField
    var sizeWidth: Int = -1
    @JvmField
    var sizeHeight: Int = -1

    /**
     * When true, applyBackground builds a StateListDrawable from createSelector instead of a
     * single GradientDrawable.
     */
    @JvmField
    var useSelector: Boolean = false
    // endregion

    // region Builder Methods

    fun setShapeType(value: Int): ShapeDrawableBuilder {
        // Each setter only assigns its field and returns this builder for chaining; nothing is
        // built until applyBackground runs.
        shapeType = value
        return this
    }

    fun setSolidColor(value: Int): ShapeDrawableBuilder {
        solidColor = value
        return this
    }

    fun setPressedColor(value: Int): ShapeDrawableBuilder {
        pressedColor = value
        return this
    }

    fun setSizeWidth(width: Int): ShapeDrawableBuilder {
        sizeWidth = width
        return this
    }

    fun setStrokeColor(value: Int): ShapeDrawableBuilder {
        strokeColor = value
        return this
    }

    fun setStrokeDashWidth(value: Float): ShapeDrawableBuilder {
        strokeDashWidth = value
        return this
    }

    fun setStrokeWidth(value: Int): ShapeDrawableBuilder {
        strokeWidth = value
        return this
    }

    fun enabledColor(value: Int): ShapeDrawableBuilder {
        enabledColor = value
        return this
    }

    fun gradientRadius(value: Int): ShapeDrawableBuilder {
        gradientRadius = value
        return this
    }

    fun setGradientStartColor(value: Int): ShapeDrawableBuilder {
        gradientStartColor = value
        return this
    }

    fun gradientType(value: Int): ShapeDrawableBuilder {
        gradientType = value
        return this
    }

    fun gradientCenterColor(value: Int): ShapeDrawableBuilder {
        gradientCenterColor = value
        return this
    }

    fun setSizeHeight(value: Int): ShapeDrawableBuilder {
        sizeHeight = value
        return this
    }

    fun cornerRadiusBottomRight(value: Float): ShapeDrawableBuilder {
        cornerRadiusBottomRight = value
        return this
    }

    fun gradientCenterX(value: Int): ShapeDrawableBuilder {
        gradientCenterX = value
        return this
    }

    fun gradientCenterY(value: Int): ShapeDrawableBuilder {
        gradientCenterY = value
        return this
    }

    fun cornerRadiusTopLeft(value: Float): ShapeDrawableBuilder {
        cornerRadiusTopLeft = value
        return this
    }

    fun cornerRadiusTopRight(value: Float): ShapeDrawableBuilder {
        cornerRadiusTopRight = value
        return this
    }

    fun setStrokeDashGap(value: Float): ShapeDrawableBuilder {
        strokeDashGap = value
        return this
    }

    fun setUseSelector(value: Boolean): ShapeDrawableBuilder {
        useSelector = value
        return this
    }

    fun cornerRadiusBottomLeft(value: Float): ShapeDrawableBuilder {
        cornerRadiusBottomLeft = value
        return this
    }

    fun gradientUseLevel(value: Boolean): ShapeDrawableBuilder {
        gradientUseLevel = value
        return this
    }

    fun gradientEndColor(value: Int): ShapeDrawableBuilder {
        gradientEndColor = value
        return this
    }

    fun disabledColor(value: Int): ShapeDrawableBuilder {
        disabledColor = value
        return this
    }

    fun gradientAngle(value: Int): ShapeDrawableBuilder {
        gradientAngle = value
        return this
    }

    fun cornerRadius(value: Float): ShapeDrawableBuilder {
        cornerRadius = value
        return this
    }

    fun applyAttributes(view: View, attributeData: AttributeData) {
        // Copies every attribute into the fields, overwriting earlier settings, before the
        // background is built.
        setShapeType(attributeData.shapeType)

        cornerRadius(attributeData.cornerRadius)
        cornerRadiusTopLeft(attributeData.cornerRadiusTopLeft)
        cornerRadiusTopRight(attributeData.cornerRadiusTopRight)
        cornerRadiusBottomRight(attributeData.cornerRadiusBottomRight)
        cornerRadiusBottomLeft(attributeData.cornerRadiusBottomLeft)

        setSolidColor(attributeData.solidColor)

        setStrokeColor(attributeData.strokeColor)
        setStrokeWidth(attributeData.strokeWidth)
        setStrokeDashWidth(attributeData.strokeDashWidth)
        setStrokeDashGap(attributeData.strokeDashGap)

        setUseSelector(attributeData.useSelector)
        enabledColor(attributeData.enabledColor)
        setPressedColor(attributeData.pressedColor)
        disabledColor(attributeData.disabledColor)

        setSizeWidth(attributeData.sizeWidth)
        setSizeHeight(attributeData.sizeHeight)

        gradientType(attributeData.gradientType)
        gradientAngle(attributeData.gradientAngle)
        gradientRadius(attributeData.gradientRadius)
        gradientUseLevel(attributeData.gradientUseLevel)
        gradientCenterX(attributeData.gradientCenterX)
        gradientCenterY(attributeData.gradientCenterY)
        setGradientStartColor(attributeData.gradientStartColor)
        gradientCenterColor(attributeData.gradientCenterColor)
        gradientEndColor(attributeData.gradientEndColor)
        // Apply the built drawable to the view's background
        applyBackground(view)
    }
    // endregion

    // region Internal Build Logic
    fun applyShape(gradientDrawable: GradientDrawable) {
        // 0 to 3 map to rectangle, oval, line and ring; any other value, including the default -1,
        // leaves the drawable's default shape.
        when (shapeType) {
            0 -> gradientDrawable.shape = GradientDrawable.RECTANGLE
            1 -> gradientDrawable.shape = GradientDrawable.OVAL
            2 -> gradientDrawable.shape = GradientDrawable.LINE
            3 -> gradientDrawable.shape = GradientDrawable.RING
        }
    }

    fun applySolidColor(gradientDrawable: GradientDrawable) {
        // Only when neither gradient end color is set, so the solid fill and the gradient colors
        // are never both applied.
        if (gradientStartColor == -1 && gradientEndColor == -1) {
            gradientDrawable.setColor(solidColor)
        }
    }

    fun applyGradient(gradientDrawable: GradientDrawable) {
        if (gradientStartColor != -1 || gradientEndColor != -1) {
            // With only the start and end colors set the array has two stops; a set center color
            // puts it between them as a third stop.
            gradientDrawable.colors = if (gradientCenterColor == -1) {
                intArrayOf(gradientStartColor, gradientEndColor)
            } else {
                intArrayOf(gradientStartColor, gradientCenterColor, gradientEndColor)
            }

            // Gradient types other than 0, 1 or 2 leave the drawable's gradient type unchanged but
            // still apply the colors.
            when (gradientType) {
                0 -> {
                    gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
                    if (gradientAngle != -1) {
                        gradientDrawable.orientation = getGradientOrientation(gradientAngle)
                    }
                }

                1 -> {
                    gradientDrawable.gradientType = GradientDrawable.RADIAL_GRADIENT
                    gradientDrawable.gradientRadius = gradientRadius.toFloat()
                }

                2 -> gradientDrawable.gradientType = GradientDrawable.SWEEP_GRADIENT
            }

            // The Int centers are passed on as Floats, so 1 and 0 give setGradientCenter(1.0,
            // 0.0); only both zero skips the call.
            if (gradientCenterX != 0 || gradientCenterY != 0) {
                gradientDrawable.setGradientCenter(gradientCenterX.toFloat(), gradientCenterY.toFloat())
            }

            // useLevel is set only inside the gradient branch, so it has no effect on solid fills.
            gradientDrawable.useLevel = gradientUseLevel
        }
    }

    fun applyStroke(gradientDrawable: GradientDrawable) {
        // For example, strokeWidth 2 with dash width 0 and gap 0 draws a solid 2-pixel stroke,
        // while the default -1 draws none.
        if (strokeWidth >= 0) {
            gradientDrawable.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap)
        }
    }

    fun applyCornerRadius(gradientDrawable: GradientDrawable) {
        if (shapeType == 0) {
            if (cornerRadius != 0f) {
                gradientDrawable.cornerRadius = cornerRadius
            } else if (
                cornerRadiusTopLeft != 0f ||
                cornerRadiusTopRight != 0f ||
                cornerRadiusBottomRight != 0f ||
                cornerRadiusBottomLeft != 0f
            ) {
                // cornerRadii takes an x and a y radius for each corner in the order top-left,
                // top-right, bottom-right, bottom-left, so each value appears twice; topLeft 8
                // with the rest 0 gives [8, 8, 0, 0, 0, 0, 0, 0].
                val radii = floatArrayOf(
                    cornerRadiusTopLeft, cornerRadiusTopLeft,
                    cornerRadiusTopRight, cornerRadiusTopRight,
                    cornerRadiusBottomRight, cornerRadiusBottomRight,
                    cornerRadiusBottomLeft, cornerRadiusBottomLeft
                )
                gradientDrawable.cornerRadii = radii
            }
        }
    }

    fun applySize(gradientDrawable: GradientDrawable) {
        // Width 40 with height -1 still calls setSize(40, -1), because only one dimension needs to
        // be positive.
        if (sizeWidth > 0 || sizeHeight > 0) {
            gradientDrawable.setSize(sizeWidth, sizeHeight)
        }
    }

    fun applyStateColor(gradientDrawable: GradientDrawable, state: Int) {
        // State 0 means no state color, which is what applyBackground passes without a selector.
        // This step runs last in createDrawable, so a matching state color overrides the solid
        // color; a negated state_enabled picks disabledColor, and any other state changes nothing.
        if (useSelector && state != 0) {
            when (state) {
                android.R.attr.state_enabled -> gradientDrawable.setColor(enabledColor)
                android.R.attr.state_pressed -> gradientDrawable.setColor(pressedColor)
                -android.R.attr.state_enabled -> gradientDrawable.setColor(disabledColor)
                else -> Unit
            }
        }
    }

    fun createDrawable(state: Int): GradientDrawable {
        // The order matters: applySolidColor runs after applyGradient, and applyStateColor runs
        // after both, so the later steps decide the final fill.
        return GradientDrawable().apply {
            applyShape(this)
            applyGradient(this)
            applySolidColor(this)
            applyStroke(this)
            applyCornerRadius(this)
            applySize(this)
            applyStateColor(this, state)
        }
    }

    fun getGradientOrientation(angle: Int): GradientDrawable.Orientation? {
        // Only multiples of 45 from 0 to 315 have an orientation; 90 gives BOTTOM_TOP, while 30 or
        // 360 give null.
        return when (angle) {
            0 -> GradientDrawable.Orientation.LEFT_RIGHT
            45 -> GradientDrawable.Orientation.BL_TR
            90 -> GradientDrawable.Orientation.BOTTOM_TOP
            135 -> GradientDrawable.Orientation.BR_TL
            180 -> GradientDrawable.Orientation.RIGHT_LEFT
            225 -> GradientDrawable.Orientation.TR_BL
            270 -> GradientDrawable.Orientation.TOP_BOTTOM
            315 -> GradientDrawable.Orientation.TL_BR
            else -> null
        }
    }

    fun createSelector(): StateListDrawable {
        // A StateListDrawable uses the first entry whose states match, so the empty-set fallback
        // must be added last; added first, it would match every state and hide the pressed and
        // disabled drawables.
        return StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled),
                createDrawable(android.R.attr.state_pressed)
            )
            // A negated attribute matches while the view is not enabled.
            addState(
                intArrayOf(-android.R.attr.state_enabled),
                createDrawable(-android.R.attr.state_enabled)
            )
            // The fallback is built with enabledColor and covers enabled views that are not
            // pressed.
            addState(
                intArrayOf(),
                createDrawable(android.R.attr.state_enabled)
            )
        }
    }

    fun applyBackground(view: View?) {
        // A null view returns before any drawable is built.
        if (view == null) {
            return
        }
        val drawable = if (useSelector) {
            createSelector()
        } else {
            createDrawable(0)
        }
        // Replaces any background the view already has.
        ViewCompat.setBackground(view, drawable)
    }
// endregion
}
