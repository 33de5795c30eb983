package com.tr.talrolor.tools.imagezoom.images;

/**
 * Mutable holder; nothing checks url, width or height.
 */
public class ImageObject {
    /**
     * The url of this image.
     */
    public String url;

    public int width, height; // width and height of this image
}
