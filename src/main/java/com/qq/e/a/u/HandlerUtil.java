/*
 * Posts runnables to the main thread through one shared Handler bound to the main Looper, and
 * creates Handlers for the calling thread.
 */
package com.qq.e.a.u;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void post(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Prepares a Looper only when the thread has none, so new Handler() can bind to it; that
     * Looper still needs Looper.loop() to run posts.
     */
    public static Handler newHandler() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        return new Handler();
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
