/*
 * Adapts the library's file download callbacks to an HttpResponse. Start, finish, success and
 * failure are forwarded with the File, and progress is reported as a logged percentage. The body
 * is written either to a file the caller gives or to one the library creates from the application
 * context.
 */
package com.torvolor.v2.http.wrapper;

import com.torvolor.v2.MyApplication;
import com.torvolor.v2.utils.LogUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

/**
 * {关于FileAsyncHttpResponseHandler的请求接口封装}<br>
 */
class IFileHttpResponseHandler extends FileAsyncHttpResponseHandler {
    protected HttpResponse mResponse;

    public IFileHttpResponseHandler(HttpResponse response) {
        super(MyApplication.getInstance());
        this.mResponse = response;
    }

    public IFileHttpResponseHandler(HttpResponse response, File file) {
        super(file);
        this.mResponse = response;
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // totalSize is cast to float so the division keeps its fraction: 300 of 1200 gives 0.25,
        // reported as 25.0, where long division would give 0.
        float progress = (float) (bytesWritten / (float) totalSize);
        mResponse.onProgress(bytesWritten, totalSize, progress * 100);
        LogUtil.i("HttpResponse", "★bytesWritten:" + bytesWritten + ",totalSize:" + totalSize + ",progress:" + (progress * 100) + "%");
    }

    @Override
    public void onStart() {
        mResponse.onStart();
    }

    @Override
    public void onFinish() {
        mResponse.onFinish();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        mResponse.onSuccess(statusCode, headers, file);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        mResponse.onFailure(statusCode, headers, throwable, file);
    }
}
