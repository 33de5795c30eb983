/*
 * Plain stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served). Written from the app's
 * callers; not the library's code. WeChat itself is not reachable here: the API counts WeChat as
 * installed when the package manager knows com.tencent.mm, and then records each request it is
 * handed (sentRequests()) instead of sending it. A payment request is answered as WeChat would,
 * by opening <package>.wxapi.WXPayEntryActivity with the result, which is unpaid (user
 * cancelled, -2) unless a test's own call to answerPaymentsPaid(true) says otherwise.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    private static final String WECHAT = "com.tencent.mm";
    private static final String EXTRA_TYPE = "_wxapi_stand_in_resp_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_stand_in_resp_errcode";
    private static final List<BaseReq> sent = new ArrayList<BaseReq>();
    private static volatile boolean paid;

    /** The requests handed to WeChat so far, in order. */
    public static synchronized List<BaseReq> sentRequests() {
        return new ArrayList<BaseReq>(sent);
    }

    /** For tests only: whether payments from now on are answered as paid (0) or unpaid (-2). */
    public static void answerPaymentsPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null || !isWXAppInstalled()) {
                    Log.w("WXAPI", "WeChat is not installed; request not sent");
                    return false;
                }
                synchronized (WXAPIFactory.class) {
                    sent.add(req);
                }
                if (req.getType() == 5) {
                    Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                            .putExtra(EXTRA_TYPE, 5).putExtra(EXTRA_ERR_CODE, paid ? 0 : -2)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(answer);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                resp.errStr = resp.errCode == 0 ? null : "unpaid";
                handler.onResp(resp);
                return true;
            }
        };
    }
}
