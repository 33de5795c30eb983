/*
 * Suppresses clicks that arrive within 800 ms of the previous click. lastClickTime is static, so
 * all wrapped listeners share it, and a click on one view can block a click on another.
 */
package com.torvolor.v2.utils;

import android.view.View;

/**
 * 处理连续点击的包装器
 *
 */
public abstract class OnClickListenerWrapper implements View.OnClickListener {
    protected abstract void onSingleClick(View v);

    private static long lastClickTime;

    @Override
    public void onClick(View v) {
        if (!isFastDuplicateClick()) {
            onSingleClick(v);
        }
    }

    protected boolean isFastDuplicateClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The time is updated even on a blocked click. Example: taps at 1000, 1500 and 2400 ms:
        // 1500 is dropped, and 2400 passes because it is 900 ms after 1500. A non-positive gap
        // passes.
        if (0 < timeD && timeD < 800) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
