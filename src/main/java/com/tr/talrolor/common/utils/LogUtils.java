package com.tr.talrolor.common.utils;

import com.tr.talrolor.AppConfig;

/**
 * 日志输出类
 */
public class LogUtils {
	/**
	 * Every method, whatever its level name, forwards to the same AppConfig.SystemOut call, so the
	 * level does not change how output is written. Single-argument methods use this tag.
	 */
	public static final String TAG = "ADB_LOG";

	private static String buildMsg(String msg) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("");
		buffer.append(msg);
		return buffer.toString();
	}
	/**
	 * output info log
	 *
	 * @param msg
	 */
	public static void i(String msg) {
			AppConfig.SystemOut(TAG, msg);
	}
	/**
	 * output error log
	 *
	 * @param msg
	 */
	public static void e(String msg) {
		AppConfig.SystemOut(TAG, msg);
	}
	/**
	 * output warning log
	 *
	 * @param msg
	 */
	public static void w(String msg) {
		AppConfig.SystemOut(TAG, msg);
	}
	/**
	 * output debug log
	 *
	 * @param msg
	 */
	public static void d(String msg) {
		AppConfig.SystemOut(TAG, msg);
	}
	/**
	 * output assert log
	 *
	 * @param msg
	 */
	public static void a(String msg) {
		AppConfig.SystemOut(TAG, msg);
	}
	/**
	 * output verbose log
	 *
	 * @param msg
	 */
	public static void v(String msg) {
		AppConfig.SystemOut(TAG, msg);
	}
	/**
	 * output json log
	 *
	 * @param msg
	 */
	public static void json(String msg) {
		// No JSON formatting is done; the string is passed through unchanged.
		AppConfig.SystemOut(TAG, msg);
	}

	/**
	 * output info log
	 *
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag, String msg) {
		// The two-argument overloads use the caller's tag instead of TAG.
		AppConfig.SystemOut(tag, msg);
	}
	/**
	 * output debug log
	 *
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg) {
		AppConfig.SystemOut(tag, msg);
	}
	/**
	 * output assert log
	 *
	 * @param tag
	 * @param msg
	 */
	public static void a(String tag, String msg) {
		AppConfig.SystemOut(tag, msg);
	}
	/**
	 * output error log
	 *
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg) {
		AppConfig.SystemOut(tag, msg);
	}
	/**
	 * output verbose log
	 *
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag, String msg) {
		AppConfig.SystemOut(tag, msg);
	}
	/**
	 * output warning log
	 *
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag, String msg) {
		AppConfig.SystemOut(tag, msg);
	}
	/**
	 * output json log
	 *
	 * @param tag
	 * @param msg
	 */
	public static void json(String tag, String msg) {
		AppConfig.SystemOut(tag, msg);
	}
}
