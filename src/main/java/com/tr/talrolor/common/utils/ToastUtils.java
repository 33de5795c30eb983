/*
 * Shows toasts from any thread. Each public method wraps its work in a Runnable and hands it to
 * runOnMain, which runs it at once on the main thread or posts it to MAIN from any other thread.
 * showShort makes a new toast on each call, while showSingleToast shares sToast.
 */
package com.tr.talrolor.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tr.talrolor.MyApplication;

/**
 * Toasts. Calls from a background thread are moved to the main thread.
 */
public class ToastUtils {
    /**
     * Bound to the main looper, so whatever is posted here runs on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The one toast showSingleToast reuses, so quick repeats replace the text instead of queueing.
     */
    private static Toast sToast;

    public static void showShort(final Context context, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showShort(Context context, int resId) {
        showShort(context, context.getString(resId));
    }

    public static void showSingleToast(final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // sToast is read and written only inside this runnable, and so only on the main
                // thread, which is why it needs no locking.
                if (sToast == null) {
                    sToast = Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT);
                } else {
                    sToast.setText(message);
                }
                sToast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // Comparing loopers tells whether the caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
