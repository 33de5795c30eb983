/*
 * Shows the picture selector's local images through Glide. Each path is loaded as a file at the
 * cell's width and height, with no disk cache, and the default drawable is shown while loading and
 * on error. Each call keeps the application context so clearMemoryCache can clear Glide's memory
 * cache later.
 */
package com.torvolor.v2.ui.widgets.pictureselector;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import cn.finalteam.galleryfinal.ImageLoader;

import java.io.File;

/**
 * Loads the picture selector's local images with Glide, sized to the cell and not disk-cached
 * (the files are local already).
 */
public class GlideImageLoader implements ImageLoader {

    private transient Context appContext;

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height) {
        // The application context outlives the activity passed in. Until displayImage has run once
        // this stays null, and clearMemoryCache does nothing.
        appContext = activity.getApplicationContext();
        Glide.with(activity)
                .load(new File(path))
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        if (appContext != null) {
            Glide.get(appContext).clearMemory();
        }
    }
}
