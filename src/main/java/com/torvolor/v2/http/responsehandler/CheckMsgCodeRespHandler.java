/*
 * Handles the reply to an SMS code check. After the base handler's own success handling, it takes
 * data.token, or takes "data" itself when it is a plain value rather than an object, and passes it
 * to the one-argument onRequestSuccess.
 */
package com.torvolor.v2.http.responsehandler;

import android.app.Activity;

import com.torvolor.v2.http.wrapper.CommResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 短信验证码校验的响应处理：校验通过时把服务器给的token（data.token）交给onRequestSuccess(String)，
 * 后续提交（重置密码、更换手机号）带上它。
 */
public abstract class CheckMsgCodeRespHandler extends CommResponseHandler {

    public CheckMsgCodeRespHandler(Activity context) {
        super(context);
    }

    protected abstract void onRequestSuccess(String token);

    @Override
    public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onRequestSuccess(statusCode, headers, response);
        JSONObject data = response.optJSONObject("data");
        // If "data" is missing, or is an object without "token", the fallback makes the callback
        // receive null.
        onRequestSuccess(data == null ? response.optString("data", null) : data.optString("token", null));
    }
}
