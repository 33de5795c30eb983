/*
 * Hands native results back to a WebView page by loading a javascript: URL that calls a page
 * function. For example, callback onPdf with path /x/a.pdf loads javascript:onPdf("/x/a.pdf").
 * Most methods take the function name from the caller or the Intent; downBookCallback uses
 * AppConfig.CALLBACK, and two methods use fixed names. Values passed through JSONObject.quote
 * arrive as JavaScript strings, while raw values must already be valid script, such as JSON.
 * setPaddingTop instead injects a script that pads the page by the status bar height.
 */
package com.tr.talrolor.web.script;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.utils.PrefUtils;

import org.json.JSONObject;

import java.lang.reflect.Field;

public final class JsCallBcak
{

	/**
	 * @Title: getImageCallback
	 * @Description: 获取像机和相册的Uri 后返回给Js
	 * @param @param webview
	 * @param @param data
	 * @return void
	 * @throws
	 */
	public static void getImageCallback(Context mContext, WebView webview, Intent data)
	{
		// The value from PrefUtils is inserted unquoted, so it must already be a script
		// expression.
		String result = PrefUtils.getInstance(mContext).getImageBate64(data.getStringExtra("lists"));

		String callback = data.getStringExtra("callback");
		Log.d("base", callback);

		Log.d("base", result);

		String CALLBACK = "javascript:" + callback + "(" + result + ")";
		webview.loadUrl(CALLBACK);
	}

	/**
	 * @Title: getUpLoadCallback
	 * @Description: 上传之后的返回
	 * @param @param webview
	 * @param @param callback 要调用的js
	 * @param @param data 要返回的数据
	 * @return void
	 * @throws
	 */
	public static void getUpLoadCallback(WebView webview, String callback, String data)
	{
		LogUtils.i("getUpLoadCallback------" + data);
		// data is inserted unquoted, so JSON text arrives in the page as an object, not a string.
		String CALLBACK = "javascript:" + callback + "(" + data + ")";
		webview.loadUrl(CALLBACK);
	}

	/**
	 * @Title: getNewImageCallback
	 * @Description: 返回图片路径
	 * @param @param webview
	 * @param @param data
	 * @return void
	 * @throws
	 */
	public static void getNewImageCallback(WebView webview, Intent data)
	{
		String result = data.getStringExtra("lists");
		String callback = data.getStringExtra("callback");

		LogUtils.json(result);

		LogUtils.i("getNewImageCallback------" + callback);
		String CALLBACK = "javascript:" + callback + "(" + result + ")";
		webview.loadUrl(CALLBACK);
	}

	/**
	 * @Title: createPdfCallback
	 * @Description: 返回pdf的路径
	 * @param @param webview
	 * @param @param data
	 * @return void
	 * @throws
	 */
	public static void createPdfCallback(WebView webview, Intent data)
	{
		String path = data.getStringExtra("path");
		String callback = data.getStringExtra("callback");

		LogUtils.i("getPDFCallback------" + callback);
		LogUtils.i("getPDFCallbackdata------" + path);
		String CALLBACK = "javascript:" + callback + "(" + JSONObject.quote(path) + ")";
		webview.loadUrl(CALLBACK);
	}

	public static void synchroBookCallback(WebView webview, String callback)
	{
		String CALLBACK = "javascript:" + callback + "()";
		webview.loadUrl(CALLBACK);
	}

	public static void downBookCallback(WebView webview, String id)
	{
		// The log line wraps the id in single quotes, while the loaded URL uses JSON quoting.
		LogUtils.d("javascript:" + AppConfig.CALLBACK + "('" + id + "')");
		String CALLBACK = "javascript:" + AppConfig.CALLBACK + "(" + JSONObject.quote(id) + ")";
		webview.loadUrl(CALLBACK);
	}

	/**
	 * 
	 * @Description: 手势密码的回调
	 * @param webview
	 * @param callback
	 *            js回调函数名称
	 * @param password
	 *            手势密码
	 * @throws
	 */
	public static void jsGestrueCallback(WebView webview, String callback, String password)
	{
		// Only the callback name with '***' is logged; the password itself goes only into the URL.
		LogUtils.a("dev-javascript:", "" + callback + "('***')");
		String CALLBACK = "javascript:" + callback + "(" + JSONObject.quote(password) + ")";
		webview.loadUrl(CALLBACK);
	}

	public static void chooseContactCallback(WebView webview, Intent data)
	{
		String result = data.getStringExtra("result");

		String callback = data.getStringExtra("callback");

		Log.d("base", "javascript:" + callback + "(" + result + ")");

		// The log shows result unquoted, but the page receives it as a quoted string.
		String CALLBACK = "javascript:" + callback + "(" + JSONObject.quote(result) + ")";

		webview.loadUrl(CALLBACK);
	}


	public static void paySuccessCallback(WebView webview, String param)
	{
		// Calls the page's fixed cbStartPay function, not one the caller chooses.
		String method = "javascript:cbStartPay(" + JSONObject.quote(param) + ")";

		Log.d("base", method);

		webview.loadUrl(method);
	}


	public static void hideKeyBoardCallback(WebView webview)
	{
		String method = "javascript:closeBottom()";

		webview.loadUrl(method);
	}
	

	/**
	 * 按状态栏高度给页面设置顶部内边距
	 */
	public static void setPaddingTop(WebView webview)
	{
		if ("tradb3".equals("tradb3"))
		{
			int sStatusBarHeight = 0;
			// From KITKAT on, the height is read from the internal status_bar_height dimension
			// found by reflection. On older versions or any failure it stays 0, and the padding
			// becomes 0px.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				try
				{

					Class<?> clazz = Class.forName("com.android.internal.R$dimen");

					Field field = clazz.getField("status_bar_height");

					int resId = Integer.parseInt(field.get(clazz.newInstance()).toString());
					sStatusBarHeight = webview.getContext().getResources().getDimensionPixelSize(resId);
				}

				catch (Throwable ignored)
				{
					ignored.printStackTrace();
				}
			}

			final float scale = webview.getContext().getResources().getDisplayMetrics().density;
			// Converts device pixels to CSS pixels: 72 px at density 3.0 gives 24.
			sStatusBarHeight = (int) (sStatusBarHeight / scale);



			// Referring to _adb throws only when the page defines no such global, and only then
			// does the catch set the html padding-top. Pages that define _adb are left unchanged.
			String strjs = "function changeTop(){" + "try{" + "if(_adb){}" + "}" + "catch (e){" + "document.getElementsByTagName('html')[0].style.paddingTop='" + sStatusBarHeight + "px';" + "}" + "}" + "changeTop();";
			webview.loadUrl("javascript:" + strjs);


		}
	}
}
