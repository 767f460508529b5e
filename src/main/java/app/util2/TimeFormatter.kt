/*
 * Converts between millisecond times and clock strings and measures how much two time ranges
 * overlap. The whole-second formatters round through splitHms and roundToSeconds, while
 * formatHmsMillis truncates through splitHmsMillis and keeps the remainder; parseDuration goes the
 * other way through toMillis.
 */
package app.util2

object TimeFormatter {
    /** Callers holding Int milliseconds (subtitle frame times). */
    fun formatHms(time: Int): String = formatHms(time.toLong())

    fun formatShort(time: Int): String = formatShort(time.toLong())

    /**
     * Example: 3725600 ms rounds to 3726 s, which splits into 1 h, 2 min, 6 s and prints
     * "01:02:06".
     */
    fun formatHms(time: Long): String {
        val components: IntArray = splitHms(time)
        val h: Int = components[0]
        val m: Int = components[1]
        val s: Int = components[2]

        return String.format("%02d:%02d:%02d", h, m, s)
    }

    fun formatHmsMillis(time: Long): String {
        val components: IntArray = splitHmsMillis(time)
        val h: Int = components[0]
        val m: Int = components[1]
        val s: Int = components[2]
        val ms: Int = components[3]

        // Hundredths are shown by dropping the last millisecond digit: 61234 ms gives 1 min, 1 s,
        // 234 ms and prints "00:01:01.23".
        return String.format("%02d:%02d:%02d.%02d", h, m, s, ms / 10)
    }

    fun formatShort(time: Long): String {
        val components: IntArray = splitHms(time)
        val h: Int = components[0]
        val m: Int = components[1]
        val s: Int = components[2]

        // Hours appear only once the rounded value reaches an hour: 3599600 ms rounds to 3600 s
        // and prints "01:00:00", while 59000 ms prints "00:59".
        if (h > 0) {
            return String.format("%02d:%02d:%02d", h, m, s)
        } else {
            return String.format("%02d:%02d", m, s)
        }
    }

    fun parseDuration(timeStr: String?): Long {
        var time: Long = 0

        // Null, blank, or anything other than two or three colon-separated parts yields 0, and
        // non-numeric parts throw NumberFormatException; "1:02.5" gives 0 h, 1 min, 2.5 s, so
        // 62500 ms.
        if (timeStr != null && !timeStr.isBlank()) {
            val chunks: List<String> = timeStr.split(":")

            if (chunks.size == 3) {
                val h: Int = chunks[0].toInt()
                val m: Int = chunks[1].toInt()
                val s: Float = chunks[2].toFloat()

                time = toMillis(h, m, s)
            } else if (chunks.size == 2) {
                val h: Int = 0
                val m: Int = chunks[0].toInt()
                val s: Float = chunks[1].toFloat()

                time = toMillis(h, m, s)
            }
        }

        return time
    }

    fun overlapDuration(startTime1: Long, endTime1: Long, startTime2: Long, endTime2: Long): Long {
        // Ranges that only touch count as no overlap; otherwise the overlap is the summed lengths
        // minus the combined span, so 0 to 10 and 5 to 20 give 10 + 15 - 20 = 5.
        if (startTime1 >= endTime2 || endTime1 <= startTime2) {
            return 0
        } else {
            val lengthSum: Long = endTime1 - startTime1 + endTime2 - startTime2
            val combinedSpan: Long =
                    maxOf(endTime1, endTime2) - minOf(startTime1, startTime2)
            return lengthSum - combinedSpan
        }
    }

    fun splitHms(time: Long): IntArray {
        val s: Int = roundToSeconds(time)

        if (s == 0) {
            return intArrayOf(0, 0, 0)
        } else {
            val result = IntArray(3)

            result[0] = s / 3600
            var left: Int = s - result[0] * 3600
            result[1] = left / 60
            left -= result[1] * 60
            result[2] = left

            return result
        }
    }

    fun splitHmsMillis(time: Long): IntArray {
        val result = IntArray(4)

        val ms: Long = time % 1000
        val s: Long = time / 1000

        result[0] = (s / 3600).toInt()

        var left: Long = s - s / 3600 * 3600

        result[1] = (left / 60).toInt()

        left -= result[1] * 60

        result[2] = left.toInt()
        result[3] = ms.toInt()

        return result
    }

    /**
     * Half a second or more rounds up: 1499 ms gives 1 and 1500 ms gives 2.
     */
    fun roundToSeconds(time: Long): Int {
        var s: Int = (time / 1000).toInt()

        if (time % 1000 >= 500) {
            s++
        }

        return s
    }

    fun toMillis(hour: Int, minute: Int, second: Float): Long {
        return (hour * 60 * 60 * 1000 + minute * 60 * 1000 + (second * 1000).toInt()).toLong()
    }
}
