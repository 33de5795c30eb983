package com.jalmevio.servicemodel;

public class AppStore {
	public static final String CHANNEL_WECHAT_TAG="wxData";
	public static final String CHANNEL_WECHAT="2";
	public static final String CHANNEL_ALIPAY_TAG="";
	public static final String CHANNEL_ALIPAY="6";
	public static String APP_ID = null;
}
