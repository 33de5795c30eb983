/*
 * Central static configuration. It picks the server host from PATTERN among four string resources,
 * derives BASE_URL and BASE_HOST_URL from a stored "ServerUrl" preference or from that host, and
 * offers a chunked debug logger and a builder for version-table SQL. Its static fields read
 * resources and preferences through MyApplication.getInstance(), so the class may be touched only
 * after MyApplication.onCreate has stored the instance. Static fields initialize in textual order,
 * so HOST is set before getBaseHost reads it.
 */
package com.tr.talrolor;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.tr.talrolor.utils.PrefUtils;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class AppConfig {
	public static boolean LOCALMODE = false;// 是否读本地图片模式
	public static final int PATTERN = 3;// 0:debug，1:预生产，2:开发，3:正式
	/**
	 * With PATTERN at 3, getPattern returns the host_release resource.
	 */
	public static final String HOST = getPattern(PATTERN, MyApplication.getInstance().getResources().getString(R.string.host_debug), MyApplication.getInstance().getResources().getString(R.string.host_preproduction),
			MyApplication.getInstance().getResources().getString(R.string.host_dev), MyApplication.getInstance().getResources().getString(R.string.host_release));
	public static final String PDF = "PDF";
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String ISUNZIP = "isUnZip_";
	/**
	 * This field and the next each call getBaseHost, so the preference is read twice.
	 * DEVELOPER_MODE is still false at this point, so the log call inside getBaseHost prints
	 * nothing.
	 */
	public static String BASE_URL = getBaseHost();// 接口主地址
	public static String BASE_HOST_URL = getBaseHost() + "/qrfa/qrfapi";
	// 前台开发者模式
	public static boolean DEVELOPER_MODE = false;
	/**
	 * 属性服务
	 */
	public static String componentschemas = "saas_componentsSchema";
	/**
	 * 智能书本属性
	 */
	public static String productschemas = "saas_productInfo";
	/**
	 * 教案属性
	 */
	public static String planbookschemas = "productbook";
	/**
	 * 书本属性
	 */
	public static String bookschemas = "saas_bookSchema";

	public static boolean isNetworkValid = true;

	public static String CALLBACK = "";

	/**
	 * 开发者模式下输出日志，超过1000字符时分段输出
	 */
	public static void SystemOut(String key, Object message) {
		// Prints only in developer mode, and message must be non-null. A message over 1000
		// characters is cut into 1000-character pieces, and only the first piece carries the key.
		// For 2500 characters the loop runs i=0..2 and prints key-[0,1000), [1000,2000) and
		// [2000,2500). For exactly 2000 characters the third pass prints nothing.
		if (DEVELOPER_MODE) {
			if (message.toString().length() > 1000) {
				for (int i = 0; i < message.toString().length() / 1000 + 1; i++) {
					if (message.toString().length() > i * 1000) {
						if (message.toString().length() > ((i + 1) * 1000)) {
							if (i == 0) {
								System.out.println(key + "-" + message.toString().substring(i * 1000, ((i + 1) * 1000)));
							} else {
								System.out.println(message.toString().substring(i * 1000, ((i + 1) * 1000)));
							}
						} else {
							System.out.println(message.toString().substring(i * 1000, message.toString().length()));
						}
					}
				}
			} else {
				// Short messages get the fixed "base-" prefix; the key is not used here.
				System.out.println("base-" + message.toString());
			}
		}
	}

	public static void SystemOut(Object message) {
		SystemOut("BaseLog", message);
	}

	/**
	 * 通过模块参数来设置获得的URL
	 * @return
	 */
	public static String getPattern(int pattern, String debugUrl, String preUrl, String devUrl, String releaseUrl) {
		// Any pattern outside 0–3 falls through to default and returns this empty string.
		String URL = "";
		switch (pattern) {
			case 0:// debug
				URL = debugUrl;
				break;
			case 1:// 预生产
				URL = preUrl;
				break;
			case 2:// 开发
				URL = devUrl;
				break;
			case 3:// 正式，上线
				URL = releaseUrl;
				break;
			default:
				break;
		}
		return URL;
	}

	/**
	 * 设置不同环境的主机地址
	 * @return
	 */
	public static String getBaseHost() {
		String BASE_URL = "";
		String ServerUrl = PrefUtils.getInstance(MyApplication.getInstance()).getString("ServerUrl");
		SystemOut("ServerUrl--" + ServerUrl);
		// An empty preference or the literal string "null" falls back to HTTPS plus HOST. Any
		// other stored value is used verbatim, so it must carry its own scheme.
		if (TextUtils.isEmpty(ServerUrl) || "null".equals(ServerUrl)) {
			BASE_URL = "https://" + HOST;
		} else {
			BASE_URL = ServerUrl;
		}

		return BASE_URL;
	}

	public static String getVersionSql(String tenantCode, String serviceCode,
			String vs) {
		String vsSQL = "";
		// The table name is wrapped in double quotes with inner quotes doubled, so tenant a"b
		// becomes "versionManagement_a""b". The values are turned into single-quoted literals by
		// sqlEscapeString.
		String table = quoteIdentifier("versionManagement_" + tenantCode);
		// Version "0" is stored as is; any other value gets a prefix, so vs "3" writes
		// ('svc','Vs:3'). REPLACE INTO overwrites a row that clashes on a unique key, and the two
		// values fill the table's columns by position.
		if ("0".equals(vs)) {
			vsSQL = "replace into " + table
					+ "  values(" + DatabaseUtils.sqlEscapeString(String.valueOf(serviceCode)) + ","
					+ DatabaseUtils.sqlEscapeString(String.valueOf(vs)) + ")";
		} else {
			vsSQL = "replace into " + table
					+ "  values(" + DatabaseUtils.sqlEscapeString(String.valueOf(serviceCode)) + ","
					+ DatabaseUtils.sqlEscapeString("Vs:" + vs) + ")";
		}
		return vsSQL;
	}

	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	public static boolean needRefresh = false;

}
