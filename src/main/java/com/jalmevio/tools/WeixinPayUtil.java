/*
 * Starts a WeChat payment from a WXPayModel. It registers the model's app id with the WeChat SDK,
 * checks that the installed WeChat supports payment, fills a PayReq from the model's fields and
 * sends it. createSign builds an uppercase MD5 signature over the sorted request parameters, and
 * pay computes and logs one. The request itself carries the signature supplied in the model.
 */
package com.jalmevio.tools;

import android.content.Context;

import com.jalmevio.servicemodel.PayModel;
import com.jalmevio.servicemodel.WXPayModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class WeixinPayUtil implements PayUtils{

	@Override
	public void pay(Context context, PayModel payModel) {
		if(payModel == null){
			LogUtils.d("wxPayModel NULL");
			return;
		}
		// A PayModel of another subtype throws ClassCastException here.
		WXPayModel wxPayModel = (WXPayModel) payModel;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wxPayModel.getApp_id());
		// The app id is registered with WeChat before the support check and before the request is
		// sent.
		api.registerApp(wxPayModel.getApp_id());
		// minimum WeChat API level that supports payment
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;

		// When payment is unsupported, only a log line is written and no request goes out.
		if(!isPaySupported){
			LogUtils.d("wx not support");

		}else{
			PayReq req = new PayReq();
			req.appId				= wxPayModel.getApp_id();
			req.partnerId			= wxPayModel.getApp_shh();
			req.prepayId			= wxPayModel.getPrepay_id()+"";
			LogUtils.d("req.prepayId:"+req.prepayId);
			req.nonceStr			= wxPayModel.getNonceStr()+"";
			req.timeStamp			= SystemUtil.getTime();
			LogUtils.d("SystemUtil req.timeStamp+"+req.timeStamp);
			// The model's timestamp is the value sent, and the SystemUtil value above is only
			// logged.
			req.timeStamp = wxPayModel.getTimestamp();
			LogUtils.d("wxPayModel req.timeStamp+"+req.timeStamp);
			req.packageValue		= "Sign=WXPay";
			// TreeMap orders keys alphabetically, so createSign sees appid, noncestr, package,
			// partnerid, prepayid, timestamp in that order.
			SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
			parameters.put("appid",req.appId);

			parameters.put("partnerid",req.partnerId);
			parameters.put("prepayid",req.prepayId);
			parameters.put("noncestr",req.nonceStr);
			parameters.put("timestamp",req.timeStamp);
			parameters.put("package",req.packageValue);


			String mySign = createSign("UTF-8", parameters,"WXPAY_API_KEY_PLACEHOLDER");
			LogUtils.d("我的签名是："+mySign);

			req.sign	= mySign;

			// the server-provided signature is the one sent
			req.sign=wxPayModel.getSign();
			req.extData			= "app data";
			api.sendReq(req);
			LogUtils.d("req.sign:" + req.sign);
			LogUtils.d("payModel.toString():" + wxPayModel.toString());
		}
	}


	/**
	 * Appends k=v& for each entry in the map's iteration order, skipping null or empty values and
	 * the keys sign and key. It then adds key= plus the given key and returns the uppercase MD5 of
	 * that string in the given encoding. For example, {appid=a, noncestr=n} with key K hashes
	 * appid=a&noncestr=n&key=K. Every key must be a String, or the cast below throws.
	 */
	public static String createSign(String characterEncoding,Map<Object,Object> parameters,String key){

		StringBuffer sb = new StringBuffer();
		Set es = parameters.entrySet();
		Iterator it = es.iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			String k = (String)entry.getKey();
			Object v = entry.getValue();
			if(null != v && !"".equals(v)
					&& !"sign".equals(k) && !"key".equals(k)) {
				sb.append(k + "=" + v + "&");
			}
		}

		sb.append("key=" + key);
		String sign = SystemUtil.MD5Encode(sb.toString(), characterEncoding).toUpperCase();
		return sign;
	}
}
