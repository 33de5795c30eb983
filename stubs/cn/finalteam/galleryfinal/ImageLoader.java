/*
 * Stand-in for GalleryFinal's ImageLoader: the type the app's loader implements. Written from the
 * app's callers; not the library's code.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    /** Shows the image file at path in imageView, at most width x height, defaultDrawable until then. */
    void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();
}
