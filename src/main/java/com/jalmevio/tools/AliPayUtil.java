/*
 * Launches Alipay payments. An order description is built from an ALiPayModel as quoted
 * key="value" pairs joined by &, signed with the model's RSA private key, and handed to the Alipay
 * SDK's PayTask on a background thread. The static aliPay and the interface method pay follow the
 * same steps. Both post a message with what -1 to ServiceBack's handler before the payment starts,
 * and one with what 1 carrying the SDK result string when it ends. getOutTradeNo separately builds
 * a 15-character order number from the date and a random number.
 */
package com.jalmevio.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.jalmevio.control.ServiceBack;
import com.jalmevio.servicemodel.ALiPayModel;
import com.jalmevio.servicemodel.PayModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AliPayUtil implements PayUtils{
	private static final String ALGORITHM = "RSA";
	private static final String DEFAULT_CHARSET = "UTF-8";
	/**
	 * Signature scheme used by sign: a SHA-1 digest with RSA, applied to the UTF-8 bytes of the
	 * order string.
	 */
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	 /**
     * get the out_trade_no for an order
     * 
     */
	public static String getOutTradeNo() {  
		// The date part is always ten digits (month, day, hour, minute, second), for example
		// 0315142530.
		SimpleDateFormat dateFormat = new SimpleDateFormat(  
				"MMddHHmmss", Locale.getDefault());  
		Date date = new Date();  
		String key = dateFormat.format(date);  

		Random r = new Random();  
		// The random int may be negative, so the key can look like 0315142530-123456789.
		key = key + r.nextInt();  
		// Keeps the ten date digits and the first five characters of the random part, e.g.
		// 0315142530-123456789 becomes 0315142530-1234.
		key = key.substring(0, 15);  
		return key;  
	}
	
	
	/**
	 * Static counterpart of pay, and context must be an Activity because the payment thread casts
	 * it for PayTask. It returns without sending any handler message when the model is null or the
	 * partner, private key or seller is empty.
	 */
	public static void aliPay(final ALiPayModel payModel, final Context context){
		if(payModel ==null){
			LogUtils.d("-------aliPay---payModel NULL--");
			return;
		}
		
		if(TextUtils.isEmpty(payModel.getPartener())||TextUtils.isEmpty(payModel.getRsa_private())||TextUtils.isEmpty(payModel.getSeller())){
			LogUtils.d("PARTNER  RSA_PRIVATE SELLER  未配置");
			return;
		}
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" +payModel.getPartener() + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + payModel.getSeller() + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + payModel.getDingdanliushui() + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + payModel.getSubject() + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + payModel.getObjectDetail() + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + payModel.getPrice() + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" +payModel.getAli_notify_url() + "\"";
				// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";
		
		// sign returns null when the key cannot be decoded or used.
		String sign = sign(orderInfo,payModel.getRsa_private());
		try {
			LogUtils.d("sign:"+sign);
			// The Base64 signature can contain +, / and =, which are percent-encoded here (+
			// becomes %2B) so they survive inside the parameter string.
			sign = URLEncoder.encode(sign, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The model's sign_type is appended unchanged after the final &, outside the quoted sign
		// value.
		final String payInfo = orderInfo+"&sign="+"\""+sign+"\"&"+payModel.getSign_type();
		LogUtils.d("payInfo:"+payInfo);
		Message msg = new Message();
		msg.what = -1;
		// Message what -1 is queued before the thread starts, so the handler receives it ahead of
		// the result message.
		ServiceBack.getHandler().sendMessage(msg);
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask aliPayTask = new PayTask((Activity)context);
				// PayTask.pay waits until the payment finishes, which is why it runs on its own
				// thread rather than the caller's.
				String result = aliPayTask.pay(payInfo, true);
				
				Message msg = new Message();
				msg.what = 1;
				// obj carries the raw result string from the SDK for the handler to interpret.
				msg.obj = result;
				ServiceBack.getHandler().sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Decodes the Base64 PKCS#8 private key and loads it as RSA through the provider named BC. It
	 * then signs the UTF-8 bytes of content with SHA1WithRSA and returns the signature as Base64.
	 * Any exception, including an unknown provider or a malformed key, is printed and null is
	 * returned.
	 */
	public static String sign(String content, String privateKey) {
		LogUtils.d("content:"+content);
		String s = null;
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM,"BC");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			Signature signature = Signature
					.getInstance(SIGN_ALGORITHMS);

			signature.initSign(priKey);
			signature.update(content.getBytes("UTF-8"));

			byte[] signed = signature.sign();

			s = Base64.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}


	@Override
	public void pay(final Context context, PayModel payModel) {
		// Casting null yields null, so the check below still catches a missing model. A PayModel
		// of another subtype throws ClassCastException here.
		final ALiPayModel alipayModel = (ALiPayModel) payModel;
		
		if(alipayModel ==null){
			LogUtils.d("-------aliPay---payModel NULL--");
			return;
		}
		
		if(TextUtils.isEmpty(alipayModel.getPartener())||TextUtils.isEmpty(alipayModel.getRsa_private())||TextUtils.isEmpty(alipayModel.getSeller())){
			LogUtils.d("PARTNER  RSA_PRIVATE SELLER  未配置");
			return;
		}
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" +alipayModel.getPartener() + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + alipayModel.getSeller() + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + alipayModel.getDingdanliushui() + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + alipayModel.getSubject() + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + alipayModel.getObjectDetail() + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + alipayModel.getPrice() + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" +alipayModel.getAli_notify_url() + "\"";
				// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";
		
		// Same signing step as aliPay, with the private key taken from the model itself.
		String sign = sign(orderInfo,alipayModel.getRsa_private());
		try {
			LogUtils.d("sign:"+sign);
			sign = URLEncoder.encode(sign, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		final String payInfo = orderInfo+"&sign="+"\""+sign+"\"&"+alipayModel.getSign_type();
		LogUtils.d("payInfo:"+payInfo);
		Message msg = new Message();
		msg.what = -1;
		// As in aliPay, what -1 goes out before the payment thread starts, and what 1 with the
		// result follows from that thread.
		ServiceBack.getHandler().sendMessage(msg);
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask aliPayTask = new PayTask((Activity)context);
				String result = aliPayTask.pay(payInfo, true);
				
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				ServiceBack.getHandler().sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	
}
