/*
 * Builds intents for system screens, ready for startActivity.
 */
package com.torvolor.v2.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 常用系统界面的Intent。带NEW_TASK，可由非Activity的Context启动。
 */
public final class IntentsUtils {

    private IntentsUtils() {
    }

    /**
     * 系统网络设置
     */
    public static Intent newNetWorkSettingIntent() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 拨号界面，号码已填好，由用户确认拨出
     */
    public static Intent newDialNumberIntent(String phoneNumber) {
        // ACTION_DIAL only opens the dialer, so no call permission is needed. The number is joined
        // raw into a tel: URI.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
