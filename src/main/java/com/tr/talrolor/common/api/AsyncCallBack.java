/*
 * OkHttp callback that reads a JSON body, parses it with Gson into clazz and treats the result as
 * a Result, then branches on the header's istatus. Status "1" is success. Status "-99" posts a
 * login-expired event to "MainFragment". Every other outcome, including transport, HTTP and parse
 * errors, both posts an ErrorRefreshEvent on the default EventBus and calls
 * callback.sendFailMessage. A null context cancels the call and notifies no one.
 */
package com.tr.talrolor.common.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.tr.talrolor.AppConfig;
import com.tr.talrolor.common.entity.Result;
import com.tr.talrolor.common.eventbus.ErrorRefreshEvent;
import com.tr.talrolor.common.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：异步的事件请求的返回类型
 */
public class AsyncCallBack<T> implements Callback {

    /**
     * 请求成功
     */
    public static final String HTTP_SUCCESS = "200";
    /**
     * 数据解析异常
     */
    public static final String HTTP_PARSER_ERROR = "10001";
    /**
     * 服务器繁忙
     */
    public static final String HTTP_IO_ERROR = "10002";
    /**
     * Token失效
     */
    public static final String HTTP_TOKEN_ERROR = "403";
    /**
     * 网络异常
     */
    public static final String HTTP_NET_ERROR = "10003";
    private CallBack<T> callback;

    private Context context;

    private String tag;

    private Class<T> clazz;

    private Gson gson;

    /**
     * 初始化错误返回编码所对应的提示信息
     *
     * @return
     */
    public HashMap<String, String> initErrorCodes() {
        // Builds a new code-to-message map on each call. Only the failure paths read it, one entry
        // at a time.
        HashMap<String, String> errors = new HashMap<String, String>();
        errors.put(HTTP_SUCCESS, "成功");
        errors.put(HTTP_IO_ERROR, "服务器繁忙，确保网络通畅后重试");
        errors.put(HTTP_PARSER_ERROR, "数据解析失败，工程师努力解决中");
        errors.put(HTTP_NET_ERROR, "连接似乎有问题，请检查网络");
        errors.put(HTTP_TOKEN_ERROR, "用户信息失效，请重新登录");
        return errors;
    }

    public AsyncCallBack() {
    }

    /**
     * clazz must be Result or a subclass, because onResponse casts the parsed value to Result.
     */
    public AsyncCallBack(Context context, CallBack<T> callBack, Class<T> clazzs,
            String tags) {
        callback = callBack;
        this.context = context;
        this.tag = tags;
        this.clazz = clazzs;
        gson = new Gson();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // With no context, as after the no-argument constructor or setContext(null), the call is
        // cancelled and neither the event nor the callback fires.
        if (null == context) {
            call.cancel();
        } else {
            LogUtils.e(e.toString());
            // On a network failure, event subscribers and the callback receive the same code and
            // message.
            EventBus.getDefault().post(new ErrorRefreshEvent(HTTP_IO_ERROR, initErrorCodes().get(HTTP_IO_ERROR), tag));
            callback.sendFailMessage(HTTP_IO_ERROR, initErrorCodes().get(HTTP_IO_ERROR));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (null == context) {
            call.cancel();
        } else {
            if (response.isSuccessful()) {
                String result = null;
                // Gson errors are reported as parse errors; an IOException while reading the body
                // is reported as HTTP_IO_ERROR.
                try {
                    result = response.body().string();
                    LogUtils.json(result);
                    AppConfig.SystemOut(result);
                    if (!TextUtils.isEmpty(result)) {
                        // Gson returns null for a body of literal "null", which the null check
                        // below reports as HTTP_IO_ERROR.
                        T value = gson.fromJson(result, clazz);
                        // A ClassCastException here, from a clazz that isn't a Result, is not
                        // among the exceptions caught below.
                        Result value1 = (Result) value;
                        if (null == value1) {
                            EventBus.getDefault().post(new ErrorRefreshEvent(HTTP_IO_ERROR, initErrorCodes().get(HTTP_IO_ERROR), tag));
                            callback.sendFailMessage(HTTP_IO_ERROR, initErrorCodes().get(HTTP_IO_ERROR));
                        } else {
                            // On success, the return skips the close and cancel at the end of the
                            // method. The body was already consumed and closed by body().string().
                            if ("1".equals(value1.getHeader().getIstatus())) {
                                callback.sendSuccessMessage(value);
                                return;
                            } else if ("-99".equals(value1.getHeader().getIstatus())) {
                                // For "-99" the event carries that code and the login-expired
                                // message and is addressed to tag "MainFragment" whatever this
                                // callback's tag is. The callback instead receives the server's
                                // own imsg.
                                EventBus.getDefault().post(new ErrorRefreshEvent(value1.getHeader().getIstatus(), initErrorCodes().get(HTTP_TOKEN_ERROR), "MainFragment"));
                                callback.sendFailMessage(value1.getHeader().getIstatus(), value1.getHeader().getImsg());
                                return;
                            } else {
                                // Any other status, for example "500", posts an event with the
                                // server's message under this callback's tag.
                                sendErrorMsg(tag, value1);
                                callback.sendFailMessage(value1.getHeader().getIstatus(), value1.getHeader().getImsg());
                            }
                        }
                    } else {
                        // A successful response with an empty body counts as a parse error.
                        EventBus.getDefault().post(new ErrorRefreshEvent(HTTP_PARSER_ERROR, initErrorCodes().get(HTTP_PARSER_ERROR), tag));
                        callback.sendFailMessage(HTTP_PARSER_ERROR, initErrorCodes().get(HTTP_PARSER_ERROR));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new ErrorRefreshEvent(HTTP_PARSER_ERROR, initErrorCodes().get(HTTP_PARSER_ERROR), tag));
                    callback.sendFailMessage(HTTP_PARSER_ERROR, initErrorCodes().get(HTTP_PARSER_ERROR));
                } catch (JsonIOException e) {
                    e.printStackTrace();
                    EventBus.getDefault().post(new ErrorRefreshEvent(HTTP_PARSER_ERROR, initErrorCodes().get(HTTP_PARSER_ERROR), tag));
                    callback.sendFailMessage(HTTP_PARSER_ERROR, initErrorCodes().get(HTTP_PARSER_ERROR));
                } catch (IOException e) {
                    LogUtils.e(e.toString());
                    EventBus.getDefault().post(new ErrorRefreshEvent(HTTP_IO_ERROR, initErrorCodes().get(HTTP_IO_ERROR), tag));
                    callback.sendFailMessage(HTTP_IO_ERROR, initErrorCodes().get(HTTP_IO_ERROR));
                }
            } else {
                // Any non-2xx HTTP status is reported as HTTP_IO_ERROR, not as a parse error.
                EventBus.getDefault().post(new ErrorRefreshEvent(HTTP_IO_ERROR, initErrorCodes().get(HTTP_IO_ERROR), tag));
                callback.sendFailMessage(HTTP_IO_ERROR, initErrorCodes().get(HTTP_IO_ERROR));
            }
            response.close();
            call.cancel();
        }
    }

    private void sendErrorMsg(String tag, Result value) {
        String stats = value.getHeader().getIstatus();
        String msg = value.getHeader().getImsg();
        // Only a literal status of "200" suppresses the event.
        if (!HTTP_SUCCESS.equals(stats)){
            EventBus.getDefault().post(new ErrorRefreshEvent(stats,msg, tag));
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public void setClazz(Class<T> clazz) {
        this.clazz = clazz;
    }

    public CallBack<T> getCallback() {
        return callback;
    }

    public void setCallback(CallBack<T> callback) {
        this.callback = callback;
    }

    public Gson getGson() {
        return gson;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }
}
