/*
 * NO_WRAP keeps the output on one line, with no line breaks.
 */
package com.torvolor.v2.utils;

/**
 * Base64编码（标准字母表，不换行），用于上传图片
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
