/*
 * Turns nullable primitives into plain values with fixed defaults: a null Boolean becomes false or
 * true, a null number zero.
 */
package ext

// Null-default helpers the app calls as extensions (x.orZero()) and, from older code, as BooleanHelper.x(value).

fun Boolean?.isTrue(): Boolean = this == true
fun Boolean?.orFalse(): Boolean = this ?: false
fun Boolean?.orTrue(): Boolean = this ?: true
fun Int?.orZero(): Int = this ?: 0
fun Long?.orZero(): Long = this ?: 0L
fun Float?.orZero(): Float = this ?: 0f
fun Double?.orZero(): Double = this ?: 0.0
/**
 * Called with no argument it matches orZero.
 */
fun Int?.orDefault(default: Int = 0): Int = this ?: default
fun Int?.notNull(): Int = this ?: 0
/**
 * Number.toInt drops any fraction, so 2.9 gives 2.
 */
fun Number?.toIntOrZero(): Int = this?.toInt() ?: 0
fun Number?.toLongOrZero(): Long = this?.toLong() ?: 0L

object BooleanHelper {
    fun isTrue(value: Boolean?): Boolean = value == true
    fun orFalse(value: Boolean?): Boolean = value ?: false
    fun orTrue(value: Boolean?): Boolean = value ?: true
    fun orZero(value: Int?): Int = value ?: 0
    fun orZero(value: Long?): Long = value ?: 0L
    /**
     * A Number is converted, anything else parsed from its text: "42" gives 42, while "4.2" and
     * null give null.
     */
    fun toInteger(value: Any?): Int? = (value as? Number)?.toInt() ?: value?.toString()?.toIntOrNull()
}
