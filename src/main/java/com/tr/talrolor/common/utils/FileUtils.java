/*
 * Static helpers for the app's local file area: path constants under the local server root, file
 * extension checks, recursive deletion, bitmap downsampling and re-encoding, Base64 conversion in
 * both directions, and cache directory lookup. The path constants are built from
 * MyApplication.getInstance().getLocalServer() once, when the class is first initialized, so they
 * keep that value even if the root changes later; isLocalFileExist reads the root again on every
 * call. The methods share no mutable state and can be called in any order. Several catch their own
 * exceptions and signal failure with a false, null or empty return instead of throwing.
 */
package com.tr.talrolor.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static final String TYPE_APP = "app";//应用
    public static final String TYPE_ZIP = "zip";//压缩包
    //adb压缩包文件名
    public static final String ZIP_ADB = "adb.zip";
    //base压缩包文件名
    public static final String ZIP_BASE = "base.zip";
    //根目录
    public static final String DIR_PATH = MyApplication.getInstance().getLocalServer();
    //解压到的根地址
    public static final String ADB_PATH = DIR_PATH + File.separator + "adb";
    //解压到的根地址
    public static final String ADB_TEST_PATH = DIR_PATH + File.separator + "adbtest";
    //删除adb地址
    public static final String DEL_TEMP_PATH = DIR_PATH + File.separator + "dtemp";
    //pdf临时地址
    public static final String BOOK_TEMP_PATH = DIR_PATH + File.separator + "bookfile";
    //zipAdb地址
    public static final String ZIP_ADB_PATH = DEL_TEMP_PATH + File.separator + ZIP_ADB;
    //zipBase地址
    public static final String ZIP_BASE_PATH = DEL_TEMP_PATH + File.separator + ZIP_BASE;

    /**
     * 验证是否是APK
     *
     * @param filePath
     * @return
     */
    public static boolean isAPK(String filePath) {
        // Only the text after the last dot is compared, ignoring case. So "game.APK" gives true,
        // "apk" (no dot) gives false, and "dir.apk/file" gives false because the suffix becomes
        // "apk/file".
        String type;
        boolean isApk = false;
        if (-1 != filePath.lastIndexOf(".")) {
            type = filePath.substring(filePath.lastIndexOf(".") + 1);
            if ("apk".equalsIgnoreCase(type)) {
                isApk = true;
            }
        }
        return isApk;
    }

    /**
     * 验证是否是ZIP
     *
     * @param filePath
     * @return
     */
    public static boolean isZIP(String filePath) {
        // Same rule as isAPK with "zip": "b.Zip" gives true, "archive" and "x.zip.bak" give false.
        String type;
        boolean isZip = false;
        if (-1 != filePath.lastIndexOf(".")) {
            type = filePath.substring(filePath.lastIndexOf(".") + 1);
            if ("zip".equalsIgnoreCase(type)) {
                isZip = true;
            }
        }
        return isZip;
    }

    /**
     * 删除文件或文件夹
     *
     * @param file
     */
    public static void deleteFile(File file) {
        // Children are deleted depth-first before their directory, because File.delete only
        // removes an empty directory. The boolean results of delete are not checked, and a missing
        // path is only logged.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                file.delete();
            }
        } else {
            AppConfig.SystemOut("所删除的文件不存在");
        }
    }

    /**
     * 删除文件成功返回 true 失败和文件不存在返回 false
     *
     * @param file
     * @return
     */
    public static boolean deleteFileOrDirectory(File file) {
        // toReturn becomes true as soon as the entry exists and turns false only when a visited
        // child reports false, which happens when that child does not exist. The delete() results
        // themselves are not consulted.
        boolean toReturn = false;
        if (file.exists()) {
            toReturn = true;
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    // After the first false from a child, the remaining children are not visited,
                    // but this directory's own delete is still attempted.
                    if (toReturn) {
                        toReturn = deleteFileOrDirectory(files[i]);
                    }
                }
                file.delete();
            }
        } else {
            AppConfig.SystemOut("所删除的文件不存在");
        }
        return toReturn;
    }

    /**
     * 判断zip包是否存在
     */
    public static boolean zipISExist() {
        // Only the base archive at ZIP_BASE_PATH is checked. The adb archive at ZIP_ADB_PATH is
        // not.
        File zipFile = new File(ZIP_BASE_PATH);
        if (zipFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 缩放图片
     *
     * @param srcPath
     * @return
     */
    public static Bitmap zoomPicture(String srcPath) {
        // Uses a 400 by 800 bound, so a landscape image is scaled against 400 and a portrait one
        // against 800.
        return zoomPicture(srcPath, 400f, 800f);
    }

    /**
     * 缩放图片
     *
     * @param srcPath
     * @param w
     * @param h
     * @return
     */
    public static Bitmap zoomPicture(String srcPath, float w, float h) {
        // The first decode has inJustDecodeBounds set, so it allocates no pixels and only fills
        // outWidth and outHeight. The flag has to be reset before the final decode, or that decode
        // would also return no bitmap.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 自动判断图片宽高比
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        // 自动判断图片宽高比
        float hh = h;
        float ww = w;
        // 缩放比
        int be = 1;
        // Example: a 1600x1200 image with ww=400 gives be=4, and 1000x700 gives be=2 (integer
        // truncation). Square images are scaled by width. The decoder may round inSampleSize
        // down to a power of two, so be=3 acts as 2.
        if (width >= height && width > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (width < height && height > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // Clamps to 1 when w or h is not positive, because the ratio would otherwise be zero or
        // negative. An undecodable file leaves outWidth and outHeight at -1, so neither branch
        // runs and be stays 1.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel, so memory is
        // halved but transparency is lost.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // 读取图片
        return BitmapFactory.decodeFile(srcPath, newOpts);
    }

    /**
     * 压缩图片
     *
     * @param context
     * @param file
     * @param name
     * @return
     */
    public static File zoomPicture(Context context, File file, String name) {
        // Same two-pass decode, but bounded by the screen size from ScreenUtils. The result is
        // written as a new file next to the source.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 自动判断图片宽高比
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), newOpts);
        newOpts.inJustDecodeBounds = false;
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        // 自动判断图片宽高比
        float h = ScreenUtils.getScreenHeight(context);
        float w = ScreenUtils.getScreenWidth(context);
        float hh = h;
        float ww = w;
        // 缩放比
        int be = 1;
        // Both comparisons are strict here, so a square image is never downsampled. For example,
        // 2000x2000 on a 1080x1920 screen keeps be at 1.
        if (width > height && width > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (width < height && height > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // 读取图片
        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), newOpts);
        // If name equals the source file's name, the source is overwritten. This works because the
        // bitmap has already been decoded into memory.
        File handleFile = new File(file.getParentFile(), name);
        try {
            // PNG is lossless, so the quality value 50 has no effect. Null is returned when
            // decoding or writing failed.
            try (FileOutputStream fos = new FileOutputStream(handleFile)) {
                bm.compress(Bitmap.CompressFormat.PNG, 50, fos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return handleFile;
    }

    /**
     * bitmap转base64
     *
     * @param bit
     * @return
     */
    public static String bitmapToBase64(Bitmap bit) {
        // The first encode is at JPEG quality 100. While the result is over 100 KB (integer KB, so
        // at least 103424 bytes), it is re-encoded at 90, 80, 70, 60, 50 and then 40. After 40 the
        // loop stops, so 40 is the lowest quality, even if the data is still large.
        String result = "";
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 90;
            while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
                baos.reset(); // 重置baos即清空baos
                bit.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
                options -= 10;// 每次都减少10
                if (options <= 30) {
                    break;
                }
            }
            byte[] bytes = baos.toByteArray();
            // Flag 0 is Base64.DEFAULT, which wraps the output in lines of 76 characters. Any
            // exception leaves result as the empty string.
            result = android.util.Base64.encodeToString(bytes, 0, bytes.length, 0);
            if (baos != null) {
                baos.close();
                baos = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将file 转成base64
     */
    public static String fileToBase64(File file) {
        InputStream in = null;
        byte[] data = null;
        String base64 = null;
        //读取文件字节数组
        try {
            in = new FileInputStream(file);
            // The buffer is sized by available() and filled by a single read. Only the length that
            // this read returned is encoded, so an empty file gives an empty string and an open or
            // read failure returns null.
            data = new byte[in.available()];
            int length = in.read(data);
            base64 = android.util.Base64.encodeToString(data, 0, length, 0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    //保存base64到本地
    public static File base64ToFile(String base64) {
        // 对字节数组字符串进行Base64解码并生成文件
        File file = null;
        //文件保存路径
        String imgFilePath = "/Petssions/record/testFile.amr";
        FileOutputStream fos = null;
        try {
            // Always writes the same fixed path under external storage, replacing earlier
            // contents. If the parent directory is missing, it is created first.
            file = new File(Environment.getExternalStorageDirectory(), imgFilePath);
            // 创建文件
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            int bytesum = 0;
            int byteread = 0;
            // Flag 0 decodes with Base64.DEFAULT. Malformed input throws IllegalArgumentException,
            // which is not an IOException and so is not caught here.
            byte[] bytes = android.util.Base64.decode(base64, 0);
            InputStream inStream = new ByteArrayInputStream(bytes);
            byte[] buffer = new byte[1024];
            fos = new FileOutputStream(file);
            // Copies the decoded bytes in 1024-byte chunks, replacing the file's previous
            // contents. The File object is returned even when an IOException was caught part way.
            while ((byteread = inStream.read(buffer)) != -1) {
                bytesum += byteread;
                fos.write(buffer, 0, byteread);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    //关闭输出流
                    fos.close();
                    fos = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 检查pdf是否存在
     */
    public static boolean isHavePDFFile(File pdfFile) {
        return pdfFile.exists();
    }

    /**
     * 验证pdf结尾名
     */
    public static boolean isPDFEnd(String name) {
        // Matches names ending in ".pdf" before any URL query or fragment, case-sensitively:
        // "a.pdf?v=2" passes, "a.pdf.tmp" and "A.PDF" do not.
        return name.replaceAll("[?#].*", "").endsWith(".pdf");
    }

    /**
     * size is the JPEG quality, from 0 to 100. A null bitmap leaves the byte array empty, so an
     * empty file is written and the method still returns true. Any Exception or OutOfMemoryError
     * makes it return false, for example when the parent directory is missing and createNewFile
     * throws.
     */
    public static boolean writeImageToDisk(Bitmap bitmap, int size, String photoName) {
        boolean writeTag = false;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Asks for garbage collection before encoding. This is only a hint to the runtime and
            // may do nothing.
            System.gc();
            Runtime.getRuntime().gc();
            if (bitmap != null)
                bitmap.compress(Bitmap.CompressFormat.JPEG, size, byteArrayOutputStream);
            byte[] bytes = byteArrayOutputStream.toByteArray();
            File file1 = new File(photoName);
            // An existing file is deleted and created again, so the new bytes never mix with the
            // old contents.
            if (!file1.exists()) {
                file1.createNewFile();
            } else {
                file1.delete();
                file1.createNewFile();
            }
            try (FileOutputStream fops = new FileOutputStream(file1)) {
                fops.write(bytes);
                fops.flush();
                fops.close();
            }
            writeTag = true;
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
        return writeTag;
    }

    /**
     * Prefers the app's external cache directory when external storage is mounted, or when it is
     * built in and not removable. Otherwise it falls back to the internal cache directory.
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * mkdirs returns false when the directory already exists, so the second check tells "already
     * there" apart from a real failure. Null is returned only when the path is missing or is not a
     * directory.
     */
    public static File getImageCacheDir(Context context, String dir) {
        String cacheDir = getDiskCacheDir(context);
        File homeFolderFile = new File(cacheDir);
        final File mediaStorageDir = new File(homeFolderFile, dir);
        if (!mediaStorageDir.mkdirs()) {
            if (!mediaStorageDir.exists() || !mediaStorageDir.isDirectory())
                return null;
        }
        return mediaStorageDir;
    }

    /**
     * 是否存在localServer文件夹
     *
     * @return flag
     */
    public static boolean isLocalFileExist() {
        // Unlike DIR_PATH, which was fixed when the class loaded, this reads the local server root
        // again on every call.
        File filesDir = new File(MyApplication.getInstance().getLocalServer());
        if (filesDir.exists()) {
            return true;
        }
        return false;
    }
}
