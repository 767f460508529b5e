/*
 * Turns millisecond timestamps into date parts or formatted strings, and parses date strings back
 * into timestamps. The constants are dot-separated SimpleDateFormat patterns. splitDateTime
 * defaults to GMT+8 when no zone is given, formatting defaults to the device zone, and parseTime
 * always reads its input as UTC.
 */
package app.util2

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * 日期格式Util
 */
object DateFormatUtil {

    private const val yearFormat = "yyyy"
    private const val monthFormat = "MM"
    private const val yearMonthFormat = "yyyy.MM"
    private const val monthDayFormat = "MM.dd"
    private const val hourMinuteFormat = "HH:mm"
    val dateFormat = "yyyy.MM.dd"
    private const val dateHourMinuteFormat = "yyyy.MM.dd HH:mm"
    val dateTimeFormat = "yyyy.MM.dd HH:mm:ss"
    val fileTimestampFormat = "yyyy_MM_dd_HH_mm_ss_SSS"

    private val utcTimeZone = TimeZone.getTimeZone("UTC")
    private val gmt8TimeZone = TimeZone.getTimeZone("GMT+8:00")
    /**
     * The device zone is read once, when the object is first used, so later changes to the device
     * zone are not seen here.
     */
    val defaultTimeZone = TimeZone.getDefault()
    val TimeZoneDefault: TimeZone get() = defaultTimeZone
    val instance: DateFormatUtil get() = this

    /**
     * 按时区重构日期，并把日期和时间转换为int数组
     *
     * @param time     Unix时间戳，精确到毫秒
     * @param timeZone 时区
     * @return 返回值依次为 年,月,日,时,分,秒
     */
    fun splitDateTime(time: Long, timeZone: String?): IntArray {
        // A null or empty zone falls back to GMT+8, and TimeZone maps an unknown zone ID to GMT.
        // Example: time 0 with GMT+8 gives 1970, 1, 1, 8, 0, 0.
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone(
            if (TextUtils.isEmpty(timeZone)) "GMT+8:00"
            else timeZone
        )
        calendar.timeInMillis = time
        // Calendar.MONTH is zero-based, hence the +1, so January comes out as 1.
        return intArrayOf(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH] + 1,
            calendar[Calendar.DAY_OF_MONTH],
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            calendar[Calendar.SECOND]
        )
    }

    fun formatUtcTime(
        utcTime: Long,
        format: String,
        destFormatTimeZone: TimeZone = defaultTimeZone,
        defaultString: String? = null
    ): String? {
        // A new SimpleDateFormat is made on each call, so calls never share one formatter.
        return formatUtcTimeWithFormatter(utcTime, SimpleDateFormat(format), destFormatTimeZone,
            defaultString)
    }

    fun formatUtcTimeWithFormatter(
        utcTime: Long,
        format: SimpleDateFormat,
        destFormatTimeZone: TimeZone = defaultTimeZone,
        defaultString: String? = null
    ): String? {
        // The destination zone is written onto the passed formatter and stays set on it after the
        // call returns.
        return if (utcTime < System.currentTimeMillis() / 1000) defaultString else format.also {
            it.timeZone = destFormatTimeZone
        }.format(Date(utcTime))
    }

    fun parseTime(timeString: String?, format: String): Long? {
        // Null or empty input gives null without parsing, and malformed input is printed and also
        // gives null. Example: "1970.01.01" with dateFormat parses in UTC to 0.
        val date: Date? = timeString?.takeIf { it.isNotEmpty() }?.let {
            try {
                SimpleDateFormat(format).run {
                    timeZone = utcTimeZone
                    parse(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        return date?.time
    }

}
