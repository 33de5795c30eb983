/*
 * Adapts the library's binary response callbacks to an HttpResponse. Every progress, start,
 * finish, success and failure event is passed to the wrapped object, and progress is first turned
 * into a percentage.
 */
package com.torvolor.v2.http.wrapper;

import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * {关于BinaryHttpResponseHandler的请求接口封装}<br>
 */
class IBinaryHttpResponseHandler extends BinaryHttpResponseHandler {
    /**
     * Receives every forwarded callback. Only the one-argument constructor sets it.
     */
    protected HttpResponse mResponse;

    public IBinaryHttpResponseHandler() {
    }

    public IBinaryHttpResponseHandler(HttpResponse response) {
        this();
        this.mResponse = response;
    }

    /**
     * 内部处理,与外部接口处理生效
     *
     * @param bytesWritten
     * @param totalSize
     */
    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // The cast makes this a float division, so 512 of 2048 bytes gives 0.25 and then 25.0; a
        // totalSize of zero gives NaN or infinity rather than an exception.
        mResponse.onProgress(bytesWritten, totalSize, (float) bytesWritten / totalSize * 100);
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
    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        mResponse.onSuccess(statusCode, headers, binaryData);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        mResponse.onFailure(statusCode, headers, binaryData, error);
    }
}
