/*
 * String helpers: an emptiness test that also treats the literal text "null" as empty, and a flat
 * conversion of a JSON object string into a map.
 */
package com.tr.talrolor.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StringUtil {

    /**
     * 判断字符串是否为空，文本"null"也算空
     */
    public static boolean isNull(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value);
    }

    /**
     * 把JSON对象转成Map：true/false为Boolean，数字为Integer/Long/Double，其余按JSON的类型
     * 无法解析时返回空Map
     */
    public static Map<String, Object> getMapForJson(String jsonStr) {
        Map<String, Object> valueMap = new HashMap<>();
        if (isNull(jsonStr)) {
            return valueMap;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values stay as JSONObject.get returns them: nested objects and arrays are not
                // converted, and JSON null becomes JSONObject.NULL.
                valueMap.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valueMap;
    }
}
