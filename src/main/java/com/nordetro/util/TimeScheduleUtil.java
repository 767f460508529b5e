/*
 * Runs delayed and repeating tasks on one shared scheduled pool. Each method returns the
 * ScheduledFuture so callers can stop the task with cancel.
 */
package com.nordetro.util;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TimeScheduleUtil {
    /**
     * Core size is 8 and every caller shares the pool, so long-running tasks delay others. All
     * delays and intervals here are in milliseconds.
     */
    public static ScheduledExecutorService scheduler = new ScheduledThreadPoolExecutor(8, new DefaultThreadFactory());

    public static boolean cancel(ScheduledFuture tag, boolean isForce) {
        if(tag != null) {
            return tag.cancel(isForce);
        }
        // A null future counts as already cancelled.
        return true;
    }

    public static ScheduledFuture delayOnce(Runnable command, long delayInMillis) {
        return scheduler.schedule(command, delayInMillis, TimeUnit.MILLISECONDS);
    }

    public static ScheduledFuture loopBasedOnCommandFinish(Runnable command, long delayInMillis, long loopInterval) {
        // Fixed delay measures the interval from the end of each run; fixed rate measures it from
        // each start. In both, a run that throws stops all later runs.
        return scheduler.scheduleWithFixedDelay(command, delayInMillis, loopInterval, TimeUnit.MILLISECONDS);
    }

    public static ScheduledFuture loopBasedOnCommandStart(Runnable command, long delayInMillis, long loopInterval) {
        return scheduler.scheduleAtFixedRate(command, delayInMillis, loopInterval, TimeUnit.MILLISECONDS);
    }
}
