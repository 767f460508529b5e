/*
 * Writes timestamped text entries to one log file per day under the storage log folder, and
 * deletes files older than five days. appendLog picks today's file path and appendLogToFile
 * formats and appends the entry. saveLogAsync and clearOldLogAsync hand that work or the cleanup
 * to doAsync, while saveException writes on the calling thread. The async save task and
 * saveException check the isLogRecordOn preference, but appendLog itself writes regardless.
 */
package com.nordetro.util;

import com.nordetro.util.DateUtil;
import com.nordetro.util.FileUtil;
import app.util2.PrefsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.settings.StoragePaths;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.AsyncKt;
import org.jetbrains.annotations.NotNull;

public final class LogRecorder {

    @NotNull
    public static final String LogTypeCommon = "common";  // 标准日志
    @NotNull
    public static final String LogTypeException = "exception";  // 异常日志
    @NotNull
    public static final LogRecorder INSTANCE = new LogRecorder();

    /**
     * Read once when the class loads, so the folder is fixed for the life of the process.
     */
    @NotNull
    public static final String logFolder = StoragePaths.INSTANCE.getLogDir();

    /**
     * The name is the current day formatted yyyy_MM_dd plus .txt, so all entries from one day
     * share a file and a new file starts when the day changes.
     */
    public final String getLogFilePath() {
        return logFolder + File.separator + DateUtil.getFormatedDate(System.currentTimeMillis(), "yyyy_MM_dd", "") + ".txt";
    }

    public final void appendLog(@LogType String logType, String info) {
        String logFilePath;
        logFilePath = getLogFilePath();
        appendLogToFile(logFilePath, logType, info);
    }

    public final void appendLogToFile(String filePath, @LogType String logType, String info) {
        StringBuilder sb = new StringBuilder();

        // Each entry is a millisecond timestamp, a separator, the type, a colon, the text and a
        // blank line; type common with text hi gives "<timestamp>  ------  common : hi" followed
        // by two newlines.
        sb.append(DateUtil.getFormatedDate(System.currentTimeMillis(), "yyyy-MM-dd  HH:mm:ss.SSS", ""))
          .append("  ------  ").append(logType).append(" : ").append(info).append("\n\n");

        FileUtil fileUtil = FileUtil.INSTANCE;
        File fileToWrite = new File(filePath);
        String contentToWrite = sb.toString();
        Intrinsics.checkNotNullExpressionValue(contentToWrite, "sb.toString()");
        fileUtil.appendText(fileToWrite, contentToWrite);
    }

    // 异步删除 5 天前的旧日志
    public final void clearOldLogAsync() {
        AsyncKt.doAsync(this, null, LogRecorder$clearOldLogAsync$1.INSTANCE);
    }

    @NotNull
    public final String getLogFolder() {
        return logFolder;
    }

    public final boolean isRecordOn() {
        // Defaults to true, so entries are recorded until saveRecordOn(false) stores the key.
        return PrefsUtils.getBoolean("isLogRecordOn", true);
    }

    public final void saveException(@NotNull Throwable throwable) {
        try {
            Intrinsics.checkNotNullParameter(throwable, "throwable");
            if (isRecordOn()) {
                StringBuilder sb = new StringBuilder();
                // A fixed first line precedes the stack trace text in every exception entry.
                sb.append("1.5.2-49\n");
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                try {
                    PrintStream printStream = new PrintStream(arrayOutputStream);
                    // The trace is printed into the in-memory buffer and then copied into the
                    // entry as a string.
                    throwable.printStackTrace(printStream);
                    sb.append(arrayOutputStream.toString());
                } finally {
                    arrayOutputStream.close();
                }
                String info = sb.toString();
                Intrinsics.checkNotNullExpressionValue(info, "sb.toString()");
                appendLog(LogTypeException, info);
            }
        } catch (Throwable thrown) {
            // close() 声明了受检异常，这里不包装、原样抛出
            throw rethrow(thrown);
        }
    }

    public final void saveLogAsync(@LogType @NotNull String logType, @NotNull String info) {
        Intrinsics.checkNotNullParameter(logType, "logType");
        Intrinsics.checkNotNullParameter(info, "info");
        AsyncKt.doAsync(this, null, new LogRecorder$saveLogAsync$1(logType, info));
    }

    public final boolean saveRecordOn(boolean bool) {
        // Writes the same key isRecordOn reads and returns PrefsUtils.putBoolean's result.
        return PrefsUtils.putBoolean("isLogRecordOn", bool);
    }

    /**
     * Throws the given throwable unchanged while letting callers write throw rethrow(...); the
     * cast to T is erased, so checked exceptions pass through without being declared or wrapped.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Marker on log type parameters with no members; nothing here checks the value passed.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface LogType {
    }

}
