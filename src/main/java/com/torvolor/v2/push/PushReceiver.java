/*
 * Handles broadcasts from the push SDK by branching on the integer "action" extra. For a
 * pass-through message it sends a feedback receipt and logs any payload. When there is no payload,
 * it runs the app's quit step and relaunches at GuideActivity. For a client id broadcast it
 * uploads a non-empty id to the server through ServerApiImpl, and any other action is ignored.
 */
package com.torvolor.v2.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvolor.v2.MyApplication;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.pages.GuideActivity;
import com.torvolor.v2.utils.LogUtil;
import com.igexin.sdk.PushManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 继承 BroadcastReceiver, 编写接收 广播的 IntentReceiver
 * 第三方 应用可以通过广播和SDK 进行通讯
 */
public class PushReceiver extends BroadcastReceiver {

    public static final String TAG = "PushReceiver";

    /**
     * Kept from the latest onReceive so postClientId can hand it to the server call.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        LogUtil.e(TAG, "onReceive() action=" + bundle.getInt("action"));
        mContext = context;
        switch (bundle.getInt("action")) {

            // 透传消息数据
            case 10001:
                // 正常通知：通过个推平台发送消息，用户点击消息时，接收到透传消息
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                LogUtil.e(TAG, "第三方回执接口调用" + (result ? "成功" : "失败"));

                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    String data = new String(payload);
                    LogUtil.e(TAG, "Got Payload:" + data);
                    // 透传内容目前只记录日志
                } else {
                    LogUtil.e(TAG, "Got Payload: null");
                    // 跳转到启动页
                    goStartApp(context);
                }
                break;

            /**
             * 推送id 广播的返回
             */
            case 10002:
                // 获取ClientID(CID)
                // 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
                String cid = bundle.getString("clientid");
                // TextUtils.isEmpty covers both null and "", so no upload is attempted without an
                // id.
                if (TextUtils.isEmpty(cid)){
                    return;
                }
                postClientId(cid);
                break;
            default:
                break;
        }
    }

    /**
     * 上传推送返回的ClientId
     */
    private void postClientId(String clientid) {
        ServerApiImpl.SINGLETON.postClientId(mContext, clientid, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
            }

            // Failure is only logged with no retry. The id is sent again only when another client
            // id broadcast arrives.
            @Override
            public void onRequestFailed(String failReason, int failType) {
                LogUtil.e(TAG, "*******postClientId()*******-->上传个推CliendId失败");
            }
        });
    }

    /**
     * 直接跳转到启动页
     */
    private void goStartApp(Context context) {
        // quitAll(true) is called first and startAppFromOut second, so the guide page is launched
        // after the quit step.
        MyApplication.getInstance().quitAll(true);
        MyApplication.startAppFromOut(context, GuideActivity.class);
    }
}
