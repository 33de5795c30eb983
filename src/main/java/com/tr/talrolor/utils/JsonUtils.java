/*
 * Static helpers for JSON strings: bracket checks and emptiness tests built on org.json,
 * unwrapping of JSON nested in string values, Gson serialization, and reading a text file into one
 * string.
 */
package com.tr.talrolor.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Returns true for empty input, input that is not a JSON object or array,
	 * and empty JSON objects or arrays.
	 */
	public static boolean isEmptyOrNotJson(String json) {
		boolean result = true;
		if (!TextUtils.isEmpty(json)) {
			try {
				// Brackets are checked before parsing, so input with surrounding whitespace such
				// as " {}" is never parsed and counts as empty or not JSON.
				if (json.startsWith("{") && json.endsWith("}")) {
					JSONObject jsonObject = new JSONObject(json);
					result = isNull(jsonObject);
				} else if (json.startsWith("[") && json.endsWith("]")) {
					JSONArray jsonArray = new JSONArray(json);
					result = isNull(jsonArray);
				}
			} catch (JSONException e) {
				// unparsable input keeps the default result
			}
		}
		return result;
	}

	/**
	 * 判别传入的是否是Json格式数据
	 *
	 * @param json
	 *            需要判断的数据
	 * @return 判断结果
	 */
	public static boolean isJsonData(String json) {
		boolean isJson = false;
		if (json != null && json.length() >= 2) {
			// Only the outer braces are checked, not the content: "{x}" passes and an array such
			// as "[1]" fails.
			if (json.startsWith("{") && json.endsWith("}")) {
				isJson = true;
			}
		}
		return isJson;
	}

	public static boolean isNull(JSONObject jsonObject) {
		if (null == jsonObject || jsonObject.length() <= 0) {
			return true;
		}
		return false;
	}

	public static boolean isNull(JSONArray jsonArray) {
		if (null == jsonArray || jsonArray.length() <= 0) {
			return true;
		}
		return false;
	}

	public static String filter(String json) {
		// Unwraps JSON stored as a string value: {"a":"{\"b\":1}"} becomes {"a":{"b":1}} after the
		// three replacements.
		String res = json.replace("\"{", "{");
		res = res.replace("}\"", "}");
		res = res.replace("\\\"", "\"");
		return res;
	}

	public static String toJson(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}

	public static String getJsonFromSD(String path) {
		String res = "";
		FileInputStream f = null;
		try {
			f = new FileInputStream(path);
			BufferedReader bis = new BufferedReader(new InputStreamReader(f));
			while (true) {
				String str = bis.readLine();
				if (str == null) {
					break;
				}
				// Lines are read with the platform default charset and joined without separators,
				// so line breaks are dropped; on failure the method returns whatever was read so
				// far, or "" if nothing was.
				res += str;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

}
