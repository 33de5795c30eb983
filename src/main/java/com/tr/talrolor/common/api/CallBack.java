package com.tr.talrolor.common.api;

import android.os.Handler;
import android.os.Looper;

import com.tr.talrolor.common.utils.LogUtils;

/**
 * 请求结果回调。The network thread calls sendSuccessMessage or sendFailMessage; onSuccess and
 * onError then run on the main thread, so they may touch views.
 */
public abstract class CallBack<T> {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(T result);

    /**
     * Only logs by default; override to react to a failure.
     */
    public void onError(String errorCode, String msg) {
        LogUtils.e("CallBack", errorCode + ":" + msg);
    }

    public void sendSuccessMessage(final T result) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(result);
            }
        });
    }

    public void sendFailMessage(final String errorCode, final String msg) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onError(errorCode, msg);
            }
        });
    }
}
