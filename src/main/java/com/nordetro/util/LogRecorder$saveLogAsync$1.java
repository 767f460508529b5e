/*
 * Appends one log entry on a background thread. saveLogAsync stores the type and text in the two
 * fields, doAsync calls invoke, and the typed invoke writes through
 * LogRecorder.INSTANCE.appendLog. The record switch is read when the task runs rather than when it
 * is queued, so turning recording off in between drops the entry.
 */
package com.nordetro.util;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.annotations.NotNull;

final class LogRecorder$saveLogAsync$1 extends Lambda implements Function1 {
    public final String val$logType;
    public final String val$info;

    public LogRecorder$saveLogAsync$1(String p1, String p2) {
        super(1);
        this.val$logType = p1;
        this.val$info = p2;
    }

    @Override
    public Object invoke(Object p1) {
        invoke((AnkoAsyncContext) p1);
        return Unit.INSTANCE;
    }

    public final void invoke(@NotNull AnkoAsyncContext<LogRecorder> $this$doAsync) {  //异步操作
        Intrinsics.checkNotNullParameter($this$doAsync, "$this$doAsync");

        LogRecorder inc = LogRecorder.INSTANCE;
        if (inc.isRecordOn()) {
            inc.appendLog(val$logType, val$info);
        }
    }
}
