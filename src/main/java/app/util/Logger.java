/*
 * Formats tagged log messages and stack traces, then hands each one to print. Because print drops
 * its input, every log level builds its text but produces no output.
 */
package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {
    /**
     * Null parts become empty, so format("net", null) returns "[net][]".
     */
    public static String format(String tag, String message) {
        if (tag == null) {
            tag = "";
        }

        if (message == null) {
            message = "";
        }

        return String.format("[%s][%s]", tag, message);
    }

    // Messages are discarded
    public static void print(String message) {
    }

    public static void logInfo(String tag, String message) {
        print(format(tag, message));
    }

    public static void logError(String tag, String message, Throwable throwable) {
        print(format(tag, message) + " " + getStackTraceString(throwable));
    }

    /**
     * A null throwable is skipped here, since getStackTraceString would throw on it.
     */
    public static void logThrowable(Throwable throwable) {
        if (throwable != null) {
            try {
                print(getStackTraceString(throwable));
            } catch (Throwable ignored) {
                ;
            }

        }
    }

    public static void logWarn(String tag, String message) {
        print(format(tag, message));
    }

    /**
     * Captures the printStackTrace output, causes included, as a string.
     */
    public static String getStackTraceString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void logDebug(String tag, String message) {
        print(format(tag, message));
    }

    public static void logTrace(String tag, String message) {
        print(format(tag, message));
    }
}
