/*
 * Gson-mapped holder of WeChat pay request fields, read-only through getters, with every value
 * kept as a string.
 */
package com.tr.talrolor.web.pay.wxpay;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数（页面传来的 wxData），"package" 和 "sign" 是 Java 关键字/易混名，故字段为 wxPackage、wxSign
 */
public class PayInfo4WX
{
	private String appid;
	private String partnerid;
	private String prepayid;
	/**
	 * Gson reads this field from either "wxPackage" or "package" but writes it only as
	 * "wxPackage"; wxSign and "sign" work the same way.
	 */
	@SerializedName(value = "wxPackage", alternate = {"package"})
	private String wxPackage;
	private String noncestr;
	private String timestamp;
	@SerializedName(value = "wxSign", alternate = {"sign"})
	private String wxSign;

	public String getAppid()
	{
		return appid;
	}

	public String getPartnerid()
	{
		return partnerid;
	}

	public String getPrepayid()
	{
		return prepayid;
	}

	public String getWxPackage()
	{
		return wxPackage;
	}

	public String getNoncestr()
	{
		return noncestr;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public String getWxSign()
	{
		return wxSign;
	}

	@Override
	public String toString()
	{
		return "PayInfo4WX{appid='" + appid + "', partnerid='" + partnerid + "', prepayid='" + prepayid
				+ "', wxPackage='" + wxPackage + "', noncestr='" + noncestr + "', timestamp='" + timestamp
				+ "', wxSign='" + wxSign + "'}";
	}
}
