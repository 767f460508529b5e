package app.subtitle.common;

/**
 * A subtitle time split into hours, minutes, seconds and milliseconds (the 0-999 part).
 */
public class TimeSplitter {
    private final int hours;
    private final int minutes;
    private final int seconds;
    private final int millis;

    public TimeSplitter(int hours, int minutes, int seconds, int millis) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.millis = millis;
    }

    public TimeSplitter(int totalMillis) {
        this(totalMillis / 3600000, totalMillis / 60000 % 60, totalMillis / 1000 % 60, totalMillis % 1000);
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getMillis() {
        return millis;
    }

    public long getTotalMillis() {
        return ((hours * 60L + minutes) * 60L + seconds) * 1000L + millis;
    }

    /**
     * A time is valid when no part is negative and minutes, seconds and milliseconds stay in range.
     */
    public boolean isValid() {
        return hours >= 0 && minutes >= 0 && minutes < 60 && seconds >= 0 && seconds < 60
                && millis >= 0 && millis < 1000;
    }
}
