/*
 * Deletes log files older than five days on a background thread. LogRecorder.clearOldLogAsync
 * passes the stateless shared INSTANCE to doAsync, which calls invoke(Object), which casts and
 * calls the typed invoke.
 */
package com.nordetro.util;

import java.io.File;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.annotations.NotNull;

final class LogRecorder$clearOldLogAsync$1 extends Lambda implements Function1 {
    public static final LogRecorder$clearOldLogAsync$1 INSTANCE = new LogRecorder$clearOldLogAsync$1();

    public LogRecorder$clearOldLogAsync$1() {
        super(1);
    }

    /**
     * This is the untyped entry point of Function1, and it returns the unit value.
     */
    @Override
    public Object invoke(Object p1) {
        invoke((AnkoAsyncContext) p1);
        return Unit.INSTANCE;
    }

    public final void invoke(@NotNull AnkoAsyncContext<LogRecorder> $this$doAsync) {  //异步操作
        Intrinsics.checkNotNullParameter($this$doAsync, "$this$doAsync");

        // listFiles returns null when the path is not a readable directory, so the null check
        // below skips deletion in that case.
        File[] files = new File(LogRecorder.INSTANCE.getLogFolder()).listFiles();
        // 432000000 ms is 5 × 24 × 3600 × 1000; a file is deleted only when its last-modified time
        // is strictly earlier than this cutoff.
        long fiveDaysAgo = System.currentTimeMillis() - 432000000;  // 5  days

        if (files != null) {
            for (File file : files) {
                if (file.lastModified() < fiveDaysAgo) {
                    file.delete();
                }
            }
        }
    }
}
