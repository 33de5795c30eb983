package com.tr.talrolor.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩，用于分享的缩略图
 */
public class BitmapUtils {

    /**
     * Decodes a local image file at 1/inSampleSize of its size; null when it cannot be read.
     */
    public static Bitmap getBitmap(String path, int inSampleSize) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, inSampleSize);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * JPEG bytes of at most maxKb kilobytes: the quality drops in steps of 10, and once it is
     * low the picture is halved, until the bytes fit.
     */
    public static byte[] compressMax(Bitmap bitmap, int maxKb) {
        int limit = maxKb * 1024;
        Bitmap current = bitmap;
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        current.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > limit) {
            baos.reset();
            if (quality > 10) {
                quality -= 10;
            } else {
                int w = Math.max(1, current.getWidth() / 2);
                int h = Math.max(1, current.getHeight() / 2);
                Bitmap smaller = Bitmap.createScaledBitmap(current, w, h, true);
                if (current != bitmap) {
                    current.recycle();
                }
                current = smaller;
                if (w == 1 && h == 1) {
                    current.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    break;
                }
            }
            current.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        if (current != bitmap) {
            current.recycle();
        }
        return baos.toByteArray();
    }

    /**
     * JPEG bytes at quality 85; recycles the bitmap afterwards when needRecycle is set.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
