/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hex.
 */
package com.torvolor.v2.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要计算
 */
public final class EncryptUtil {

    private EncryptUtil() {
    }

    /**
     * 字符串（UTF-8）的MD5，32位小写十六进制
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two hex digits, high half first, so leading zeros are kept; a
                // byte of 0x0a gives "0a". Masking with 0xf drops the sign extension of negative
                // bytes.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
