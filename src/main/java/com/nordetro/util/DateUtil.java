/*
 * Converts epoch-millisecond times to and from calendar fields and display strings, mostly in the
 * device's default time zone, with a few methods that take a zone ID and fall back to GMT+8:00
 * when it is empty. Most formatting goes through the two getFormatedDate overloads, which return
 * an empty or caller-given fail value when the time is below the current time in seconds, whereas
 * getTimeStamp, format and getUtcTimeString skip that check. Many range and boundary methods
 * follow one pattern: clear a Calendar, read year, month and day, clear again to rebuild midnight,
 * then step by calendar units. Month numbers are 1-based in DateDetail and in the (y, m, ...)
 * parameters, except in getZeroTimeZoneTime and getMonth, which use Calendar's 0-based months.
 */
package com.nordetro.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Calendar fields of one instant in the default time zone, with month 1 to 12 as printed by
     * the "MM" pattern; an all-zero instance marks a time that getFormatedDate rejected.
     */
    public static class DateDetail {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        public int seconds;

        public DateDetail(int year, int month, int day, int hour, int minute, int seconds) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
            this.seconds = seconds;
        }

        /**
         * Formats time with an underscore-separated pattern and splits the text back into six
         * integers, so the fields follow the default time zone and 1-based months. Because
         * getFormatedDate returns "" below its cutoff, zero, negative or second-based values yield
         * the all-zero detail instead of a parse error. Example: a local time of 14:07:09 on the
         * 5th of March of year 2021 becomes "2021_03_05_14_07_09", then year 2021, month 3, day 5,
         * hour 14, minute 7, seconds 9.
         */
        public static DateDetail parse(long time) {
            String str = getFormatedDate(time, "yyyy_MM_dd_HH_mm_ss", "");
            if (str.equals("")) {
                return new DateDetail(0,0,0,0,0,0);
            } else {
                // The pattern has no other underscores, so the split yields six numeric parts in
                // year, month, day, hour, minute, second order.
                String [] strs = str.split("_");
                int year = Integer.parseInt(strs[0]);
                int month = Integer.parseInt(strs[1]);
                int day = Integer.parseInt(strs[2]);
                int hour = Integer.parseInt(strs[3]);
                int minute = Integer.parseInt(strs[4]);
                int seconds = Integer.parseInt(strs[5]);
                return new DateDetail(year, month, day, hour, minute, seconds);
            }
        }
    }

    /**
     * 2015-01-01 00:00:00（本地时区）的系统毫秒数
     */
    public static final long GmtTime20150101 = getDayBeginTime(2015, 1, 1);

    /**
     * These formatters are created once when the class loads, with the default locale and the
     * default time zone of that moment, and each wrapper reuses the same instance; methods that
     * build a new SimpleDateFormat pick up the default zone current at call time instead.
     */
    public static final SimpleDateFormat monthChinese = new SimpleDateFormat("M月");
    public static final SimpleDateFormat month = new SimpleDateFormat("MM");
    public static final SimpleDateFormat year = new SimpleDateFormat("yyyy");
    public static final SimpleDateFormat yearMonthChinese = new SimpleDateFormat("yyyy年MM月");
    public static final SimpleDateFormat yearMonth = new SimpleDateFormat("yyyy-MM");
    public static final SimpleDateFormat yearMonthDot = new SimpleDateFormat("yyyy.MM");

    public static final SimpleDateFormat monthDay = new SimpleDateFormat("MM-dd");
    public static final SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat monthDayDot = new SimpleDateFormat("MM.dd");
    public static final SimpleDateFormat ymdDot = new SimpleDateFormat("yyyy.MM.dd");
    public static final SimpleDateFormat ymdSlash = new SimpleDateFormat("yyyy/MM/dd");
    public static final SimpleDateFormat ymdCompact = new SimpleDateFormat("yyyyMMdd");
    public static final SimpleDateFormat shortYmdSlash = new SimpleDateFormat("yy/MM/dd");
    public static final SimpleDateFormat shortYmd = new SimpleDateFormat("yy-MM-dd");
    public static final SimpleDateFormat ymdSlashHm = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public static final SimpleDateFormat ymdhDash = new SimpleDateFormat("yyyy-MM-dd-HH");
    public static final SimpleDateFormat ymdChinese = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat monthDayChinese = new SimpleDateFormat("MM月dd日");
    public static final SimpleDateFormat formaterYMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat formaterYMDHMS2 = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    public static final SimpleDateFormat formaterYMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat formaterYMDHM1 = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
    public static final SimpleDateFormat formaterYMDHM3 = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    public static final SimpleDateFormat ymdHmsChinese = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
    public static final SimpleDateFormat monthDayHms = new SimpleDateFormat("MM月dd日 HH:mm:ss");
    public static final SimpleDateFormat shortYmdHmsChinese = new SimpleDateFormat("yy年MM月dd日 HH:mm:ss");
    public static final SimpleDateFormat monthDayHmChinese = new SimpleDateFormat("MM月dd日 HH:mm");
    public static final SimpleDateFormat ymdHmChinese = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
    public static final SimpleDateFormat hourMinute = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat hourMinuteChinese = new SimpleDateFormat("HH点mm分");
    public static final SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat minuteSecond = new SimpleDateFormat("mm:ss");
    public static final SimpleDateFormat hmsChineseSpaced = new SimpleDateFormat("HH小时 mm分 ss秒");
    public static final SimpleDateFormat monthDayHmsChineseSpaced = new SimpleDateFormat("MM月dd日 HH小时 mm分 ss秒");
    public static final SimpleDateFormat monthDayHm = new SimpleDateFormat("MM-dd HH:mm");
    public static final SimpleDateFormat monthDayHmDot = new SimpleDateFormat("MM.dd HH:mm");
    public static final SimpleDateFormat formaterBeidou = new SimpleDateFormat("yyMMddHHmmss");
    public static final SimpleDateFormat formaterYMDHM2 = new SimpleDateFormat("yy-MM-dd HH:mm");
    public static final SimpleDateFormat formaterMD0 = new SimpleDateFormat("MM/dd");

    /**
     * Output contains only digits and underscores, including milliseconds, e.g.
     * 2021_03_05_14_07_09_042.
     */
    public static final SimpleDateFormat ymdHmsMillisFile = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");

    public static final SimpleDateFormat ymdHmsCompact = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * Same pattern as formaterYMDHMS but a separate instance; parserBaiduTime parses with it.
     */
    public static final SimpleDateFormat ymdHmsDash = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Builds a new formatter per call, so no fail-value cutoff applies; a null date gives ""
     * instead of an exception, and an invalid pattern throws IllegalArgumentException from the
     * SimpleDateFormat constructor.
     */
    public static String format(Date date, String pattern) {
        return date != null ? new SimpleDateFormat(pattern).format(date) : "";
    }

    /**
     * Uses separator style 1, the " 至 " joiner.
     */
    public static String getDate(long start, long end){

        return getDate(start,end,1);
    }

    /**
     * Shortens the end of a range by what it shares with the start: the same calendar day gives
     * "yyyy.MM.dd HH:mm 至 HH:mm", the same year prints the end as "MM.dd HH:mm", otherwise both
     * ends are full. A separetor of 1 selects " 至 " and any other value " ~ ". Example: 09:00 on
     * the 5th to 18:30 on the 7th of one month, with separetor 2, gives "2021.03.05 09:00 ~ 03.07
     * 18:30".
     */
    public static String getDate(long start, long end, int separetor) {
        // A bound of zero or below returns "--"; positive bounds below the getFormatedDate cutoff
        // still pass, format to empty strings, and if both are that small both map to all-zero
        // DateDetail values and take the same-day branch.
        if (start > 0 && end > 0) {
            StringBuffer ret = null;
            DateDetail startDetail = getDateDetail(start);
            DateDetail endDetail = getDateDetail(end);

            // The comparison uses local calendar fields, not the time difference, so 23:50 and
            // 00:10 on the next day take the second branch even though they are 20 minutes apart.
            if (startDetail.year == endDetail.year && startDetail.month == endDetail.month && startDetail.day == endDetail.day) {
                ret = new StringBuffer();
                ret.append(getFormatedDateYMDHM3(start));
                ret.append(separetor ==1? " 至 " : " ~ ");
                ret.append(getFormatedDataHM(end));
            } else if (startDetail.year == endDetail.year) {
                ret = new StringBuffer();
                ret.append(getFormatedDateYMDHM3(start));
                ret.append(separetor == 1? " 至 " : " ~ ");
                ret.append(getFormatedDataMDHM2(end));
            } else {
                ret = new StringBuffer();
                ret.append(getFormatedDateYMDHM3(start));
                ret.append(separetor == 1? " 至 " : " ~ ");
                ret.append(getFormatedDateYMDHM3(end));
            }
            return ret.toString();
        } else {
            return "--";
        }
    }

    /**
     * Returns {year, month 1 to 12, day, hour 0 to 23, minute, second} in the named zone; an empty
     * or null ID uses GMT+8:00, and an ID that TimeZone does not recognise resolves to GMT. No
     * cutoff applies, so 0 with the fallback zone gives {1970, 1, 1, 8, 0, 0}.
     */
    public static int[] getDateByTimeZoneTime(long zero_time, String timeZone){
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone(TextUtils.isEmpty(timeZone) ? "GMT+8:00" : timeZone));
        c.setTimeInMillis(zero_time);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    /**
     * This and the five wrappers below differ only in pattern and, like getTimeStamp, format any
     * value without the getFormatedDate cutoff.
     */
    public static String getDateByTimeZoneTimeMD(long zero_time, String timeZone){
        return DateUtil.getTimeStamp(zero_time, timeZone, "MM-dd");
    }

    public static String getDateByTimeZoneTimeMD1(long zero_time, String timeZone){
        return DateUtil.getTimeStamp(zero_time, timeZone, "MM.dd");
    }

    public static String getDateByTimeZoneTimeYMD(long zero_time, String timeZone){
        return DateUtil.getTimeStamp(zero_time, timeZone, "yyyy-MM-dd");
    }

    public static String getDateByTimeZoneTimeYMD1(long zero_time, String timeZone){
        return DateUtil.getTimeStamp(zero_time, timeZone, "yyyy.MM.dd");
    }

    public static String getDateByTimeZoneTimeYMDHM(long zero_time, String timeZone){
        return DateUtil.getTimeStamp(zero_time, timeZone, "yyyy-MM-dd HH:mm");
    }

    public static String getDateByTimeZoneTimeYMDHM1(long zero_time, String timeZone){
        return DateUtil.getTimeStamp(zero_time, timeZone, "yyyy.MM.dd HH:mm");
    }

    /**
     * Same as DateDetail.parse, so values below the getFormatedDate cutoff give all zeros.
     */
    public static DateDetail getDateDetail(long time) {
        return DateDetail.parse(time);
    }

    /**
     * m is 1-based; clear() leaves hour, minute, second and millisecond at zero, so set(y, m - 1,
     * d) lands on local midnight. The lenient Calendar rolls out-of-range values over, so (2015,
     * 2, 30) gives midnight on the 2nd of March.
     */
    public static long getDayBeginTime(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d);
        return c.getTime().getTime();
    }

    /**
     * The second clear() is what drops the time of day; without it set(y, m, d) would keep the
     * hour, minute, second and millisecond of curTime. m here comes from Calendar and is already
     * 0-based.
     */
    public static long getDayBeginTime(long curTime) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(curTime);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        c.clear();
        c.set(y, m, d);
        return c.getTime().getTime();
    }

    /**
     * Local midnight of the following day minus 1 ms, i.e. 23:59:59.999 on y-m-d; adding
     * DAY_OF_MONTH carries across month and year ends, so (2015, 12, 31) steps to the 1st of
     * January 2016 before the subtraction.
     */
    public static long getDayEndTime(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTime().getTime() - 1;
    }

    /**
     * Same end-of-day result as the (y, m, d) form after taking the local date of curTime; the
     * month read from Calendar is 0-based, so no - 1 is applied.
     */
    public static long getDayEndTime(long curTime) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(curTime);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        c.clear();
        c.set(y, m, d);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTime().getTime() - 1;
    }

    public static int getDayOfMonth(long curTime) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(curTime);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar numbers Sunday 1 to Saturday 7; subtracting 1 and moving 0 to 7 gives Monday 1
     * through Sunday 7, e.g. a Wednesday (4) returns 3 and a Sunday (1) returns 7.
     */
    public static int getDayOfWeek(long curTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(curTime);
        int week = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (0 == week) {
            week = 7;
        }
        return week;
    }

    /**
     * Returns a new mutable Calendar at local midnight of the date of time rather than a
     * millisecond value, so callers can keep adjusting it.
     */
    public static Calendar getDayZeroTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static int getDayofYear(long timeInMills) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(timeInMills);
        return c.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Counts the calendar days spanned, inclusive and order-independent: both times move to local
     * midnight first, so 23:00 on the 10th to 01:00 on the 11th gives 1 + 86,400,000 / 86,400,000
     * = 2, and two times on one date give 1. Integer division by a fixed 24 hours drops any
     * remainder.
     */
    public static int getDays(long start, long end) {
        start = getDayBeginTime(start);
        end = getDayBeginTime(end);
        return (int) (1 + Math.abs(end - start) / getOneDayTime());
    }

    /**
     * Whole 24-hour periods from start to end, truncated and without aligning to midnight: 36
     * hours gives 1, and an end before start gives 0 instead of a negative count.
     */
    public static int getDifferentDays(long start, long end) {
        if (start > end) {
            return 0;
        } else {
            return (int) ((end - start) / getOneDayTime());
        }
    }

    /**
     * Slash form MM/dd; getFormatedDateMD further down uses MM-dd.
     */
    public static String getFormateDateMD(long time) {
        return getFormatedDate(time, formaterMD0, "");
    }

    public static String getFormatedDataHM(long time) {
        return getFormatedDate(time, hourMinute, "");
    }

    public static String getFormatedDataHMS(long time) {
        return getFormatedDate(time, hms, "");
    }

    public static String getFormatedDataHMSChinese(long time) {
        return getFormatedDate(time, hmsChineseSpaced, "");
    }

    public static String getFormatedDataHMTts(long time) {
        return getFormatedDate(time, hourMinuteChinese, "");
    }

    public static String getFormatedDataMDHM(long time) {
        return getFormatedDate(time, monthDayHm, "");
    }
    /**
     * getDate prints same-year end times with this MM.dd HH:mm form.
     */
    public static String getFormatedDataMDHM2(long time) {
        return getFormatedDate(time, monthDayHmDot, "");
    }

    public static String getFormatedDataMDHMS(long time) {
        return getFormatedDate(time, monthDayHmsChineseSpaced, "");
    }

    public static String getFormatedDataMS(long time) {
        return getFormatedDate(time, minuteSecond, "");
    }

    /**
     * The cutoff compares a millisecond time with the current time in seconds: with a clock
     * reading 1,700,000,000,000 ms the cutoff is 1,700,000,000, so 0, negatives and a seconds
     * value such as 1,600,000,000 return failValue. A new formatter is built per call with the
     * current default zone, and an invalid pattern throws IllegalArgumentException.
     */
    public static String getFormatedDate(long time, String format, String failValue) {
        if (time < System.currentTimeMillis() / 1000) {
            return failValue;
        } else {
            return new SimpleDateFormat(format).format(new Date(time));
        }
    }

    /**
     * Same cutoff as the pattern overload, but formats with the given instance, so its own time
     * zone and locale apply.
     */
    public static String getFormatedDate(long time, SimpleDateFormat formater, String failValue) {
        if (time < System.currentTimeMillis() / 1000) {
            return failValue;
        } else {
            return formater.format(new Date(time));
        }
    }

    public static String getFormatedDateHMS(long time) {
        return getFormatedDate(time, hms, "");
    }

    /**
     * Treats time as a duration: with a GMT+8 default zone the raw offset is 28,800,000, so
     * 3,723,000 ms shifted back by it formats as 01:02:03. HH wraps at 24, so 90,000,000 ms (25
     * hours) prints 01:00:00.
     */
    public static String getFormatedDateHMS2(long time) {
        // 先减去默认时区的原始偏移量再格式化
        int offset = TimeZone.getDefault().getRawOffset();
        // A duration is far below the epoch cutoff of getFormatedDate, so it is formatted directly.
        return hms.format(new Date(time - offset));
    }

    public static String getFormatedDateM(long time) {
        return getFormatedDate(time, monthChinese, "");
    }

    public static String getFormatedDateM1(long time) {
        return getFormatedDate(time, month, "");
    }

    public static String getFormatedDateMD(long time) {
        return getFormatedDate(time, monthDay, "");
    }

    public static String getFormatedDateMD1(long time) {
        return getFormatedDate(time, monthDayDot, "");
    }

    public static String getFormatedDateMDChinese(long time) {
        return getFormatedDate(time, monthDayChinese, "");
    }

    public static String getFormatedDateMDHMChinese(long time) {
        return getFormatedDate(time, monthDayHmChinese, "");
    }

    public static String getFormatedDateMDHMS(long time) {
        return getFormatedDate(time, monthDayHms, "");
    }

    public static String getFormatedDateY(long time) {
        return getFormatedDate(time, year, "");
    }

    public static String getFormatedDateYM(long time) {
        return getFormatedDate(time, yearMonth, "");
    }

    public static String getFormatedDateYM1(long time) {
        return getFormatedDate(time, yearMonthDot, "");
    }

    public static String getFormatedDateYMChinese(long time) {
        return getFormatedDate(time, yearMonthChinese, "");
    }

    public static String getFormatedDateYMD(long time) {
        return getFormatedDate(time, ymd, "");
    }

    /**
     * A null date throws NullPointerException here, unlike format(Date, String).
     */
    public static String getFormatedDateYMD(Date date) {
        return getFormatedDateYMD(date.getTime());
    }

    public static String getFormatedDateYMD1(long time) {
        return getFormatedDate(time, ymdDot, "");
    }

    public static String getFormatedDateYMD2(long time) {
        return getFormatedDate(time, ymdSlash, "");
    }

    public static String getFormatedDateYMD3(long time) {
        return getFormatedDate(time, ymdCompact, "");
    }

    public static String getFormatedDateYMD4(long time) {
        return getFormatedDate(time, shortYmdSlash, "");
    }

    public static String getFormatedDateYMD5(long time) {
        return getFormatedDate(time, shortYmd, "");
    }

    public static String getFormatedDateYMD6(long time) {
        return getFormatedDate(time, ymdSlashHm, "");
    }

    public static String getFormatedDateYMDChinese(long time) {
        return getFormatedDate(time, ymdChinese, "");
    }

    public static String getFormatedDateYMDH(long time) {
        return getFormatedDate(time, ymdhDash, "");
    }

    public static String getFormatedDateYMDHM(long time) {
        return getFormatedDate(time, formaterYMDHM, "");
    }

    public static String getFormatedDateYMDHM1(long time) {
        return getFormatedDate(time, formaterYMDHM1, "");
    }

    public static String getFormatedDateYMDHM2(long time) {
        return getFormatedDate(time, formaterYMDHM2, "");
    }

    public static String getFormatedDateYMDHM3(long time) {
        return getFormatedDate(time, formaterYMDHM3, "");
    }

    public static String getFormatedDateYMDHMChinese(long time) {
        return getFormatedDate(time, ymdHmChinese, "");
    }

    public static String getFormatedDateYMDHMS(long time) {
        return getFormatedDate(time, formaterYMDHMS, "");
    }

    public static String getFormatedDateYMDHMS1(long time) {
        return getFormatedDate(time, shortYmdHmsChinese, "");
    }

    public static String getFormatedDateYMDHMS2(long time) {
        return getFormatedDate(time, formaterYMDHMS2, "");
    }

    public static String getFormatedDateYMDHMSChinese(long time) {
        return getFormatedDate(time, ymdHmsChinese, "");
    }

    public static String getFormatedDateYMDHMSFile(long time) {
        return getFormatedDate(time, ymdHmsMillisFile, "");
    }

    public static String getFormatedDateYMDHMSinterest(long time) {
        return getFormatedDate(time, ymdHmsCompact, "");
    }

    /**
     * Hour 0 to 23 in the default zone.
     */
    public static int getHour(long curTime) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(curTime);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Seconds since local midnight of the 1st of January 2015 held in GmtTime20150101; the int
     * cast keeps the value exact while the interval stays below Integer.MAX_VALUE seconds, about
     * 68 years.
     */
    public static int getIntervalCurTo20150101() {
        return (int) ((System.currentTimeMillis() - GmtTime20150101) / 1000);
    }

    /**
     * Returns local midnight of the Monday that starts the Monday-to-Sunday week containing time.
     * A Sunday is stepped back to Saturday first, so that under a locale whose weeks start on
     * Sunday, set(DAY_OF_WEEK, MONDAY) still picks the preceding Monday and not the next day.
     * Example: Sunday the 14th becomes Saturday the 13th, then Monday the 8th.
     */
    public static long getMondayBeginTime(long time){
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(time);
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        c.clear();
        c.set(y, m, d);
        return c.getTime().getTime();
    }

    /**
     * Calendar's 0-based month, so March returns 2, while DateDetail and the (y, m) parameters use
     * 3 for March.
     */
    public static int getMonth(long time) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(time);
        return c.get(Calendar.MONTH);
    }

    /**
     * m is 1-based; the result is local midnight on the 1st.
     */
    public static long getMonthBeginTime(int y, int m) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        return c.getTime().getTime();
    }

    public static long getMonthBeginTime(long curTime) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(curTime);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        c.clear();
        c.set(y, m, 1);
        return c.getTime().getTime();
    }

    /**
     * Steps from local midnight on the 1st to the 1st of the next month, then back one hour,
     * landing on the month's last day: (2016, 2) goes to 00:00 on the 1st of March and back to
     * 23:00 on the 29th of February, returning 29. m is 1-based.
     */
    public static int getMonthDays(int y, int m) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1, 0, 0, 0); // day=1, hour=minute=second=0
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.HOUR_OF_DAY, -1);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Passes DateDetail's 1-based month, matching getMonthDays(int, int); a time below the
     * getFormatedDate cutoff reaches it as year 0 and month 0.
     */
    public static int getMonthDays(long time) {
        DateDetail detail = getDateDetail(time);
        return getMonthDays(detail.year, detail.month);
    }

    /**
     * The 1st of the next month minus 1 ms, the last millisecond of month m (1-based).
     */
    public static long getMonthEndTime(int y, int m) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        c.add(Calendar.MONTH, 1);
        return c.getTime().getTime() - 1;
    }

    public static long getMonthEndTime(long curTime) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(curTime);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        c.clear();
        c.set(y, m, 1);
        c.add(Calendar.MONTH, 1);
        return c.getTime().getTime() - 1;
    }

    /**
     * Inclusive count of calendar months from the month of start to the month of end, using
     * DateDetail's local fields: January 2020 to March 2021 gives 1 × 12 + (3 - 1) + 1 = 15, and
     * two times in one month give 1. The result is not made absolute, so March to January of one
     * year gives -1.
     */
    public static int getMonths(long start, long end) {
        DateDetail startDetail = getDateDetail(start);
        DateDetail endDetail = getDateDetail(end);
        return (endDetail.year - startDetail.year) * 12 + (endDetail.month - startDetail.month) + 1;
    }

    /**
     * Negates day and reuses getPreDayBeginTime, so day 3 moves three calendar days forward from
     * local midnight of y-m-d, with m 1-based.
     */
    public static long getNextDayBeginTime(int y, int m, int d, int day) {
        return getPreDayBeginTime(y, m, d, -day);
    }

    /**
     * Adds a fixed 86,400,000 ms rather than a calendar day, unlike the Calendar-based
     * getNextMonthTime.
     */
    public static long getNextDayTime(long curTime) {
        return curTime + DateUtil.getOneDayTime();
    }

    /**
     * Calendar.add clamps the day to the target month, so the 31st of January moves to the last
     * day of February at the same time of day.
     */
    public static long getNextMonthTime(long curTime) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(curTime);
        c.add(Calendar.MONTH, 1);
        return c.getTime().getTime();
    }

    public static long getNextWeekTime(long curTime) {
        return curTime + DateUtil.getOneDayTime() * 7;
    }

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 fits in an int, so the int product is exact before it
     * widens to long; callers that multiply the result by 7 then do so in long.
     */
    public static long getOneDayTime() {
        return 24 * 60 * 60 * 1000;
    }

    /**
     * Days in the local month of curTime; Calendar's 0-based month gets + 1 because getMonthDays
     * takes 1-based months.
     */
    public static int getOneMonthDay(long curTime) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(curTime);
        int iY = c.get(Calendar.YEAR);
        int iM = c.get(Calendar.MONTH) + 1;
        return getMonthDays(iY, iM);
    }

    /**
     * Length of the month of curTime in milliseconds, e.g. a 28-day month gives 28 × 86,400,000 =
     * 2,419,200,000.
     */
    public static long getOneMonthTime(long curTime) {
        return getOneDayTime() * getOneMonthDay(curTime);
    }

    public static long getOneWeekTime() {
        return DateUtil.getOneDayTime() * 7;
    }

    /**
     * Moves day calendar days back from local midnight of y-m-d, with m 1-based; a negative day
     * moves forward, which getNextDayBeginTime relies on.
     */
    public static long getPreDayBeginTime(int y, int m, int d, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d);
        c.add(Calendar.DAY_OF_MONTH, -day);
        return c.getTime().getTime();
    }

    public static long getPreDayTime(long curTime) {
        return curTime - DateUtil.getOneDayTime();
    }

    public static long getPreMonthTime(long curTime) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(curTime);
        c.add(Calendar.MONTH, -1);
        return c.getTime().getTime();
    }

    public static long getPreWeekTime(long curTime) {
        return curTime - DateUtil.getOneDayTime() * 7;
    }

    /**
     * Returns 23:59:59.999 local on the Sunday that closes the Monday-to-Sunday week containing
     * time. With the first day of week set to Sunday, set(DAY_OF_WEEK, SUNDAY) moves back to the
     * start of that Sunday-based week, so a non-Sunday is pushed 7 days ahead first: Wednesday the
     * 10th becomes the 17th, whose Sunday-based week starts on the 14th. The end adds a fixed
     * 86,400,000 ms to that midnight and subtracts 1.
     */
    public static long getSundayEndTime(long time){
        long sundayTime = 0;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(time);
        c.setFirstDayOfWeek(Calendar.SUNDAY);
        if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            c.add(Calendar.DAY_OF_MONTH, 7);
        }
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        c.clear();
        c.set(y, m, d);
        sundayTime = c.getTime().getTime() + DateUtil.getOneDayTime() - 1;
        return sundayTime;
    }

    /**
     * Adding zero months changes nothing, so the result equals curTime.
     */
    public static long getThisMonthTime(long curTime) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(curTime);
        c.add(Calendar.MONTH, 0);
        return c.getTime().getTime();
    }

    /**
     * m is 1-based; seconds and milliseconds stay zero from clear().
     */
    public static long getTime(int y, int m, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, h, min);
        return c.getTime().getTime();
    }

    /**
     * A null format falls back to ymd; a ParseException is printed and 0 is returned. Parsing uses
     * the formatter's own time zone.
     */
    public static long getTimeMillis(String dateString, SimpleDateFormat myDateFormat) {
        if (myDateFormat == null)
            myDateFormat = ymd;
        long millis = 0;
        try {
            millis = myDateFormat.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * 按指定时区和格式把时间字符串解析为毫秒数，时区为空时使用 GMT+8:00，解析失败返回 0
     * @param str_time_in_millis
     * @param timeZone
     * @param SimpleDateFormat
     * @return
     */
    public static long getTimeStamp(String str_time_in_millis, String timeZone, String SimpleDateFormat){
        SimpleDateFormat sdf = new SimpleDateFormat(SimpleDateFormat);
        sdf.setTimeZone(TimeZone.getTimeZone(TextUtils.isEmpty(timeZone) ? "GMT+8:00" : timeZone));
        try {
            // DateFormat.parse(String) stops at the end of the pattern, so trailing text after a
            // match is ignored and only a mismatch from the start throws.
            Date d1 = sdf.parse(str_time_in_millis);
            return d1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * No cutoff applies, and the zone falls back exactly as in the parsing overload, so for one
     * zone and pattern the two overloads round-trip down to the pattern's precision.
     */
    public static String getTimeStamp(long longTime_in_millis, String timeZone, String SimpleDateFormat){
        SimpleDateFormat sdf = new SimpleDateFormat(SimpleDateFormat);
        sdf.setTimeZone(TimeZone.getTimeZone(TextUtils.isEmpty(timeZone) ? "GMT+8:00" : timeZone));
        return sdf.format(new Date(longTime_in_millis));
    }

    /**
     * Chooses how much of endTime to print by comparing local calendar fields. At least a full
     * calendar year apart (a year gap above 1, or a gap of 1 with a later month, or the same month
     * with a day not earlier) prints both as yyyy-MM-dd HH:mm; otherwise the end is MM-dd HH:mm
     * or, on the same date, HH:mm. Example: 10:00 on 5 March 2020 to 09:00 on 4 March 2021 is a
     * gap of 1 with an earlier day, giving "2020-03-05 10:00 — 03-04 09:00".
     */
    public static String getTimeString(long startTime, long endTime) {
        long poor = endTime - startTime;
        String timeStr = "";
        Date startDate = new Date(startTime);
        Date endDate = new Date(endTime);
        Calendar c = Calendar.getInstance();
        c.setTime(endDate);
        int endYear = c.get(Calendar.YEAR);
        int endMonth = c.get(Calendar.MONTH) + 1;
        int endDay = c.get(Calendar.DAY_OF_MONTH);

        c.setTime(startDate);
        int startYear = c.get(Calendar.YEAR);
        int startMonth = c.get(Calendar.MONTH) + 1;
        int startDay = c.get(Calendar.DAY_OF_MONTH);

        if (endYear - startYear > 1 || (endYear - startYear > 0 && endMonth - startMonth > 0) || (endYear - startYear > 0 && endMonth - startMonth == 0 && endDay - startDay >= 0)) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(getFormatedDateYMDHM(startTime));
            stringBuffer.append(" — ");
            stringBuffer.append(getFormatedDateYMDHM(endTime));
            timeStr = stringBuffer.toString();
        } else if (endYear == startYear && endMonth == startMonth) {
            // On the same date poor stays under 24 hours, so the end shows only HH:mm; on a later
            // date of the same month the day test fails and the end gets MM-dd HH:mm.
            if (endDay - startDay < 1 && poor < 24 * 60 * 60 * 1000) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(getFormatedDateYMDHM(startTime));
                stringBuffer.append(" — ");
                stringBuffer.append(getFormatedDataHM(endTime));
                timeStr = stringBuffer.toString();
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(getFormatedDateYMDHM(startTime));
                stringBuffer.append(" — ");
                stringBuffer.append(getFormatedDataMDHM(endTime));
                timeStr = stringBuffer.toString();
            }
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(getFormatedDateYMDHM(startTime));
            stringBuffer.append(" — ");
            stringBuffer.append(getFormatedDataMDHM(endTime));
            timeStr = stringBuffer.toString();
        }
        return timeStr;
    }

    public static Calendar getTodayZeroTime() {
        return getDayZeroTime(System.currentTimeMillis());
    }

    /**
     * @param timeInMillis:
     *            毫秒时间
     * @return UTC格式(yyyy-MM-dd'T'HH:mm:ss'Z')的时间字符串
     */
    public static String getUtcTimeString(long timeInMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The long is boxed to Long, which DateFormat.format(Object) accepts as epoch
        // milliseconds; the quoted 'Z' is a literal letter, matching the UTC zone set above.
        return dateFormat.format(timeInMillis);
    }

    /**
     * Same stepping as getMondayBeginTime but lands on Wednesday midnight of the Monday-to-Sunday
     * week; getWeeks anchors each week here.
     */
    public static long getWednesdayBeginTime(long time){
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(time);
        if(c.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        c.clear();
        c.set(y, m, d);
        return c.getTime().getTime();
    }

    /**
     * timeZone goes straight to TimeZone.getTimeZone with no GMT+8:00 fallback, and an
     * unrecognised ID resolves to GMT. Setting the zone after the time keeps the instant and
     * recomputes DAY_OF_WEEK in that zone; Sunday (1) maps to index 0, so "周日" and "星期日" come
     * first in the arrays.
     */
    public static String getWeek(long now, String timeZone, boolean isShort){
        String week = "";
        String week_short[] = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
        String week_long[] = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.setTimeZone(TimeZone.getTimeZone(timeZone));
        int mWay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (mWay < 0) {
            mWay = 0;
        }
        if(isShort){
            week = week_short[mWay];
        }else {
            week = week_long[mWay];
        }
        return week;
    }

    /**
     * Same lookup as the zone overload, in the default time zone.
     */
    public static String getWeek(long now, boolean isShort){
        String week = "";
        String week_short[] = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
        String week_long[] = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int mWay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (mWay < 0) {
            mWay = 0;
        }
        if(isShort){
            week = week_short[mWay];
        }else {
            week = week_long[mWay];
        }
        return week;
    }

    /**
     * Week numbering follows the default locale's first day of week and minimal days in the first
     * week, so one instant can get different numbers under different locales.
     */
    public static int getWeekOfYear(long time){
        int ret = 0;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(time);
        ret = c.get(Calendar.WEEK_OF_YEAR);
        return ret;
    }

    /**
     * Anchors both times to the Wednesday midnight of their Monday-to-Sunday weeks and counts
     * weeks inclusively, order-independent: two dates in one week give 1, adjacent weeks give 1 +
     * 604,800,000 / 604,800,000 = 2. Integer division drops any remainder.
     */
    public static int getWeeks(long start, long end){
        start = getWednesdayBeginTime(start);
        end = getWednesdayBeginTime(end);
        return (int) (1 + Math.abs(end - start) / getOneWeekTime());
    }

    public static int getYear(long time) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR);
    }

    /**
     * Local midnight on 1 January of the year of curTime; month 0 is January.
     */
    public static long getYearBeginTime(long curTime) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(curTime);
        int y = c.get(Calendar.YEAR);
        c.clear();
        c.set(y, 0, 1);
        return c.getTime().getTime();
    }

    /**
     * clear() plus set(YEAR) gives 1 January 00:00 of year; roll(DAY_OF_YEAR, -1) wraps to day 365
     * or 366 of that same year without changing the year, and adding one day reaches 1 January of
     * the next year, so the result is 23:59:59.999 on 31 December.
     */
    public static long getYearEndTime(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, year);
        c.roll(Calendar.DAY_OF_YEAR, -1);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() - 1;
    }

    /**
     * Same end of year, reached by rebuilding 1 January of the following year and subtracting 1
     * ms.
     */
    public static long getYearEndTime(long time) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(time);
        int year = c.get(Calendar.YEAR);
        c.clear();
        c.set(year + 1, 0, 1);
        return c.getTime().getTime() - 1;
    }

    /**
     * Only YEAR is set after clear(), so the other fields keep their cleared values and the result
     * is 1 January 00:00 local.
     */
    public static long getYearStartTime(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, year);
        return c.getTimeInMillis();
    }

    /**
     * Unlike the other (y, m, d) methods, m goes to Calendar unchanged and is 0-based, so January
     * is 0. The zone is set after the fields but before getTime() computes the instant, so the
     * fields are read as midnight in that zone (GMT+8:00 when empty), not in the default zone.
     */
    public static long getZeroTimeZoneTime(int y, int m, int d, String timeZone) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m, d);
        c.setTimeZone(TimeZone.getTimeZone(TextUtils.isEmpty(timeZone) ? "GMT+8:00" : timeZone));
        return c.getTime().getTime();
    }

    /**
     * An empty or null str returns null without parsing; any exception from building the formatter
     * or parsing, including an invalid pattern, is printed and also gives null. Text after a match
     * is ignored.
     */
    public static Date parse(String str, String fmt) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        Date date = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fmt);
            date = simpleDateFormat.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * A ParseException leaves date at the new Date() created before the try, so a failed parse
     * returns the current time; an invalid pattern throws from the constructor, which sits outside
     * the try.
     */
    public static long parseTime(String timeString, String stringPatton) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(stringPatton);
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * @param timeString:
     *            UTC格式的时间字符串(yyyy-MM-dd'T'HH:mm:ss'Z')
     * @return 毫秒时间
     * 去掉 Z 以及 + 之后的时区部分，再按 UTC 解析
     */
    public static long parseUtcTimeString(final String timeString) {
        if (null == timeString || timeString.isEmpty()) {
            return 0L;
        }
        // Every "Z" is removed and the text is cut at the first '+', so
        // "2021-03-05T14:07:09+08:00" becomes "2021-03-05T14:07:09" and is read as 14:07:09 UTC. A
        // '-' offset or fractional seconds stay in the string and are ignored as text after the
        // pattern.
        String str = timeString.replace("Z", "");
        if (str.contains("+")) {
            int kPlus = str.indexOf("+");
            str = str.substring(0, kPlus);
        }
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat1.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return dateFormat1.parse(str).getTime();
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 格式的时间字符串，为空或解析失败时返回当前时间
     */
    public static long parserBaiduTime(String time) {
        // Parsing reuses the shared ymdHmsDash instance, which reads the text in the time zone it
        // was created with; text after the seconds is ignored.
        long t = System.currentTimeMillis();
        if (!TextUtils.isEmpty(time)) {
            try {
                t = ymdHmsDash.parse(time).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return t;
    }
}
