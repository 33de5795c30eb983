package com.tr.talrolor.tools.imagezoom.images;

/**
 * An image given by an origin url and a thumbnail url, each with its size in pixels.
 */
public class FengNiaoImageSource implements ImageSource {

    private final String mOriginUrl;
    private final int mOriginWidth;
    private final int mOriginHeight;
    private final String mThumbUrl;
    private final int mThumbWidth;
    private final int mThumbHeight;

    public FengNiaoImageSource(String originUrl, int originWidth, int originHeight,
                               String thumbUrl, int thumbWidth, int thumbHeight) {
        mOriginUrl = originUrl;
        mOriginWidth = originWidth;
        mOriginHeight = originHeight;
        mThumbUrl = thumbUrl;
        mThumbWidth = thumbWidth;
        mThumbHeight = thumbHeight;
    }

    @Override
    public ImageObject getOrigin() {
        ImageObject image = new ImageObject();
        image.url = mOriginUrl;
        image.width = mOriginWidth;
        image.height = mOriginHeight;
        return image;
    }

    /**
     * The thumbnail, its size scaled down to fit maxEdge (a maxEdge of 0 or less keeps the size).
     * The url serves a single quality, so quality is not used.
     */
    @Override
    public ImageObject getThumb(int maxEdge, int quality) {
        ImageObject image = new ImageObject();
        image.url = mThumbUrl;
        image.width = mThumbWidth;
        image.height = mThumbHeight;
        int edge = Math.max(mThumbWidth, mThumbHeight);
        if (maxEdge > 0 && edge > maxEdge) {
            image.width = mThumbWidth * maxEdge / edge;
            image.height = mThumbHeight * maxEdge / edge;
        }
        return image;
    }
}
