/*
 * Collects a status bar color, a navigation bar color and a dark-icon choice, then applies them to
 * the activity's window in one init() call; nothing touches the window before init(). Without a
 * status bar color, the bar turns transparent and the layout flags let content extend beneath it.
 */
package com.tr.talrolor.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏、导航栏设置：StatusBarUtils.with(activity).setColor(..).setNavigationBarColor(..).init()
 * Without setColor the status bar is transparent and the content is laid out under it (the web
 * pages read its height through getStatusBarHeight).
 */
public class StatusBarUtils {

    private final Activity mActivity;
    /**
     * Nullable so that "not set" differs from every int color, including 0 (Color.TRANSPARENT);
     * null selects the transparent, draw-under mode in init().
     */
    private Integer mColor;
    private Integer mNavigationBarColor;
    private boolean mBlackTextMode;

    private StatusBarUtils(Activity activity) {
        mActivity = activity;
    }

    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }

    public StatusBarUtils setColor(int color) {
        mColor = color;
        return this;
    }

    public StatusBarUtils setNavigationBarColor(int color) {
        mNavigationBarColor = color;
        return this;
    }

    /**
     * 状态栏文字、图标为黑色（6.0及以上）
     */
    public StatusBarUtils setBlackTextMode(boolean blackTextMode) {
        mBlackTextMode = blackTextMode;
        return this;
    }

    public void init() {
        // Below API 21 the window has no status or navigation bar color setters, so init() does
        // nothing there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window must draw system bar backgrounds and must not be translucent, or the colors
        // set below have no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // Starts from the decor view's current flags so bits set elsewhere survive; with a color
        // set, layout flags already present stay on.
        int flags = decorView.getSystemUiVisibility();
        if (mColor != null) {
            window.setStatusBarColor(mColor);
        } else {
            window.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (mNavigationBarColor != null) {
            window.setNavigationBarColor(mNavigationBarColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mBlackTextMode) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Clearing is needed because the flags come from the decor view, where dark icons
                // may already be on.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(flags);
    }
}
