package com.tr.talrolor.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Glide 4 image loading.
 */
public class GlideUtils {

    /**
     * Loads a user picture; the placeholder shows while loading and the error image when the
     * address is empty or fails. No cross-fade, so a rounded view draws only the final image.
     */
    public static void loadImageAvatar(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.image_loading)
                .error(R.drawable.image_error)
                .fallback(R.drawable.image_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
