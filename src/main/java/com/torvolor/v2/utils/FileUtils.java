/*
 * File helpers built on java.io: make directories, delete recursively, copy byte for byte, rename
 * in place and read a whole file. The stream methods log IOException through LogUtil, report
 * failure by their return value, and close their streams quietly in finally.
 */
package com.torvolor.v2.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作：建目录、删除（目录连同内容）、复制、改名、读取
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * 创建目录（含上级目录），已存在也返回true
     */
    public static boolean makeDirs(String dirPath) {
        File dir = new File(dirPath);
        // mkdirs returns false for an existing directory, so the isDirectory check comes first.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean isFileExist(String filePath) {
        // Only regular files count; a directory at the path gives false.
        return filePath != null && new File(filePath).isFile();
    }

    /**
     * 删除文件或目录（递归），不存在视为成功
     */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored. A child that fails leaves the directory non-empty, so
                // the parent's delete() then returns false.
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * 复制文件，目标的上级目录不存在时先创建
     */
    public static boolean copyFile(String srcPath, String destPath) {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null) {
            // The result is ignored. If the directories cannot be made, FileOutputStream throws
            // and the method returns false.
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.w("FileUtils", e);
            return false;
        } finally {
            close(in);
            // Closing the output stream also completes the write; a failure to close is ignored.
            close(out);
        }
    }

    /**
     * 在同一目录下把文件改名为newName
     */
    public static boolean renameFile(File file, String newName) {
        // A file with no parent is renamed relative to the working directory.
        return file != null && file.renameTo(new File(file.getParentFile(), newName));
    }

    /**
     * 读取整个文本文件；文件不存在或读取失败时返回null
     */
    public static StringBuilder readFile(String filePath, String charsetName) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The text is decoded only after all bytes are read, so a multi-byte character split
            // across buffers stays intact. An unknown charset throws UnsupportedEncodingException,
            // an IOException, so the method returns null.
            return new StringBuilder(out.toString(charsetName));
        } catch (IOException e) {
            LogUtil.w("FileUtils", e);
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
