/*
 * Opens the system location-source settings screen. NEW_TASK lets a non-Activity context start it.
 */
package com.torvolor.v2.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 定位相关
 */
public final class GPSUtils {

    private GPSUtils() {
    }

    /**
     * 打开系统的定位（GPS）设置界面
     */
    public static void goGPSSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
