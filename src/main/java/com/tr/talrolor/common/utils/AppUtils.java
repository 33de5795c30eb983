package com.tr.talrolor.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tr.talrolor.MyApplication;
import com.tr.talrolor.utils.PrefUtils;

/**
 * 应用信息：渠道、版本、首次启动
 */
public class AppUtils {
    /**
     * Manifest meta-data that names the channel.
     */
    public static final String CHANNEL_KEY = "CHANNEL";
    /**
     * Written once the app has started; PrefUtils.clear removes it, so the next start counts as
     * the first again.
     */
    private static final String FIRST_START_KEY = "isFirstStart";
    /**
     * The page clears this through jsIsFirstRun after it has shown its first-run content.
     */
    private static final String FIRST_RUN_KEY = "h5_first_run";
    /**
     * The application the answer of isFirstStart was taken for; a new application instance (a new
     * process run) takes it again.
     */
    private static Context sStartedApp;
    private static boolean sFirstStart;

    /**
     * The channel from the manifest meta-data CHANNEL, or "" when there is none.
     */
    public static String getChannelName() {
        Context context = MyApplication.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(metaData.get(CHANNEL_KEY));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * versionName of the installed package, or "" when it has none.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True until the page has called jsIsFirstRun once.
     */
    public static boolean isFirstRun(Context context) {
        return PrefUtils.getInstance(context).getBoolean(FIRST_RUN_KEY, true);
    }

    /**
     * True for the whole of the first run after install (or after the prefs were cleared): the
     * answer is taken on the first call of a run and kept, so every caller of that run sees the
     * same value.
     */
    public static synchronized boolean isFirstStart(Context context) {
        Context app = context.getApplicationContext();
        if (sStartedApp != app) {
            sStartedApp = app;
            PrefUtils prefUtils = PrefUtils.getInstance(context);
            sFirstStart = prefUtils.getBoolean(FIRST_START_KEY, true);
            if (sFirstStart) {
                prefUtils.put(FIRST_START_KEY, false);
            }
        }
        return sFirstStart;
    }
}
