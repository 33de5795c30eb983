/*
 * Serves as a base HTTP response handler: shows an optional loading dialog, logs results, turns
 * failures into toast messages and caches successful bodies in HttpCache under getReqId(). JSON
 * object responses are parsed with Gson into BaseBean, and the header status decides between
 * onRequestSuccess and onRequestFailed. The byte-array callbacks dismiss the dialog and log the
 * body, and both of them return early when the Activity given to the handler is finishing. A JSON
 * object body is cached only if its data object has more than one field and, when setOldVersion
 * was called, only if data.version matches that value.
 */
package com.torvolor.v2.http.wrapper;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvolor.v2.MyApplication;
import com.torvolor.v2.data.cache.HttpCache;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.utils.ActivityManager;
import com.torvolor.v2.utils.DialogUtil;
import com.torvolor.v2.utils.JsonUtils;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.NetworkUtil;
import com.torvolor.v2.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommResponseHandler extends HttpResponse {

    public static final String LOGIN_STATUS_EXPIRE = "-99";
    /**
     * Header status value that marks a successful response in getResCode's result.
     */
    public static final int SUCCESS_TAG = 1;
    /**
     * Code returned by getResCode when the body has no header or no status value.
     */
    public static final int RESPONSE_CODE_UNKNOWN = 10;
    private static final String TAG = CommResponseHandler.class.getSimpleName();
	
    protected Dialog loadingDialog;
    /**
     * Defaults to true; setShowNoNetTipDialog can turn off the no-network screen for a single
     * handler.
     */
    protected boolean isShowNoNetTipDialog = true;
    protected Activity mContext;
    /**
     * When non-empty, only a JSON object whose data.version equals this value is cached.
     */
    protected String mOldVersion;
    protected String loadingTip;

    public CommResponseHandler() {
    }

    public CommResponseHandler(Activity context) {
        this(context, "加 载 中...");
    }

    /**
     * An empty tip falls back to the default text; a null context shows no dialog and leaves
     * mContext null, so the finishing checks in the callbacks are skipped.
     */
    public CommResponseHandler(Activity context, String tip) {
        this();
        mContext = context;
        loadingTip = TextUtils.isEmpty(tip) ? "加 载 中..." : tip;
        if (context != null) {
            showLoadingDialog(context, loadingTip);
        }
    }

    public String getLoadingTip() {
        return loadingTip;
    }

    /**
     * An empty reason shows a generic message; otherwise the code and reason appear together, e.g.
     * "错误代码:404, 错误原因:请求错误!".
     */
    public void onRequestFailed(String failReason, int failType) {
        if (TextUtils.isEmpty(failReason)) {
            ToastUtil.showSingleToast("未知错误！", Toast.LENGTH_LONG);
        } else {
            ToastUtil.showSingleToast("错误代码:" + failType + ", 错误原因:" + failReason, Toast.LENGTH_LONG);
        }

    }

    /**
     * Caches only when getReqId() is non-empty and the body has a "data" object with at least two
     * fields; a missing "data" makes getJSONObject throw, and nothing is cached.
     */
    public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (!TextUtils.isEmpty(getReqId()) && response != null && !JsonUtils.isNull(response)) {
            try {
                JSONObject data = response.getJSONObject("data");

                if (!JsonUtils.isNull(data) && data.length() > 1) {

                    if (!TextUtils.isEmpty(mOldVersion)) {
                        // With mOldVersion "3", a body whose data.version is "3" is cached, while
                        // "4" or a missing version is not.
                        if (mOldVersion.equals(data.optString("version"))) {
                            HttpCache.getCacheClient().put(getReqId(), response);
                        }
                    } else {
                        HttpCache.getCacheClient().put(getReqId(), response);
                    }

                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Array responses are cached whenever a request id exists, with no size or version check.
     */
    public void onRequestSuccess(int statusCode, Header[] headers, JSONArray response) {
        if (!TextUtils.isEmpty(getReqId()) && response != null && !JsonUtils.isNull(response)) {
            HttpCache.getCacheClient().put(getReqId(), response);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
        // Returning here means a finishing Activity gets neither a toast nor the no-network
        // screen, and its loading dialog is not dismissed here.
        if (mContext != null && mContext.isFinishing()) {
            return;
        }
        LogUtil.i(TAG, "★->Request Url:" + reqUrl + ", reqId: " + getReqId() +
                "  \n★★->onFailure>>>>>>statusCode:" + statusCode + ",   \n★★★->responseBody:"
                + (responseBytes == null ? "null" : new String(responseBytes))
                + "\n★★★★-=>Throwable:" + error);

        cancelLoadingDialog();

        // Status 0 with a live network is reported as code -500; with no network, only the
        // no-network screen is shown and onRequestFailed is not called. For example, 404 gives
        // "请求错误!", 503 gives "服务器异常!" and 302 gives "未知错误!".
        if (statusCode == 0) { // 未收到服务器响应
            if (NetworkUtil.isConnected(MyApplication.getInstance())) {
                onRequestFailed("服务器无法连接!", -500);
            } else {
                if (isNeedShowNetTipDialog()) {
                    DialogUtil.showNoNetTipActvity();
                }
            }

        } else if (400 <= statusCode && statusCode < 500) {
            onRequestFailed("请求错误!", statusCode);
        } else if (statusCode >= 500) {
            onRequestFailed("服务器异常!", statusCode);
        } else {
            onRequestFailed("未知错误!", statusCode);
        }
    }

    private boolean isNeedShowNetTipDialog() {
    	// All three must hold: the flag is still on, some activity is tracked, and the app is in
    	// the foreground.
    	return isShowNoNetTipDialog && ActivityManager.getInstance().hasActivity() && MyApplication.isAppOnTop();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        if (mContext != null && mContext.isFinishing()) {
            return;
        }
        cancelLoadingDialog();
        String s = responseBytes == null ? "null" : new String(responseBytes);
        LogUtil.i(TAG, "★->Request Url:" + reqUrl + "  \n★★->onSuccess>>>>>>statusCode:" + statusCode
                + ",   \n★★★->responseBody:" + s);
    }
    
    /**
     * A null bean, a null header or an empty istatus gives RESPONSE_CODE_UNKNOWN; a non-numeric
     * istatus makes Integer.valueOf throw NumberFormatException.
     */
    protected int getResCode(BaseBean baseBean) {
    	String resultCode = "";
    	BaseBean.Header header = null;
    	if (baseBean != null) {
    		header = baseBean.getHeader();
    	}
    	
    	if (header != null) {
    		resultCode = header.getIstatus();
    	}
    	int resCode = TextUtils.isEmpty(resultCode) ? RESPONSE_CODE_UNKNOWN : Integer.valueOf(resultCode);
    	return resCode;
    }

    @Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // A header istatus of "1" goes to onRequestSuccess, and "0" with an imsg goes to
        // onRequestFailed(imsg, 0). A body with no header gives code 10 and calls neither
        // callback.
        BaseBean baseBean = new Gson().fromJson(response.toString(), BaseBean.class);
        
        int resCode = getResCode(baseBean);

        if (SUCCESS_TAG == resCode) {
            String dataStr = response.toString();

            try {
                // The JSON is re-parsed from its string form, so onRequestSuccess gets a new
                // object built from the same text.
                JSONObject response1 = new JSONObject(dataStr);
                onRequestSuccess(statusCode, headers, response1);
            } catch (JSONException e) {
                onRequestFailed("JSONException", resCode);
            }
        } else if (baseBean.getHeader() != null) {
            onRequestFailed(baseBean.getHeader().getImsg(), resCode);
        }
    }

    @Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        BaseBean baseBean = null;
        int resCode = SUCCESS_TAG;
        try {
            // Gson expects an object here, so a JSON array body normally throws, and resCode keeps
            // its initial SUCCESS_TAG.
            baseBean = new Gson().fromJson(response.toString(), BaseBean.class);
            resCode = getResCode(baseBean);
        } catch (JsonSyntaxException e) {
            // An array body carries no header, so it is treated as success.
        }

        if (SUCCESS_TAG == resCode) {
            String dataStr = response.toString();
            try {
                JSONArray response1 = new JSONArray(dataStr);

                onRequestSuccess(statusCode, headers, response1);

            } catch (JSONException e) {
                onRequestFailed("JSONException", statusCode);
            }
        } else if (baseBean != null && baseBean.getHeader() != null) {
            onRequestFailed(baseBean.getHeader().getImsg(), resCode);
        }

    }

    @Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    @Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
    }

    @Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

    }

    @Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // 仅缓存JSON对象或数组形式的响应
        boolean isNull = true;
        
        // Only the first character is checked, e.g. "{...}" and "[1]" are cached while "ok" or ""
        // are not.
        if (!(TextUtils.isEmpty(responseString))) {
            if (responseString.startsWith("{")) {
                isNull = false;
            } else if (responseString.startsWith("[")) {
                isNull = false;
            }
        }
        if (isNull == false) {
            HttpCache.getCacheClient().put(getReqId(), responseString);
        }
    }

    @Override
	public void onSuccess(int statusCode, Header[] headers, File file) {

    }

    @Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
    }

    @Override
	public void onProgress(long bytesWritten, long totalSize, float progress) {
        super.onProgress(bytesWritten, totalSize, progress);
        // The loading dialog closes as soon as the reported progress reaches 100, before any
        // success or failure callback.
        if (progress >= 100) {
            cancelLoadingDialog();
        }
    }

    /**
     * Returns this, so the setting can be chained right after the constructor.
     */
    public CommResponseHandler setShowNoNetTipDialog(boolean isShowNoNetTipDialog) {
        this.isShowNoNetTipDialog = isShowNoNetTipDialog;
        return this;
    }

    public void showLoadingDialog(Activity context) {
        showLoadingDialog(context, "加 载 中...");
    }

    public void showLoadingDialog(Activity context, String tip) {
        mContext = context;
        // The parameter is already an Activity, so this check fails only for null, which throws
        // instead of showing a dialog.
        if (!(mContext instanceof Activity)) {
            throw new ClassCastException("The context param must be Activity type");
        }
        if (!mContext.isFinishing()) {
            // Only one dialog is created for each handler; later calls just re-show it if it was
            // hidden, and nothing is shown while the Activity is finishing.
            if (loadingDialog == null) {
                loadingDialog = DialogUtil.showLoadingDialog(context, tip);
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void cancelLoadingDialog() {

        // mContext is always set whenever loadingDialog is non-null, because the dialog is only
        // created in showLoadingDialog after mContext is assigned.
        if (loadingDialog != null && !mContext.isFinishing()) {
            loadingDialog.dismiss();
        }
    }
    
    public void setOldVersion(String v) {
    	// Must be set before the response arrives, since it is only read inside onRequestSuccess.
    	mOldVersion = v;
    }

}
