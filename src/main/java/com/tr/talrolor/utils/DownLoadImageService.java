/*
 * Downloads an image with Glide as a full-size bitmap, writes it as a PNG to a caller-given path,
 * and asks the media scanner to index it. The result is reported through ImageDownLoadCallBack.
 * run blocks on the Glide future, so this Runnable is meant for a worker thread, and the callback
 * fires on that same thread. saveImageToGallery records the written file in currentFile, which run
 * then checks to decide success.
 */
package com.tr.talrolor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tr.talrolor.common.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownLoadImageService implements Runnable {

    private String url;
    private ImageDownLoadCallBack callBack;
    private Context context;
    private String path;

    /**
     * Set by saveImageToGallery; run reads it to confirm the file exists on disk.
     */
    private File currentFile;

    public DownLoadImageService(Context ctx, String url,String path,ImageDownLoadCallBack callBack) {
        this.url = url;
        this.callBack = callBack;
        this.context = ctx;
        this.path = path;
    }

    @Override
    public void run() {

        Bitmap bitmap = null;
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false);
            // SIZE_ORIGINAL keeps the source dimensions, and get() blocks until the load finishes
            // or throws.
            bitmap =Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
            if (bitmap != null){
                saveImageToGallery(context,bitmap,path);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Success requires a decoded bitmap and an existing output file; otherwise
            // onDownLoadFailed is called, including after an exception.
            if (bitmap != null && currentFile.exists()){
                callBack.onDownLoadSuccess(bitmap);
                LogUtils.i("download Success");
            }else {
                callBack.onDownLoadFailed();
                LogUtils.i("download Failed");
            }
        }
    }

    public void saveImageToGallery(Context context, Bitmap bmp, String filePath) {

        File file = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsoluteFile();


        // Splits the path at its last slash: for "/sdcard/pics/a.png" the directory is
        // "/sdcard/pics" and fileName below is "/a.png", which File(parent, child) joins back to
        // /sdcard/pics/a.png.
        File appDir = new File(filePath.substring(0,filePath.lastIndexOf("/")));
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        String fileName = filePath.substring(filePath.lastIndexOf("/"));
        currentFile = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(currentFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The scan broadcast is sent whether or not the write succeeded, so the gallery indexes
        // the file when it exists.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(currentFile.getPath()))));
    }

}
