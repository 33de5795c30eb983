/*
 * Stand-in for GalleryFinal's picker screens. Written from the app's callers; not the library's
 * code. It asks the system picker for one image, copies it into the app's cache (cropped to the
 * centre square when the FunctionConfig forces a square crop) and hands the file to
 * GalleryFinal's callback. Cancelling calls nothing back.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the library's own photo grid and edit screens, so camera, preview, rotation and a
 * user-placed crop are not offered; a restored instance does not start the picker a second time.
 */
public class PhotoPickActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    private static final int MAX_SIDE = 1280;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            fail("没有可用的相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        try {
            File file = save(data);
            List<PhotoInfo> list = new ArrayList<PhotoInfo>();
            list.add(new PhotoInfo(file.getAbsolutePath()));
            GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.sCallback;
            GalleryFinal.sCallback = null;
            finish();
            if (callback != null) callback.onHanlderSuccess(GalleryFinal.sRequestCode, list);
        } catch (IOException e) {
            fail("图片读取失败");
        }
    }

    private File save(Intent data) throws IOException {
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "galleryfinal");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FunctionConfig config = GalleryFinal.sFunctionConfig;
        // The crop is always the centre square, not placed by the user as on the library's crop
        // screen; e.g. a 4000 x 3000 image decodes at sample size 2 to 2000 x 1500, giving a 1500
        // x 1500 square.
        if (config != null && config.isForceCrop() && config.isCropSquare()) {
            Bitmap bitmap = decode(data);
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            OutputStream os = new FileOutputStream(out);
            try {
                square.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
            }
            return out;
        }
        InputStream in = open(data);
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
        return out;
    }

    private InputStream open(Intent data) throws IOException {
        InputStream in = getContentResolver().openInputStream(data.getData());
        if (in == null) throw new IOException("no stream for " + data.getData());
        return in;
    }

    private Bitmap decode(Intent data) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream in = open(data);
        try {
            BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
        opts.inSampleSize = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= MAX_SIDE) opts.inSampleSize *= 2;
        opts.inJustDecodeBounds = false;
        in = open(data);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            if (bitmap == null) throw new IOException("not an image: " + data.getData());
            return bitmap;
        } finally {
            in.close();
        }
    }

    private void fail(String msg) {
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.sCallback;
        GalleryFinal.sCallback = null;
        finish();
        if (callback != null) callback.onHanlderFailure(GalleryFinal.sRequestCode, msg);
    }
}
