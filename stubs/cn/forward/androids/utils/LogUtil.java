/*
 * Stand-in for cn.forward.androids.utils.LogUtil (not served). Written from the app's callers;
 * not the library's code. Writes to the Android log under the tag "LogUtil".
 */
package cn.forward.androids.utils;

import android.util.Log;

public final class LogUtil {

    private static final String TAG = "LogUtil";

    private LogUtil() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
