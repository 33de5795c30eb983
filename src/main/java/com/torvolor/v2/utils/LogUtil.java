/*
 * Gates logging with a single global level. Each method prints only when logLevel exceeds its own
 * threshold, so lower levels silence the less severe calls first. setLoggingEnabled switches
 * between 6 (everything prints) and 0 (nothing prints). Because logLevel is public, other values
 * can be assigned directly.
 */
package com.torvolor.v2.utils;

import android.util.Log;

/**
 * 应用Log管理类
 *
 */
public class LogUtil {

    private static final int ONLINE_LEVEL = 0; // 上线的logLevel
    private static final int DEBUG_LEVEL = 6; // debug的logLevel

    public static int logLevel = DEBUG_LEVEL; // 初始环境是DEBUG

    public static boolean isDebug() {
        // True for any level above 0, including levels set directly between 0 and 6.
        return logLevel > ONLINE_LEVEL;
    }

    /**
     * 是否打开调试日志
     *
     * @param debuggable
     */
    public static void setLoggingEnabled(boolean debuggable) {
        if (debuggable) {
            logLevel = DEBUG_LEVEL;
        } else {
            logLevel = ONLINE_LEVEL;
        }
    }

    /**
     * system.out日志
     *
     * @param tag
     * @param msg
     */
    public static final void syso(String tag, String msg) {
        // Thresholds used across the class: syso and d need a level above 5, i above 4, w above 3,
        // printStackTrace above 2, and e above 1. Example: setting the level to 4 keeps w,
        // printStackTrace and e but drops d and i.
        if (logLevel > DEBUG_LEVEL - 1) {
            System.out.println("TAG = " + tag + "   " + "Log —> " + ": " + (msg == null ? "msg is null" : msg));
        }
    }

    /**
     * debug 日志
     *
     * @param tag
     * @param msg
     */
    public static final void d(String tag, String msg) {
        if (logLevel > DEBUG_LEVEL - 1) {
            // Null messages are replaced with the text "null" before being passed to Log.
            Log.d(tag, msg == null ? "null" : msg);
        }
    }

    /**
     * info日志
     *
     * @param tag
     * @param msg
     */
    public static final void i(String tag, String msg) {
        if (logLevel > DEBUG_LEVEL - 2) {
            Log.i(tag, msg == null ? "null" : msg);
        }
    }

    /**
     * warming日志
     *
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        if (logLevel > DEBUG_LEVEL - 3) {
            Log.w(tag, msg == null ? "null" : msg);
        }
    }

    /**
     * warming日志
     *
     * @param tag
     * @param thr
     */
    public static final void w(String tag, Throwable thr) {
        if (logLevel > DEBUG_LEVEL - 3) {
            // Only the throwable is logged, with a null message.
            Log.w(tag, (String) null, thr);
        }
    }

    public static void printStackTrace(Throwable throwable) {
        if (logLevel > DEBUG_LEVEL - 4) {
            throwable.printStackTrace();
        }
    }

    /**
     * error日志
     *
     * @param tag
     * @param msg
     */
    public static final void e(String tag, String msg) {
        if (logLevel > DEBUG_LEVEL - 5) {
            Log.e(tag, msg == null ? "null" : msg);
        }
    }

    /**
     * error日志
     *
     * @param tag
     * @param thr
     */
    public static final void e(String tag, Throwable thr) {
        if (logLevel > DEBUG_LEVEL - 5) {
            Log.e(tag, (String) null, thr);
        }
    }

    /**
     * error日志
     *
     * @param tag
     * @param msg
     * @param thr
     */
    public static final void e(String tag, String msg, Throwable thr) {
        if (logLevel > DEBUG_LEVEL - 5) {
            Log.e(tag, msg == null ? "null" : msg, thr);
        }
    }
}
