package com.jalmevio.control;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jalmevio.servicemodel.ALiPayModel;
import com.jalmevio.servicemodel.PayModel;
import com.jalmevio.servicemodel.WXPayModel;
import com.jalmevio.tools.AliPayUtil;
import com.jalmevio.tools.LogUtils;
import com.jalmevio.tools.PayUtils;
import com.jalmevio.tools.WeixinPayUtil;

public class Control {
	/**
	 * 支付
	 * @param payString:支付数据json串
	 * @param webView:调用支付时所在的页面
	 * @param mContext:调用支付页面的Context
	 */
	public static void pay(String  payString,WebView webView,Context mContext){
		PayModel payModel=PayModel.getPayModel(payString,webView);
		if(payModel==null){
			LogUtils.d("paymodel null");
			return;
		}
		if(TextUtils.isEmpty(payModel.getPayChannel())){
			LogUtils.d("paychannel null");
			return;
		}
		PayUtils payUtils=null;
		//微信支付
		if(payModel.getPayChannel().equals(com.jalmevio.servicemodel.AppStore.CHANNEL_WECHAT)){
			WXPayModel wxpayModel=(WXPayModel)payModel;
			LogUtils.d("wxpayModel.getApp_id():"+wxpayModel.getApp_id());
			com.jalmevio.servicemodel.AppStore.APP_ID = wxpayModel.getApp_id();
			payUtils=new WeixinPayUtil();
		    payModel=wxpayModel;
		}
		
		//支付宝证支付
		if(payModel.getPayChannel().equals(com.jalmevio.servicemodel.AppStore.CHANNEL_ALIPAY)){	
		    ALiPayModel aliPayModel= (ALiPayModel)payModel;
		    payUtils=new AliPayUtil();
		    aliPayModel.setSign_type("sign_type=\"RSA\"");
		  
		}
		
		payUtils.pay(mContext, payModel);
	}
}
