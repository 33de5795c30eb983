/*
 * Holds a single Handler bound to the main Looper, made when the class loads, to which both run
 * methods post work, now or after a delay, plus a check that compares a thread id with the main
 * thread's id.
 */
package com.torvolor.v2;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler：判断当前是否UI主线程，以及把任务（可延迟）投递到主线程执行。
 */
public final class AppHandler {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private AppHandler() {
    }

    /**
     * @param threadId 待判断的线程id，通常为Thread.currentThread().getId()
     */
    public static boolean isUIMainThread(long threadId) {
        return Looper.getMainLooper().getThread().getId() == threadId;
    }

    public static void runOnUiThread(Runnable r) {
        UI_HANDLER.post(r);
    }

    /**
     * @param delayMillis 延迟的毫秒数
     */
    public static void runOnUiThreadDelay(Runnable r, int delayMillis) {
        UI_HANDLER.postDelayed(r, delayMillis);
    }
}
