/*
 * Measures and empties the app's internal and external cache directories. Sizes come from a
 * recursive walk of the tree. Clearing deletes each child through FileUtils.deleteFile, so the
 * cache directories themselves stay in place.
 */
package com.torvolor.v2.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存：内部与外部缓存目录的大小统计与清理
 */
public final class DataCleanManager {

    private DataCleanManager() {
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * 外部缓存目录，无外部存储时为null
     */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * 目录（或文件）的总字节数，null或不存在为0
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, so its length is counted directly.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * 字节数转为易读的大小，如 0K、512.00KB、1.50MB、2.00GB
     */
    public static String getFormatSize(double size) {
        // Each unit is tried in turn until the value drops below 1024. For example, 1536 bytes
        // gives 1.5 KB, shown as "1.50KB". Anything under 1024 bytes shows as "0K".
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return round(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return round(mb) + "MB";
        }
        double tb = gb / 1024;
        if (tb < 1) {
            return round(gb) + "GB";
        }
        return round(tb) + "TB";
    }

    private static String round(double v) {
        // BigDecimal rounds half-up to two places, and toPlainString never uses exponent notation.
        return new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 清除内部缓存目录的内容（目录本身保留）
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void cleanExternalCache(Context context) {
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // The external cache directory is null when there is no external storage, so nothing is
        // deleted.
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteFile(child.getPath());
            }
        }
    }
}
