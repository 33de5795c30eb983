/*
 * Stand-in for android-gif-drawable's GifDrawable (its native decoder does not load here).
 * Written from the app's callers; not the library's code. It shows the GIF's first frame as a
 * plain bitmap drawable, without animation.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("cannot decode resource 0x" + Integer.toHexString(id));
        }
        return bitmap;
    }
}
