/*
 * Declares how screens show an image from a URL or an app resource id in an ImageView. Each source
 * has three overloads: a plain one, one with placeholder and error resources, and one that also
 * takes a target width and height.
 */
package com.torvolor.v2.data.provider.image;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageProvider {

    /**
     * 显示网络图片
     *
     * @param activity
     * @param strUrl
     * @param imageView
     */
    public void displayImage(Activity activity, String strUrl, ImageView imageView);

    public void displayImage(Activity activity, String strUrl, ImageView imageView,
                             int defImgRes, int defErrRes);

    /**
     * The implementations in this package treat a zero or negative resource id or size as not set.
     */
    public void displayImage(Activity activity, String strUrl, ImageView imageView,
                             int defImgRes, int defErrRes, int width, int height);

    /**
     * 显示应用资源图片
     *
     * @param activity
     * @param intResId
     * @param imageView
     */
    public void displayImage(Activity activity, int intResId, ImageView imageView);

    public void displayImage(Activity activity, int intResId, ImageView imageView,
                             int defImgRes, int defErrRes);

    public void displayImage(Activity activity, int intResId, ImageView imageView,
                             int defImgRes, int defErrRes, int width, int height);
}
