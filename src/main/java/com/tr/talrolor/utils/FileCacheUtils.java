/*
 * Empties a directory tree by recursing into subfolders first, so each folder is already empty
 * when it is deleted.
 */
package com.tr.talrolor.utils;

import android.content.Context;

import java.io.File;

public class FileCacheUtils {

    /**
     * 删除文件夹下的所有文件和子文件夹，文件夹本身保留
     */
    public static void delAllFile(String path, Context context) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        // listFiles returns null when path is not a readable directory, and then nothing happens.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delAllFile(file.getAbsolutePath(), context);
            }
            file.delete();
        }
    }
}
