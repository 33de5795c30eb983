/*
 * Carries a payment result code through EventBus: the Alipay helper posts "0" on success and "-1"
 * otherwise.
 */
package com.tr.talrolor.web.pay;

public class PayResultEvent
{
	
	public String errCode; // 支付结果：成功返回0；失败返回-1

	public PayResultEvent(String errCode)
	{
		this.errCode = errCode;
	}

	@Override
	public String toString()
	{
		return "PayResultEvent{" + "errCode=" + errCode + '}';
	}
}
