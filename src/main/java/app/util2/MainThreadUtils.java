package app.util2;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper()); //主线程handler

    /**
     * 在子线程中创建出来的Handler
     * @return handler
     */
    public static Handler newLooperHandler() {
        // Looper.prepare may run only once per thread, hence the check; the caller must still call
        // Looper.loop() for messages to be delivered.
        if(Looper.myLooper() == null) {
            Looper.prepare();
        }
        return new Handler();
    }

    /**
     * 在主线程中运行
     * @param r 逻辑
     */
    public static void runOnMainThread(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * 延迟在主线程中运行
     * @param r 逻辑
     * @param delay 延时
     */
    public static void runDelayedOnMainThread(Runnable r, long delay) {
        // Delay is in milliseconds; behaves the same as postDelayedOnMainThread.
        mainHandler.postDelayed(r, delay);
    }

    /**
     * 延迟在主线程中运行
     * @param r 逻辑
     * @param delay 延迟
     */
    public static void postDelayedOnMainThread(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }
}
