/*
 * Reopens the app at GuideActivity whenever the broadcast arrives, without reading anything from
 * the intent.
 */
package com.torvolor.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvolor.v2.ui.pages.GuideActivity;

/**
 * 崩溃重启广播：RebootThreadExceptionHandler 用 AlarmManager 定时发出，收到后从启动页重新打开应用。
 */
public class StartAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MyApplication.startApp(context, GuideActivity.class);
    }
}
