/*
 * Sends a WeChat payment request built from a PayInfo4WX. It registers the order's app id with a
 * new IWXAPI, copies the order fields into a PayReq and hands that to sendReq.
 */
package com.torvolor.v2.pay.wxpay;

import android.content.Context;

import com.torvolor.v2.utils.LogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayHelper {
    /**
     * Overwritten on each payByWX call, so it holds the app id of the most recent payment.
     */
    public static String APP_ID;// 支付Id

    //微信支付
    public static void payByWX(Context ctx, PayInfo4WX payInfo) {
        LogUtil.i("WXPayHelper", "#############payByWX()-->PayInfo4WX:" + payInfo);
        IWXAPI msgApi = WXAPIFactory.createWXAPI(ctx, null);
        boolean isResOk = msgApi.registerApp(payInfo.getAppid());// 注册APPId
        // The registration result is only logged; the request is sent whether or not registration
        // succeeded.
        LogUtil.i("WXPayHelper", "#############isWXPayAPIResOk:" + isResOk);

        PayReq req = new PayReq();
        APP_ID = payInfo.getAppid();// 注册APPId
        req.appId = APP_ID;// 注册APPId
        req.partnerId = payInfo.getPartnerid();
        req.prepayId = payInfo.getPrepayid();
        req.packageValue = payInfo.getWxPackage();
        req.nonceStr = payInfo.getNoncestr();
        req.timeStamp = payInfo.getTimestamp();
        req.sign = payInfo.getWxSign();
        msgApi.sendReq(req);
    }
}
