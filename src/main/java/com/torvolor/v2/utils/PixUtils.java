/*
 * Converts dp to whole pixels by screen density, from a context's resources or the system's.
 */
package com.torvolor.v2.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp与px换算
 */
public final class PixUtils {

    private PixUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        return dip2px(context.getResources(), dpValue);
    }

    /**
     * 按系统屏幕密度换算，无需Context
     */
    public static int dip2px(float dpValue) {
        return dip2px(Resources.getSystem(), dpValue);
    }

    private static int dip2px(Resources res, float dpValue) {
        // Adding 0.5 before truncating rounds non-negative values to the nearest pixel; 10 dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * res.getDisplayMetrics().density + 0.5f);
    }
}
