/*
 * Gives callers the district and insurer lists, reading the local cache before the network. For
 * districts, a filled database ends the call. A cache hit is parsed and returned with no request,
 * and only a cache miss goes to the server, whose reply is also stored in the database. For
 * insurers, a cache hit is returned at once and the server is still asked, sending the cached list
 * version. Both paths wrap the caller's handler.
 */
package com.torvolor.v2.data.provider;

import android.app.Activity;
import android.text.TextUtils;

import com.torvolor.v2.data.cache.HttpCache;
import com.torvolor.v2.data.db.district.District;
import com.torvolor.v2.data.db.district.DistrictDAO;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.InsuranceComList;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.responsehandler.GetDistrictListRespHandler;
import com.torvolor.v2.http.responsehandler.InsurComListRespHandler;
import com.torvolor.v2.utils.JsonUtils;
import com.torvolor.v2.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 下载数据类，比如行政省、市、区数据，保险公司数据，先从缓存读取数据，然后再从服务器拉取
 */
public class CommDataDownload {

    /**
     * 下载行政区划数据
     *
     * @param respHandler 请求相应处理
     */
    public static void getDistrictList(final GetDistrictListRespHandler respHandler) {
        // 如果数据库中有数据，则不需要下载
        if (DistrictDAO.getInstance().hasData()) {
            // The caller's handler is not called on this path, so the districts are then available
            // only from the database.
            return;
        }
        final GetDistrictListRespHandler mRespHandler = new GetDistrictListRespHandler() {
            @Override
            public void onRequestSuccess(final List<District> districtList) {
                if (respHandler != null) {
                    respHandler.onRequestSuccess(districtList);
                }
                // Checked again because the database may have been filled between the first check
                // and the server reply. The insert runs on its own thread so the callback thread
                // does not wait for it.
                if (!DistrictDAO.getInstance().hasData()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DistrictDAO.getInstance().add(districtList);
                        }
                    }).start();
                }
            }
        };

        // 先从缓存读取数据
        String reqId = HttpCache.generateReqId("https://app.insurer.example/app/json/branch.json");
        // The wrapper and the caller's handler both get the same id, which also keys the cache
        // lookup below.
        mRespHandler.setReqId(reqId);
        if (respHandler != null) {
            respHandler.setReqId(reqId);
        }
        JSONObject cacheData = HttpCache.getCacheClient().getAsJSONObject(reqId);
        if (JsonUtils.isNull(cacheData)) {
            ServerApiImpl.SINGLETON.getDistrictList(mRespHandler);
        } else {
            // 如果成功，则解析数据，回调
            List<District> districtList = new Gson().fromJson(cacheData.toString(),
                    new TypeToken<List<District>>() {
                    }.getType());
            // On a cache hit the cached JSON is parsed as a district list and passed on. No server
            // request is made and nothing is written to the database.
            if (respHandler != null) {
                respHandler.onRequestSuccess(districtList);
            }
        }
    }

    public static void getInsurComList(final InsurComListRespHandler responseHandler) {
        getInsurComList(null, responseHandler);
    }

    /**
     * The activity-taking handler constructor is used only when an activity is given. A null
     * caller handler is allowed and only skips forwarding.
     */
    public static void getInsurComList(Activity activity, final InsurComListRespHandler responseHandler) {
        InsurComListRespHandler mResponseHandler;
        if (activity == null) {
            mResponseHandler = new InsurComListRespHandler() {
                @Override
                public void onRequestSuccess(BaseBean<InsuranceComList> infoBaseBean) {
                    if (responseHandler != null) {
                        responseHandler.onRequestSuccess(infoBaseBean);
                    }
                }
            };
        } else {
            mResponseHandler = new InsurComListRespHandler(activity) {
                @Override
                public void onRequestSuccess(BaseBean<InsuranceComList> infoBaseBean) {
                    if (responseHandler != null) {
                        responseHandler.onRequestSuccess(infoBaseBean);
                    }
                }
            };
        }

        // Example: a cached list with version "3" sends "3", while no cache entry or an empty
        // cached version sends "1.0".
        String version = "1.0";
        // 先从缓存读取数据
        String reqId = HttpCache.generateReqId("https://app.insurer.example/appapi", "I227010");
        final BaseBean<InsuranceComList> infoBaseBean;
        if (responseHandler != null) {
            responseHandler.setReqId(reqId);
        }
        mResponseHandler.setReqId(reqId);
        JSONObject cacheData = HttpCache.getCacheClient().getAsJSONObject(reqId);
        if (JsonUtils.isNull(cacheData)) {
            infoBaseBean = null;
        } else {
            infoBaseBean = new Gson().fromJson(cacheData.toString(),
                    new TypeToken<BaseBean<InsuranceComList>>() {
                    }.getType());
            LogUtil.i("getInsurComList", "**********Cache company list:" + cacheData.toString());
            // The cached list reaches the caller before the server request below. So on a cache
            // hit its onRequestSuccess can run twice: here, and again when the wrapper forwards
            // the server reply.
            if (responseHandler != null) {
                responseHandler.onRequestSuccess(infoBaseBean);
            }
        }

        if (infoBaseBean != null) {
            String v = infoBaseBean.getData().getVersion();
            if (TextUtils.isEmpty(v)) {
                version = "1.0";
            } else {
                version = infoBaseBean.getData().getVersion();
            }
            mResponseHandler.setOldVersion(version);
            if (responseHandler != null) {
                responseHandler.setOldVersion(version);
            }

        }

        // Runs on every call, with or without a cache hit.
        ServerApiImpl.SINGLETON.getInsurComList(null, version, mResponseHandler);
    }
}
