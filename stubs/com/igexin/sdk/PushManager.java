/*
 * Plain stand-in for the Getui push SDK's PushManager (push service, not rebuilt). Written from
 * the app's callers; not the library's code. No server is reached and no message ever arrives.
 * A client id is made once per install and kept in the app's preferences. initialize hands it to
 * the app the way the push service would: a broadcast to the app's own receiver with action
 * "com.igexin.sdk.action." + the PUSH_APPID meta-data (else the package name), extras
 * action=10002 and clientid; registerPushIntentService starts the given GTIntentService with it.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    /** The action value of the client-id broadcast. */
    public static final int GET_CLIENTID = 10002;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialize(context, null);
    }

    /** Starts "the push service"; userServiceClass names the app's own push service. */
    public void initialize(Context context, Class<?> userServiceClass) {
        Intent intent = new Intent("com.igexin.sdk.action." + appId(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", GET_CLIENTID);
        intent.putExtra("clientid", getClientid(context));
        context.sendBroadcast(intent);
    }

    /** The app's GTIntentService subclass receives the client id. */
    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
        if (intentServiceClass == null || !GTIntentService.class.isAssignableFrom(intentServiceClass)) return;
        Intent intent = new Intent(context, intentServiceClass);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context));
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot start " + intentServiceClass.getName(), e);
        }
    }

    /** This install's client id, made on first use. */
    public String getClientid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("igexin_push", Context.MODE_PRIVATE);
        String cid = prefs.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", cid).apply();
        }
        return cid;
    }

    /** The receipt for a pushed message goes to the push server, which is not here: false. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        Log.w(TAG, "no push server; feedback " + actionid + " for task " + taskid + " not sent");
        return false;
    }

    private static String appId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object id = meta == null ? null : meta.get("PUSH_APPID");
            if (id != null) return String.valueOf(id);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
        }
        return context.getPackageName();
    }
}
