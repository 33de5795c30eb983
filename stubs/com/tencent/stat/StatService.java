/*
 * Plain stand-in for Tencent MTA's StatService (analytics service, not rebuilt). Written from the
 * app's callers; not the library's code. Nothing is sent anywhere: custom events are kept in
 * memory (events()), and in debug mode (StatConfig.setDebugEnable) page starts and custom events
 * are logged.
 */
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class StatService {

    private static final String TAG = "StatService";
    private static final List<String> events = new ArrayList<String>();

    /** The custom events counted so far, each as "id" plus " " and its properties when it has any. */
    public static synchronized List<String> events() {
        return new ArrayList<String>(events);
    }

    private static synchronized void keep(String event) {
        events.add(event);
    }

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
        keep(args.length == 0 ? eventId : eventId + " " + Arrays.toString(args));
        if (StatConfig.isDebugEnable()) Log.d(TAG, "event " + eventId + " " + Arrays.toString(args));
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        keep(eventId + " " + new java.util.TreeMap<Object, Object>(properties));
        if (StatConfig.isDebugEnable()) Log.d(TAG, "event " + eventId + " " + properties);
    }
}
