/*
 * OkHttp callback that streams a download into a file named by name in the app's external
 * AppConfig.PDF directory and hands that File to the callback. The body is copied in fixed-size
 * chunks. Any exception during the copy reports HTTP_IO_ERROR and deletes the partly written file
 * after both streams are closed. A transport failure or a non-2xx status reports the same code
 * without creating a file.
 */
package com.tr.talrolor.common.api;

import android.content.Context;

import com.tr.talrolor.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 类描述：文件下载请求返回监听
 */

public class AsyncFileCallBack<T> implements Callback {

    private CallBack<T> callback;
    private boolean     isCatch = false;
    private Object      tag;
    private Context     context;
    private String      name;
    private File        mPdfPath;

    public AsyncFileCallBack() {
    }

    /**
     * 带上下文
     *
     * @param context
     * @param tags
     * @param name
     * @param callBack
     */
    public AsyncFileCallBack(Context context, Object tags, String name, CallBack<T> callBack) {
        callback = callBack;
        this.context = context;
        this.tag = tags;
        this.name = name;
        isCatch = false;
        // context must be non-null here, and the target directory is resolved once, at
        // construction.
        mPdfPath = context.getExternalFilesDir(AppConfig.PDF);
    }

    /**
     * 带上下文
     *
     * @param context
     * @param name
     * @param callBack
     */
    public AsyncFileCallBack(Context context, String name, CallBack<T> callBack) {
        // The context doubles as the tag.
        this(context, context, name, callBack);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Every failure reported by this class carries HTTP_IO_ERROR with an empty message.
        callback.sendFailMessage(AsyncCallBack.HTTP_IO_ERROR, "");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        //请求成功
        if (response.isSuccessful()) {
            InputStream is = null;
            byte[] buf = new byte[2048];
            int len;
            FileOutputStream fos = null;
            try {
                is = response.body().byteStream();
                File file = new File(mPdfPath, name);
                fos = new FileOutputStream(file);
                // Copies up to 2048 bytes per read until read returns -1 at end of stream.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                //处理下载的数据
                callback.sendSuccessMessage((T) file);
            } catch (Exception e) {
                e.printStackTrace();
                isCatch = true;
                callback.sendFailMessage(AsyncCallBack.HTTP_IO_ERROR, "");
            } finally {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
                // 如果出现异常则删除文件
                if (isCatch) {
                    File file = new File(mPdfPath, name);
                    file.delete();
                }
            }
        } else {
            callback.sendFailMessage(AsyncCallBack.HTTP_IO_ERROR, "");
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public CallBack<T> getCallback() {
        return callback;
    }

    public void setCallback(CallBack<T> callback) {
        this.callback = callback;
    }
}
