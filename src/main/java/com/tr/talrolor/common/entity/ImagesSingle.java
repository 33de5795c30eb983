package com.tr.talrolor.common.entity;

/**
 * Options of uploadImage: the JS callback name and the image type to upload with.
 */
public class ImagesSingle {
    private String callback;
    private String imageType;

    public String getCallback() {
        return callback;
    }

    public String getImageType() {
        return imageType;
    }
}
