package app.util2;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorUtils {

    /**
     * Eight core threads with an unbounded queue: at most eight tasks run at once, the rest wait.
     */
    public static ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(8, new NamedThreadFactory());

    /**
     * 取消定时器
     *
     * @param sf                定时任务
     * @param mayInterruptIfRunning 是否立即中断当前正在运行的任务
     * @return 取消是否成功（如果任务已经执行完毕则返回false）
     */
    public static boolean cancelFuture(ScheduledFuture sf, boolean mayInterruptIfRunning) {
        // A null future counts as cancelled.
        if (sf != null) {
            return sf.cancel(mayInterruptIfRunning);
        }

        return true;
    }

    /**
     * 定时任务
     *
     * @param r                   runnable
     * @param delay               延迟、毫秒
     */
    public static ScheduledFuture schedule(Runnable r, long delay) {
        return executor.schedule(r, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * 定时任务
     *
     * @param r                   runnable
     * @param initialDelay        初次执行的延迟
     * @param period              循环、毫秒
     */
    public static ScheduledFuture scheduleAtFixedRate(Runnable r, long initialDelay, long period) {
        // Runs never overlap; a late run delays the next, and a thrown exception stops all later
        // runs.
        return executor.scheduleAtFixedRate(r, initialDelay, period, TimeUnit.MILLISECONDS);
    }

}
