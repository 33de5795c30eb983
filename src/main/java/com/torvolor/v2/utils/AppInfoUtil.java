/*
 * Reads the app's package name, the current process name and whether a process is in the
 * foreground. The process methods search the system's running-process list, and treat a missing
 * service or an absent list as no result.
 */
package com.torvolor.v2.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * 应用包名、进程名以及是否处于前台
 */
public final class AppInfoUtil {

    private AppInfoUtil() {
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 当前进程名，取不到时为null
     */
    public static String getAppProcessName(Context context) {
        int pid = Process.myPid();
        // The current process is found by its pid in the running list.
        List<android.app.ActivityManager.RunningAppProcessInfo> processes = runningProcesses(context);
        if (processes != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // On Android P and later, the platform's own process name is the fallback when the list is
        // null or has no entry for this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * 指定包名的进程是否在前台
     */
    public static boolean isAppOnTop(Context context, String packageName) {
        List<android.app.ActivityManager.RunningAppProcessInfo> processes = runningProcesses(context);
        if (processes == null) {
            return false;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
            // Only a process whose name equals packageName counts. A secondary process named like
            // "package:suffix" never matches.
            if (packageName.equals(info.processName)
                    && info.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private static List<android.app.ActivityManager.RunningAppProcessInfo> runningProcesses(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? null : am.getRunningAppProcesses();
    }
}
