/*
 * Asks NotificationManagerCompat whether this app's notifications are allowed, returning false
 * when the user has blocked them.
 */
package com.tr.talrolor.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtil {

    /**
     * 通知权限是否打开
     */
    public static boolean notificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
