package com.tr.talrolor.tools.getui;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.utils.PrefUtils;

/**
 * 接收个推推送事件（须在AndroidManifest中注册）：保存ClientId，透传消息回执并记录
 */
public class GetuiIntentService extends GTIntentService {

    private static final String TAG = "GetuiIntentService";

    /**
     * ClientId存入轻量级缓存，请求头的cinfo和页面的getGeTuiClientId从这里读取
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.i(TAG, "onReceiveClientId -> clientid = " + clientid);
        PrefUtils.getInstance(context).setGeTuiClientId(clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 第三方回执
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, msg.getTaskId(), msg.getMessageId(), 90001);
        LogUtils.i(TAG, "feedback " + (result ? "sent" : "not sent"));
        byte[] payload = msg.getPayload();
        // 透传内容目前只记录日志
        LogUtils.i(TAG, "payload: " + (payload == null ? "null" : new String(payload)));
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.i(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtils.i(TAG, "onReceiveCommandResult -> " + cmdMessage.getAction());
    }
}
