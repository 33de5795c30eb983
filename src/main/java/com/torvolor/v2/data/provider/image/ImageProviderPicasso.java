/*
 * Shows images through Picasso behind the image interface. The shorter overloads pass 0 for the
 * placeholder and error resources and -1 for the size. The full overloads apply each option only
 * when it is positive.
 */
package com.torvolor.v2.data.provider.image;

import android.app.Activity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageProviderPicasso implements ImageProvider {

    private static ImageProviderPicasso INSTANCE;
    /**
     * Shared by the URL constructor and the resource-id display path, and created only while it is
     * still null.
     */
    protected RequestCreator mDrawableRequst;

    public ImageProviderPicasso() {
    }

    /**
     * Only the resource-id display methods read the request prepared here, since URL displays
     * build their own.
     */
    public <T> ImageProviderPicasso(Activity activity, String strUrl) {
        if (mDrawableRequst == null) {
            mDrawableRequst = Picasso.with(activity).load(strUrl);
        }
    }

    @Override
    public void displayImage(Activity activity, String strUrl, ImageView imageView) {
        displayImage(activity, strUrl, imageView, 0, 0);
    }

    @Override
    public void displayImage(Activity activity, String strUrl, ImageView imageView, int defImgRes, int defErrRes) {
        displayImage(activity, strUrl, imageView, defImgRes, defErrRes, -1, -1);
    }

    @Override
    public void displayImage(Activity activity, String strUrl, ImageView imageView, int defImgRes, int defErrRes, int width, int height) {
        // A fresh request per call, so options from one URL display do not carry over to the next.
        RequestCreator request = Picasso.with(activity).load(strUrl);
        if (defImgRes > 0) {
            request.placeholder(defImgRes);
        }
        if (defErrRes > 0) {
            request.error(defErrRes);
        }
        // Both sides must be positive, so the -1 passed by the shorter overloads skips resizing.
        if (width > 0 && height > 0) {
            request.resize(width, height);
        }
        request.into(imageView);
    }

    @Override
    public void displayImage(Activity activity, int intResId, ImageView imageView) {
        displayImage(activity, intResId, imageView, 0, 0);
    }

    @Override
    public void displayImage(Activity activity, int intResId, ImageView imageView, int defImgRes, int defErrRes) {
        displayImage(activity, intResId, imageView, defImgRes, defErrRes, -1, -1);
    }

    @Override
    public void displayImage(Activity activity, int intResId, ImageView imageView, int defImgRes, int defErrRes, int width, int height) {
        if (mDrawableRequst == null) {
            mDrawableRequst = Picasso.with(activity).load(intResId);
        }
        if (defImgRes > 0) {
            mDrawableRequst.placeholder(defImgRes);
        }
        if (defErrRes > 0) {
            mDrawableRequst.error(defErrRes);
        }
        if (width > 0 && height > 0) {
            mDrawableRequst.resize(width, height);
        }
        mDrawableRequst.into(imageView);
    }
}
