/*
 * Runs tasks on the main thread through one static Handler bound to the main Looper.
 */
package com.tr.talrolor.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行任务
 */
public class AppHandler {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the task runs at once, synchronously; from any other thread it is
        // queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }

    public static void runOnUiThreadDelay(Runnable runnable, long delayMillis) {
        // Always queued, even when called from the main thread.
        sHandler.postDelayed(runnable, delayMillis);
    }
}
