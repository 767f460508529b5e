/*
 * Orders file names so that names sharing a prefix sort by their embedded number, ch2.txt before
 * ch10.txt; init splits the name into prefix and number, and compareTo otherwise uses plain string
 * order.
 */
package app.download

import java.util.regex.Matcher
import java.util.regex.Pattern

class NumberedFileName(val fileName: String) : Comparable<NumberedFileName> {

    var prefix: String = fileName
    var number: Long = 0

    init {
        // With a dot, the first digit run followed by a dot is taken ("a1b22.txt" gives prefix
        // "a1b", number 22); without one, trailing digits. At most 18 digits always fit a Long.
        val pat: Pattern = Pattern.compile(
            if (fileName.contains("."))
                "(\\d+)\\..*" else "(\\d+)$")
        val mat: Matcher = pat.matcher(fileName)
        if (mat.find()) {
            val mstr = mat.group(1)
            if (mstr.length <= 18) {
                try {
                    number = java.lang.Long.parseLong(mstr)
                    val midx = mat.start(1)
                    prefix = if (midx > 0) fileName.substring(0, midx) else ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    public override fun compareTo(other: NumberedFileName): Int {
        if (other.number > 0 && number > 0 && other.prefix == prefix && number != other.number)
            return java.lang.Long.compare(number, other.number)
        return fileName.compareTo(other.fileName)
    }

    override fun toString(): String {
        return "(fileName='$fileName', preName='$prefix', num=$number)"
    }
}
