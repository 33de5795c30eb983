/*
 * Uncaught-exception handler that, on a crash, shows a short toast and then kills the process. If
 * more than one activity is tracked, it first schedules a broadcast to StartAppReceiver one second
 * later. Creating an instance is enough, because the constructor registers it as the default
 * handler for all threads.
 */
package com.torvolor.v2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvolor.v2.utils.ActivityManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 在Application 的onCreate中注册一个该类的实例， 如果app发生崩溃情况，系统将会立刻重新启动
 */
public class RebootThreadExceptionHandler implements Thread.UncaughtExceptionHandler {

	private String hintText = "程序崩溃了，即将重新启动...";

	private Context context;

	public RebootThreadExceptionHandler(final Context context, String hintText) {
		this.context = context;
		// A null or empty argument keeps the default hint.
		if (!TextUtils.isEmpty(hintText))
			this.hintText = hintText;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public RebootThreadExceptionHandler(final Context context) {
		this(context, null);
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		if (!TextUtils.isEmpty(hintText)) {
			// The toast runs on a fresh thread with its own Looper, because the crashing thread
			// cannot be relied on to pump messages.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					Toast.makeText(context, hintText, Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			}).start();
			try {
				// Gives the toast about a second to appear before the process is killed.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// 执行重启操作
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		Calendar calendar = new GregorianCalendar();
		calendar.add(Calendar.SECOND, 1);
		// 当前界面大于1个，则通过发送广播重启
		if (ActivityManager.getInstance().getActivityCount() > 1) {
			// The alarm is held by the system and outlives the killed process, so the receiver
			// fires about one second after the crash.
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					PendingIntent.getBroadcast(context, 0, new Intent(context, StartAppReceiver.class), 0));
		}

		// With one tracked activity or none, no restart is scheduled and the app simply ends.
		android.os.Process.killProcess(android.os.Process.myPid());

	}
}
