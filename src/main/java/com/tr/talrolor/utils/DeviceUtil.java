/*
 * Reads device facts: the model string, this package's version name and a device identifier. The
 * version and identifier methods turn a failure or null into "" instead of throwing.
 */
package com.tr.talrolor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtil {

    /**
     * 手机型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 应用版本名，取不到时为""
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks only for basic package info; a null versionName also maps to "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 设备标识：有电话权限时为IMEI，否则为ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEIDeviceId(Context context) {
        String deviceId = null;
        // getDeviceId throws a SecurityException without the phone permission; any exception is
        // swallowed so the fallback below applies.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            // no READ_PHONE_STATE, or not readable on this system
        }
        // An empty or missing IMEI, as on devices without telephony, falls back to ANDROID_ID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId == null ? "" : deviceId;
    }
}
