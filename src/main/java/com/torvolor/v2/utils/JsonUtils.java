/*
 * Small JSON helpers that test whether JSON text, objects or arrays hold no entries, unwrap quoted
 * embedded JSON, and serialize objects with Gson.
 */
package com.torvolor.v2.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * 是否为空
	 * 
	 * @param jsonString
	 * @return
	 */
	public static boolean isNull(String jsonString) {
		if (TextUtils.isEmpty(jsonString))
			return true;

		// Text that is not wrapped in braces or brackets keeps this default and counts as null.
		// Text that fails to parse also returns true.
		boolean isNull = true;
		try {
			if (!TextUtils.isEmpty(jsonString)) {
				if (jsonString.startsWith("{") && jsonString.endsWith("}")) {
					JSONObject jsonObject = new JSONObject(jsonString);
					isNull = isNull(jsonObject);
				} else if (jsonString.startsWith("[") && jsonString.endsWith("]")) {
					JSONArray jsonArray = new JSONArray(jsonString);
					isNull = isNull(jsonArray);
				}
			}
		} catch (JSONException localJSONException) {
		}

		return isNull;
	}

	public static boolean isNull(JSONObject jsonObject) {
		return (jsonObject == null) || jsonObject.length() <= 0;
	}

	public static boolean isNull(JSONArray jsonArray) {
		return (jsonArray == null) || jsonArray.length() <= 0;
	}

	/**
	 * 过滤json中的特殊字符
	 * 
	 * @param json
	 * @return
	 */
	public static String filter(String json) {
		// Every occurrence is replaced, including inside ordinary string values. Example: the text
		// "{\"b\":1}" in quotes becomes {"b":1}.
		String replace = json.replace("\"{", "{").replace("}\"", "}");
		return replace.replace("\\\"", "\"");
	}

	/**
	 * javabean转Json
	 * 
	 * @param object
	 * @return
	 */
	public static String toJson(Object object) {
		// A new Gson instance is built on each call.
		return new Gson().toJson(object);
	}
}
