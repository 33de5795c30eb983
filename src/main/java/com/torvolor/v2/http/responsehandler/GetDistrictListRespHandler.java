package com.torvolor.v2.http.responsehandler;

import com.torvolor.v2.data.db.district.District;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行政区划数据的响应处理。The district file is a plain JSON array of District objects; an
 * envelope whose "data" is that array is read the same way.
 */
public abstract class GetDistrictListRespHandler extends CommResponseHandler {

    public GetDistrictListRespHandler() {
    }

    public abstract void onRequestSuccess(List<District> districtList);

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // The plain array has no header to check, so it is taken as it is.
        onRequestSuccess(statusCode, headers, response);
        onRequestSuccess(parse(response));
    }

    @Override
    public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onRequestSuccess(statusCode, headers, response);
        JSONArray data = response.optJSONArray("data");
        if (data != null) {
            onRequestSuccess(parse(data));
        }
    }

    private static List<District> parse(JSONArray array) {
        return new Gson().fromJson(array.toString(), new TypeToken<List<District>>() {
        }.getType());
    }
}
