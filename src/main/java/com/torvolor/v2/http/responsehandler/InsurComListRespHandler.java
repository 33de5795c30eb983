/*
 * Parses an insurance-company list reply into BaseBean<InsuranceComList> and hands it to the
 * subclass. This runs after the base handler has done its own success handling. The two
 * constructors differ only in whether an Activity reaches the base handler.
 */
package com.torvolor.v2.http.responsehandler;

import android.app.Activity;

import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.InsuranceComList;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 保险公司列表的响应处理：缓存由父类完成，解析后的列表交给onRequestSuccess(BaseBean)。
 */
public abstract class InsurComListRespHandler extends CommResponseHandler {

    public InsurComListRespHandler() {
    }

    public InsurComListRespHandler(Activity context) {
        super(context);
    }

    public abstract void onRequestSuccess(BaseBean<InsuranceComList> infoBaseBean);

    @Override
    public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onRequestSuccess(statusCode, headers, response);
        // Gson re-reads the response from its text form; the TypeToken is what lets it fill "data"
        // as InsuranceComList.
        BaseBean<InsuranceComList> infoBaseBean = new Gson().fromJson(response.toString(),
                new TypeToken<BaseBean<InsuranceComList>>() {
                }.getType());
        onRequestSuccess(infoBaseBean);
    }
}
