/*
 * Converts millisecond durations to rounded hours, minutes and seconds, formats them as mm:ss or
 * hh:mm:ss, and parses such text back.
 */
package com.nordetro.util

object TimeUtil {
    /**
     * Hours appear only when nonzero: 3725000 ms gives 01:02:05, and 65000 ms gives 01:05.
     */
    fun getFormatedTime(time: Long): String {
        val hms = getHMS(time)
        val h = hms[0]
        val m = hms[1]
        val s = hms[2]
        val strBuilder = StringBuilder()
        if (h > 0) {
            strBuilder.append(String.format("%02d", h) + ":")
        }
        strBuilder.append(String.format("%02d", m) + ":").append(String.format("%02d", s))
        return strBuilder.toString()
    }

    /**
     * time 单位：ms
     */
    fun getHMS(time: Long): IntArray {
        // Splits the rounded second count, so 3725000 ms gives 3725 s, which is 1 h, 2 m and 5 s.
        val second = getRoundSecond(time)
        if (second == 0) {
            return intArrayOf(0, 0, 0)
        }
        val h = second / 3600
        val m = (second - h * 3600) / 60
        val s = second - h * 3600 - m * 60
        return intArrayOf(h, m, s)
    }

    fun getMillisecond(h: Int, m: Int, s: Int): Long {
        return (h * 3600 * 1000 + m * 60 * 1000 + s * 1000).toLong()
    }

    /**
     * 四舍五入
     */
    fun getRoundSecond(time: Long): Int {
        var second = (time / 1000).toInt()
        // Half a second or more rounds up: 1499 ms gives 1 and 1500 ms gives 2.
        if (time % 1000 >= 500) {
            second += 1
        }
        return second
    }

    /**
     * Accepts h:m:s or m:s. Blank input or any other field count gives 0, and a non-numeric field
     * throws NumberFormatException.
     */
    fun parseTime(timeStr: String?): Long {
        if (timeStr != null && timeStr.isNotBlank()) {
            val strings = timeStr.split(":")
            if (strings.size == 3) {
                return getMillisecond(strings[0].toInt(), strings[1].toInt(), strings[2].toInt())
            }
            if (strings.size == 2) {
                return getMillisecond(0, strings[0].toInt(), strings[1].toInt())
            }
        }
        return 0L
    }

}
