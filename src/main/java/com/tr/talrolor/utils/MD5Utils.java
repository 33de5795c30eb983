/*
 * Hashes strings or file contents with MD5 and hex-encodes the 16-byte digest. Each call gets a
 * fresh MessageDigest, so calls share no state.
 */
package com.tr.talrolor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5，结果为32位小写十六进制
 */
public class MD5Utils {

    public static String getMD5(String text) {
        // Null input returns "" instead of a hash.
        if (text == null) {
            return "";
        }
        MessageDigest digest = newDigest();
        // Text is encoded as UTF-8 first, so the same string gives the same hash on every device.
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 文件的MD5，读取失败时为""
     */
    public static String getFileMD5(File file) {
        // A null file, a directory or a missing path returns "" without reading anything.
        if (file == null || !file.isFile()) {
            return "";
        }
        MessageDigest digest = newDigest();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int len;
            // Streams 8 KB at a time, so large files are hashed without loading them whole.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff makes the byte unsigned, so byte -1 becomes ff rather than
            // ffffffff; %02x pads 10 to 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
