/*
 * Writes debug log lines under one fixed tag, framed by dashes, while the public log switch is on.
 */
package com.jalmevio.tools;

import android.util.Log;

public class LogUtils {
	
	public static final String LOG_TAG = "system.voice";
	public static boolean log = true;
	
	public static void d(String message){
		if(log){
			Log.d(LOG_TAG, "------------------"+message+"-----------------");
		}
	}
}
