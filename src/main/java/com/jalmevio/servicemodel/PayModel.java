package com.jalmevio.servicemodel;

import android.webkit.WebView;

import com.jalmevio.callback.QfbPayCallBack;
import com.jalmevio.control.ServiceBack;
import com.jalmevio.tools.LogUtils;

import org.json.JSONObject;

public class PayModel {
	private String price;              //价格
	private String subject;            //商品名称
	private String pay_channel;        //支付渠道
	private String objectDetail;       //商品详情  
	private String dingdanliushui;     //交易流水
	

	
	/**
	 * 从json串解析支付数据
	 * @param jsonString:用以解析的json串
	 * @param webView：支付页面
	 * @return PayModel
	 */
	public static PayModel getPayModel(String jsonString,final WebView webView){
		PayModel m_PayModel=null;
		try {
			ServiceBack.setPayCallBack(new QfbPayCallBack(){
				public void onPaySucced() {
					webView.loadUrl("javascript:onPaySuccess()");
				}
				
				public void onPayFailed() {
					webView.loadUrl("javascript:onPayFailed()");
				}
			});
			
			JSONObject jsonObj=new JSONObject(jsonString);
			String pay_channel =jsonObj.getString("");  
			
			
			//支付宝支付，利用 JSONObject 建立化ALiPayModel
			if(pay_channel.equals(AppStore.CHANNEL_ALIPAY)){
				JSONObject alijsonObj=jsonObj.getJSONObject(AppStore.CHANNEL_ALIPAY_TAG);
				
				ALiPayModel aLiPayModel=new ALiPayModel();
				m_PayModel=aLiPayModel;
				
				aLiPayModel.setPayChannel(jsonObj.getString(""));
				aLiPayModel.setAli_notify_url(alijsonObj.getString("notify_url"));
				aLiPayModel.setPartener(alijsonObj.getString("partener"));
				aLiPayModel.setRsa_private(alijsonObj.getString("rsa_private"));
				aLiPayModel.setSeller(alijsonObj.getString("seller"));
				aLiPayModel.setSign_type(alijsonObj.getString("sign_type"));
				aLiPayModel.setSubject(alijsonObj.getString("subject"));
				aLiPayModel.setObjectDetail(alijsonObj.getString("body"));
				aLiPayModel.setPrice(alijsonObj.getString("total_fee"));
				aLiPayModel.setDingdanliushui(alijsonObj.getString("out_trade_no"));	
			
			}else if(pay_channel.equals(AppStore.CHANNEL_WECHAT)){
				 //微信支付
				 JSONObject wxjsonObj=jsonObj.getJSONObject(AppStore.CHANNEL_WECHAT_TAG);
				
				 WXPayModel wxPayModel=new WXPayModel();
				 m_PayModel=wxPayModel;
				 
				 wxPayModel.setPayChannel(jsonObj.getString(""));
				 wxPayModel.setApp_id(wxjsonObj.getString("appid"));
				 wxPayModel.setApp_shh(wxjsonObj.getString("partnerid"));
				 wxPayModel.setPrepay_id(wxjsonObj.getString("prepayid"));
				 wxPayModel.setNonceStr(wxjsonObj.getString("noncestr"));
				 wxPayModel.setSign(wxjsonObj.getString("wxSign"));
				 wxPayModel.setExtra_package(wxjsonObj.getString("wxPackage"));
				 wxPayModel.setTimestamp(wxjsonObj.getString("timestamp"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d("json parse exception");
			m_PayModel=null;
		}	
		return m_PayModel;
	}
	
	
	
	public String getDingdanliushui() {
		return dingdanliushui;
	}



	public void setDingdanliushui(String dingdanliushui) {
		this.dingdanliushui = dingdanliushui;
	}	
	

	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPayChannel() {
		return pay_channel;
	}
	public void setPayChannel(String payChannel) {
		this.pay_channel = payChannel;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getObjectDetail() {
		return objectDetail;
	}
	public void setObjectDetail(String objectDetail) {
		this.objectDetail = objectDetail;
	}	
	@Override
	public String toString() {
		return "PayModel [price=" + price + ", subject=" + subject
				+ ", objectDetail=" + objectDetail + "]";
	}
}
