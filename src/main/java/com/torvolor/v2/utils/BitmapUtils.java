/*
 * Decodes and compresses bitmaps with BitmapFactory. It offers RGB_565 low-memory decoding, file
 * decoding that reads the bounds first and then subsamples, and JPEG encoding at full quality or
 * under a byte limit. compressBitmap recycles the scaled copies it makes and leaves the caller's
 * bitmap alone.
 */
package com.torvolor.v2.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片解码与压缩：按目标尺寸采样解码、低内存（RGB_565）解码、转字节、按大小上限压缩
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 以RGB_565解码资源图片，省一半内存
     */
    public static Bitmap decodeBmpLowMemory(Context context, int resId) {
        // The stream is closed in finally even when decoding throws; a failure to close is
        // ignored.
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, lowMemoryOptions());
        } finally {
            try {
                is.close();
            } catch (java.io.IOException e) {
            }
        }
    }

    public static Bitmap decodeBmpLowMemory(String path) {
        return BitmapFactory.decodeFile(path, lowMemoryOptions());
    }

    private static BitmapFactory.Options lowMemoryOptions() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 has no alpha channel, so transparent pixels decode as opaque.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return opt;
    }

    /**
     * 解码文件，按2的幂采样，使结果不明显大于reqWidth×reqHeight；无法解码时返回null
     */
    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass fills in only outWidth and outHeight and allocates no pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        // Non-positive bounds mean the file is missing or not an image.
        if (opt.outWidth <= 0 || opt.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // The sample doubles while both halved sides still reach the request. For 4000×3000
            // with a request of 1000×700, it goes 1 to 2 to 4 and stops at 8, since 500 < 1000.
            // The result is about 1000×750. A non-positive request keeps full size.
            while (opt.outWidth / (sample * 2) >= reqWidth && opt.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opt);
    }

    /**
     * JPEG（质量100）字节
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * 压缩为不超过maxBytes字节的JPEG：先逐步降低质量，仍超出再逐步缩小尺寸。原图不被回收。
     */
    public static byte[] compressBitmap(Bitmap bitmap, double maxBytes) {
        Bitmap current = bitmap;
        byte[] bytes;
        while (true) {
            int quality = 100;
            bytes = compress(current, quality);
            // Quality steps 100, 90, down to 10, and goes no lower.
            while (bytes.length > maxBytes && quality > 10) {
                quality -= 10;
                bytes = compress(current, quality);
            }
            // Each round that is still too large shrinks to 80%, for example 1000×800 to 800×640
            // to 640×512.
            int w = (int) (current.getWidth() * 0.8f);
            int h = (int) (current.getHeight() * 0.8f);
            // If the next shrink would give a side under 1, the loop stops with the last bytes,
            // and those can still exceed maxBytes.
            if (bytes.length <= maxBytes || w < 1 || h < 1) {
                break;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(current, w, h, true);
            // Only the copies made here are recycled; the caller's bitmap is never recycled.
            if (current != bitmap) {
                current.recycle();
            }
            current = scaled;
        }
        if (current != bitmap) {
            current.recycle();
        }
        return bytes;
    }

    private static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
