/*
 * Reads the screen width and height in pixels from the context's DisplayMetrics. Nothing is
 * cached, so each call sees the current values.
 */
package com.tr.talrolor.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
