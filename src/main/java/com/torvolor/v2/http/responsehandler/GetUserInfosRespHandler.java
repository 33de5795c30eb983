/*
 * Turns a user-info reply into a BaseBean<UserInfo>. The base handler runs first. Gson then parses
 * the whole JSON envelope, UserProvider.saveUserInfo stores the UserInfo payload, and only then is
 * the subclass callback invoked. The Activity given to the constructor goes straight to the base
 * handler.
 */
package com.torvolor.v2.http.responsehandler;

import android.app.Activity;

import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 用户信息查询的响应处理：先把返回的用户信息合并保存到本地（UserProvider），再回调
 * onRequestSuccess(BaseBean)，所以回调里读UserProvider已是新数据。
 */
public abstract class GetUserInfosRespHandler extends CommResponseHandler {

    public GetUserInfosRespHandler(Activity context) {
        super(context);
    }

    protected abstract void onRequestSuccess(BaseBean<UserInfo> userInfoBaseBean);

    @Override
    public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onRequestSuccess(statusCode, headers, response);
        // The anonymous TypeToken keeps the generic argument, so Gson builds a UserInfo for "data"
        // instead of a plain map.
        BaseBean<UserInfo> userInfoBaseBean = new Gson().fromJson(response.toString(),
                new TypeToken<BaseBean<UserInfo>>() {
                }.getType());
        UserProvider.saveUserInfo(userInfoBaseBean.getData());
        onRequestSuccess(userInfoBaseBean);
    }
}
