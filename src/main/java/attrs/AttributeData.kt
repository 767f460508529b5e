package attrs

/**
 * Shape attributes of one view, handed to ShapeDrawableBuilder.applyAttributes.
 * The defaults are the builder's own, so an attribute left unset builds as if it was never given.
 */
class AttributeData {
    var shapeType: Int = -1
    var solidColor: Int = -1
    var enabledColor: Int = 0
    var disabledColor: Int = 0
    var pressedColor: Int = 0
    var useSelector: Boolean = false

    var strokeColor: Int = -1
    var strokeWidth: Int = -1
    var strokeDashWidth: Float = 0f
    var strokeDashGap: Float = 0f

    var cornerRadius: Float = 0f
    var cornerRadiusTopLeft: Float = 0f
    var cornerRadiusTopRight: Float = 0f
    var cornerRadiusBottomLeft: Float = 0f
    var cornerRadiusBottomRight: Float = 0f

    var gradientStartColor: Int = -1
    var gradientCenterColor: Int = -1
    var gradientEndColor: Int = -1
    var gradientAngle: Int = -1
    var gradientRadius: Int = 0
    var gradientType: Int = 0
    var gradientCenterX: Int = 0
    var gradientCenterY: Int = 0
    var gradientUseLevel: Boolean = false

    var sizeWidth: Int = -1
    var sizeHeight: Int = -1
}
