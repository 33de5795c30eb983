package com.jalmevio.control;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalmevio.callback.QfbPayCallBack;
import com.jalmevio.servicemodel.PayResult;
import com.jalmevio.tools.LogUtils;

public class ServiceBack {
	private static QfbPayCallBack payCallBack;
	public static final int ALI_SDK_PAY_FLAG = 1;
	public static final int ALI_SDK_CHECK_FLAG = 2;
	public static final int WX_SDK_PAY_SUCCES=3;
	public static final int WX_SDK_PAY_FAILED=4;
	
	@SuppressLint("HandlerLeak") private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALI_SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();
				LogUtils.d("resultInfo:"+resultInfo);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					LogUtils.d("ali pay success");

					if (payCallBack != null) {
						payCallBack.onPaySucced();
					}
				} else {
					// 判断resultStatus 为非"9000"则按支付失败处理，包括等待确认、用户主动取消支付或者系统返回的错误
					if (payCallBack != null) {
						payCallBack.onPayFailed();
					}
					LogUtils.d("ali pay failed");
				}
				break;
			}
			
			case WX_SDK_PAY_SUCCES:{
				if (payCallBack != null) {
					payCallBack.onPaySucced();
				}
				break;
			}
			
			case WX_SDK_PAY_FAILED:{
				if (payCallBack !=null) {
					payCallBack.onPayFailed();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	public static void setPayCallBack(QfbPayCallBack payCallBack) {
		ServiceBack.payCallBack = payCallBack;
	}

	public static Handler getHandler() {
		return mHandler;
	}
}
