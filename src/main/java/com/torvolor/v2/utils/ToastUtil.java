/*
 * Shows toasts through one shared Toast, so a new message replaces the current one instead of
 * queueing behind it. Calls made off the UI thread are posted to it through AppHandler. Text and
 * custom-view shows share the singleton, and the flag records which kind it currently is.
 */
package com.torvolor.v2.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.torvolor.v2.AppHandler;
import com.torvolor.v2.MyApplication;

public class ToastUtil {

    private static Toast singleToast;

    private static boolean singleToastHasCustomView;

    public static void showCommonToast() {
        if (!AppHandler.isUIMainThread(Thread.currentThread().getId())) {
            AppHandler.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });
        }
    }

    private static void showCommToast(String tip, int duration) {
        Toast mToast = Toast.makeText(MyApplication.getInstance(), tip, duration);
        // A new toast is built on each call instead of the shared singleton.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 对外公布Toast，使用单例避免多次弹吐丝
     *
     * @param tip
     */
    public synchronized static Toast showSingleToast(final String tip) {
        return showSingleToast(tip, Toast.LENGTH_SHORT);
    }

    /**
     * When called off the UI thread, the show is only posted, so the returned toast can be the
     * previous instance or null.
     */
    public synchronized static Toast showSingleToast(final String tip, final int duration) {
        if (AppHandler.isUIMainThread(Thread.currentThread().getId())) {
            show(tip, duration);
        } else {
            AppHandler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(tip, duration);
                }
            });
        }
        return singleToast;
    }

    private static void show(final String tip, final int duration) {
        // A toast that was showing a custom view is rebuilt with makeText, because setText works
        // only on toasts whose view came from makeText.
        if (singleToast == null || singleToastHasCustomView) {
            singleToast = Toast.makeText(MyApplication.getInstance(), tip, duration);
            singleToast.setGravity(Gravity.CENTER, 0, 0);
            singleToastHasCustomView = false;
        }

        // setText updates the reused toast, so a fresh message replaces the one already on screen.
        singleToast.setText(tip);
        singleToast.show();
    }

    public synchronized static Toast showSingleToast(final View toastContetView) {
        return showSingleToast(toastContetView, Toast.LENGTH_SHORT);
    }

    /**
     * Shares the same singleton as the text overloads. A custom view stays set on it until the next text show.
     */
    public synchronized static Toast showSingleToast(final View toastContetView, final int duration) {
        if (AppHandler.isUIMainThread(Thread.currentThread().getId())) {
            showWithCustomView(toastContetView, duration);
        } else {
            AppHandler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWithCustomView(toastContetView, duration);
                }
            });
        }
        return singleToast;
    }

    private static void showWithCustomView(View toastContetView, int duration) {
        if (singleToast == null) {
            // If no toast exists yet, it is created with the application context. Later text shows
            // replace this instance with a text toast.
            singleToast = new Toast(MyApplication.getInstance());
            singleToast.setGravity(Gravity.CENTER, 0, 0);
        }
        singleToast.setView(toastContetView);
        singleToastHasCustomView = true;
        singleToast.show();
    }

}
