package com.torvolor.v2.utils;

import android.text.TextUtils;

public class StringUtil {
    /**
     * 判断当前字符串是否为null
     *
     * @param value
     * @return
     */
    public static boolean isNull(String value) {
        // True for null, for empty text, and for the literal text "null".
        return (TextUtils.isEmpty(value) || "null".equals(value));
    }
}
