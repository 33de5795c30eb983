package com.torvolor.v2.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvolor.v2.pay.PayResultEvent;
import com.torvolor.v2.pay.wxpay.WXPayHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen WeChat opens in this package (<package>.wxapi.WXPayEntryActivity) with the result of
 * a payment; it hands the answer on as a PayResultEvent and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WXPayHelper.APP_ID).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: a WeChat pay answer; only errCode 0 is paid, anything else is reported as "-1".
        EventBus.getDefault().post(new PayResultEvent(resp.getType() == 5 && resp.errCode == 0 ? "0" : "-1"));
        finish();
    }
}
