package com.tr.talrolor.common.utils;

/**
 * 字符串工具
 */
public class StringUtils {
    /**
     * Simple name, e.g. "MainFragment"; screens use it as their event and request tag.
     */
    public static String getClassName(Class<?> clazz) {
        return clazz.getSimpleName();
    }
}
