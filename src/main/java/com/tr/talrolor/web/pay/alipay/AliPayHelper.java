/*
 * Starts an Alipay payment off the UI thread and turns its result into a toast and a
 * PayResultEvent on EventBus. pay runs the blocking PayTask on a new thread. handlePayResult then
 * moves back to the UI thread to show the message and post the event.
 */
package com.tr.talrolor.web.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.web.pay.PayResultEvent;

import org.greenrobot.eventbus.EventBus;

public class AliPayHelper
{
	
	

	public static void pay(final String payInfo, final Activity act)
	{

		// PayTask.pay blocks until the payment flow ends, so it runs on its own thread rather than
		// the caller's.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				PayTask alipay = new PayTask(act);

				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				handlePayResult(result, act);

			}
		}).start();

	}
	
	

	private static void handlePayResult(final String result, Activity act)
	{
		// Toasts must be shown on the UI thread, so the result is handled through runOnUiThread.
		act.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				PayResult payResult = new PayResult(result);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MyApplication.getInstance(), "支付成功", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post(new PayResultEvent("0"));
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MyApplication.getInstance(), "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(MyApplication.getInstance(), "支付失败", Toast.LENGTH_SHORT).show();

					}
					// Both the pending "8000" and failed results post "-1"; only "9000" posts "0".
					EventBus.getDefault().post(new PayResultEvent("-1"));
				}

				
			}
		});

	}
}
