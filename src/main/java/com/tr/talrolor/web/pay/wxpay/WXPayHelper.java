/*
 * Sends a WeChat Pay request built from the PayInfo4WX fields to the WeChat app.
 */
package com.tr.talrolor.web.pay.wxpay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tr.talrolor.common.utils.LogUtils;

public class WXPayHelper
{
	public static String APP_ID;

	public static void payByWX(Context ctx, final PayInfo4WX payInfo)
	{
		LogUtils.i("#############payByWX()-->PayInfo4WX:" + payInfo);
		
		IWXAPI msgApi = WXAPIFactory.createWXAPI(ctx, null);

		// The registration result is only logged; the request is sent even when it is false.
		boolean isResOk = msgApi.registerApp(payInfo.getAppid());

		LogUtils.i("#############isWXPayAPIResOk:" + isResOk);

		PayReq req = new PayReq();

		// The app id is also kept in the static APP_ID, which each payment overwrites.
		req.appId = APP_ID = payInfo.getAppid();
		
		req.partnerId = payInfo.getPartnerid();
		
		req.prepayId = payInfo.getPrepayid();
		
		req.packageValue = payInfo.getWxPackage();
		
		req.nonceStr = payInfo.getNoncestr();
		
		req.timeStamp = payInfo.getTimestamp();
		
		req.sign = payInfo.getWxSign();

		msgApi.sendReq(req);
	}
}
