package com.jalmevio.callback;

public interface QfbPayCallBack{
	//支付成功
	public void onPaySucced();
	//支付失败
	public void onPayFailed();
}
