package com.tr.talrolor.common.utils;

import android.graphics.Bitmap;

/**
 * Local image to base64 for upload, scaled down and JPEG-compressed first (see
 * FileUtils.zoomPicture and bitmapToBase64).
 */
public class ReadImgToBinary {

    /**
     * "" when the file is missing or not an image.
     */
    public static String imgToBase64(String path) {
        Bitmap bitmap = FileUtils.zoomPicture(path);
        if (bitmap == null) {
            return "";
        }
        String base64 = FileUtils.bitmapToBase64(bitmap);
        bitmap.recycle();
        return base64;
    }

    /**
     * The single-image upload takes the same encoding as the list upload.
     */
    public static String sigleImgToBase64(String path) {
        return imgToBase64(path);
    }
}
