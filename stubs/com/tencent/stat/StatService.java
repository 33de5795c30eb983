/*
 * Plain stand-in for Tencent MTA's StatService (analytics service, not rebuilt). Written from the
 * app's callers; not the library's code. Nothing is sent anywhere; in debug mode
 * (StatConfig.setDebugEnable) page starts and custom events are logged.
 */
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.Properties;

public class StatService {

    private static final String TAG = "StatService";

    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (StatConfig.isDebugEnable()) Log.d(TAG, "page start: " + activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        if (StatConfig.isDebugEnable()) Log.d(TAG, "event " + eventId + " " + Arrays.toString(args));
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        if (StatConfig.isDebugEnable()) Log.d(TAG, "event " + eventId + " " + properties);
    }
}
