/*
 * Receives WeChat SDK callbacks delivered by intent, turns a pay response into a PayResultEvent on
 * the default EventBus, and then closes itself. initData creates the IWXAPI and passes it the
 * launching intent, while onNewIntent reuses that same instance for later intents, so initData
 * must have run before onNewIntent or api is still null.
 */
package com.tr.talrolor.tools.share;

import android.content.Intent;
import android.view.View;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tr.talrolor.common.base.BaseActivity;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.web.pay.PayResultEvent;
import com.tr.talrolor.web.pay.wxpay.WXPayHelper;

import org.greenrobot.eventbus.EventBus;

public class BaseWXPayActivity extends BaseActivity implements IWXAPIEventHandler {

	public static final String TAG = BaseWXPayActivity.class.getSimpleName();

    private IWXAPI api;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this newest one rather than the
        // launching intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        LogUtils.e(TAG, "onPayFinish, errCode = " + resp.errCode + ", errStr = " + resp.errStr);

        boolean isSuccess = false;
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            // Only errCode 0 counts as success; -1 and every other code give failure.
            switch (resp.errCode){
                case 0:
                    isSuccess = true;
                    break;
                case -1:
                    isSuccess = false;
                    break;
                default:
                    isSuccess = false;
                    break;
            }
        }
        // Responses of any type other than 5 also reach here with isSuccess false, so they are
        // posted as "-1".
        EventBus.getDefault().post(new PayResultEvent(isSuccess ? "0" : "-1"));
        // The activity closes after every response, whatever its type or code.
        finish();
	}

    @Override
    public void initView() {
        // The content is a blank transparent view, so the screen behind stays visible while the
        // callback is handled.
        View rootView = new View(this);
        rootView.setBackgroundResource(android.R.color.transparent);
        setContentView(rootView);
    }

    @Override
    public void initData() {
        api = WXAPIFactory.createWXAPI(this, WXPayHelper.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void dataRefresh(DataRefreshEvent event) {

    }
}
