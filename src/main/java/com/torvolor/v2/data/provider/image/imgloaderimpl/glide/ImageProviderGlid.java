/*
 * Shows images through Glide behind the image interface, keeping one Glide request per instance
 * that is created on first use. The builder-style setters change caching and scaling on that
 * request and return the instance for chaining, so the request must already exist from the generic
 * constructor or build. Each display adds placeholder, error and size only when positive and
 * caches the resized result on disk. It then delivers into a target that keeps the Glide request
 * under a keyed view tag.
 */
package com.torvolor.v2.data.provider.image.imgloaderimpl.glide;

import android.app.Activity;
import android.widget.ImageView;

import com.torvolor.v2.data.provider.image.ImageProvider;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ImageProviderGlid implements ImageProvider {
    private static ImageProviderGlid INSTANCE;
    /**
     * Created only while null and then kept, so options set by the setters or by earlier displays
     * stay on it.
     */
    protected DrawableTypeRequest mDrawableRequst;

    /**
     * Creates the request for the given source only if none exists yet. Otherwise it returns the
     * existing request unchanged.
     */
    public <T> DrawableTypeRequest<T> build(Activity activity, T strUrl) {
        if (mDrawableRequst == null) {
            mDrawableRequst = Glide.with(activity).load(strUrl);
        }
        return mDrawableRequst;
    }

    public ImageProviderGlid() {
    }

    public <T> ImageProviderGlid(Activity activity, T strUrl) {
        if (mDrawableRequst == null) {
            mDrawableRequst = Glide.with(activity).load(strUrl);
        }
    }

    /**
     * The request must already exist; calling this before build or the generic constructor throws
     * a NullPointerException.
     */
    public ImageProviderGlid setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        mDrawableRequst.diskCacheStrategy(diskCacheStrategy);
        return this;
    }

    /**
     * The flag goes straight to skipMemoryCache, so true skips the memory cache and false uses it.
     */
    public ImageProviderGlid setMemoryCacheStrategy(boolean isMemoryCache) {
        mDrawableRequst.skipMemoryCache(isMemoryCache);
        return this;
    }

    /**
     * Only the two listed types change the request, and a null argument leaves it as it is.
     */
    public ImageProviderGlid setScaleType(ScaleType scaleType){
        if (scaleType == ScaleType.CENTERCROP){
            mDrawableRequst.centerCrop();
        }else  if (scaleType == ScaleType.FITCENTER){
            mDrawableRequst.fitCenter();
        }
        return this;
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
    public void displayImage(Activity activity, String strUrl, final ImageView imageView, int defImgRes, int defErrRes, int width, int height) {
        // The request is built only for a non-null activity that is not finishing. Otherwise, with
        // no earlier request, the method shows nothing.
        if (mDrawableRequst == null && (activity!=null && ! activity.isFinishing())) {
            synchronized (activity){
                if (activity!=null && ! activity.isFinishing()) {
                    mDrawableRequst = Glide.with(activity).load(strUrl);
                }
            }
        }
        if (mDrawableRequst!=null) {
            if (defImgRes > 0) {
                mDrawableRequst.placeholder(defImgRes);
            }
            if (defErrRes > 0) {
                mDrawableRequst.error(defErrRes);
            }
            if (width > 0 && height > 0) {
                mDrawableRequst.override(width, height);
            }
            // RESULT stores the resized, transformed image on disk rather than the source, and
            // skipMemoryCache(false) keeps memory caching on.
            mDrawableRequst.diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .crossFade(500)
                    .into(new ImageViewTarget<GlideDrawable>(imageView) {
                        // Sets the drawable directly without running the passed animation.
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            setResource(resource);
                        }

                        @Override
                        protected void setResource(GlideDrawable resource) {
                            imageView.setImageDrawable(resource);
                        }

                        // Keeps the Glide request under a keyed tag instead of the view's plain
                        // tag, which leaves setTag free for other code such as list adapters.
                        // getRequest reads it back from the same key, so Glide can find the
                        // earlier request when the view is loaded again.
                        @Override
                        public void setRequest(Request request) {
                            imageView.setTag(R.id.pictrueselector_adpter_item_tag_key, request);
                        }

                        @Override
                        public Request getRequest() {
                            return (Request) imageView.getTag(R.id.pictrueselector_adpter_item_tag_key);
                        }
                    });
        }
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
    public void displayImage(Activity activity, int intResId, final ImageView imageView, int defImgRes, int defErrRes, int width, int height) {
        // Unlike the URL path, there is no activity check here.
        if (mDrawableRequst == null) {
            mDrawableRequst = Glide.with(activity).load(intResId);
        }
        if (defImgRes > 0) {
            mDrawableRequst.placeholder(defImgRes);
        }
        if (defErrRes > 0) {
            mDrawableRequst.error(defErrRes);
        }
        if (width > 0 && height > 0) {
            mDrawableRequst.override(width, height);
        }
        mDrawableRequst.diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(false)
                .crossFade(500)
                .into(new ImageViewTarget<GlideDrawable>(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        setResource(resource);
                    }

                    @Override
                    protected void setResource(GlideDrawable resource) {
                        imageView.setImageDrawable(resource);
                    }

                    @Override
                    public void setRequest(Request request) {
                        imageView.setTag(R.id.pictrueselector_adpter_item_tag_key, request);
                    }

                    @Override
                    public Request getRequest() {
                        return (Request) imageView.getTag(R.id.pictrueselector_adpter_item_tag_key);
                    }
                });
    }


    /**
     * FITCENTER maps to fitCenter and CENTERCROP to centerCrop in setScaleType.
     */
    public static enum  ScaleType{
        FITCENTER,
        CENTERCROP;

    }
}
