package com.nordetro.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    /**
     * Bound to the main thread's looper at class load, so post, postDelayed and removeCallbacks
     * all act on the main thread's queue.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler newHandler(){
        // A thread without a looper gets one prepared here because Handler() needs the calling
        // thread's looper; its messages run only once that thread calls Looper.loop().
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
         return new Handler();
    }

    public static void post(Runnable runnable){
        mainHandler.post(runnable);
    }

    public static void post(Runnable runnable, long durationMillis){
        mainHandler.postDelayed(runnable,durationMillis);
    }

    public static void postDelayed(Runnable runnable,long time){
        mainHandler.postDelayed(runnable, time);
    }

    public static void removeCallbacks(Runnable runnable){
        mainHandler.removeCallbacks(runnable);
    }
}
