/*
 * Receives the result of a DownLoadImageService run, on its worker thread.
 */
package com.tr.talrolor.utils;

import android.graphics.Bitmap;

public interface ImageDownLoadCallBack {

    void onDownLoadSuccess(Bitmap bitmap);

    void onDownLoadFailed();

}
