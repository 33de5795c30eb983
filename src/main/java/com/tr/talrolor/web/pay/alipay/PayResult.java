/*
 * Splits the raw Alipay result string on ';' and keeps the braced values of the resultStatus,
 * result and memo parts. Parts with other keys are ignored, and keys that are absent leave their
 * field null.
 */
package com.tr.talrolor.web.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的 "resultStatus={9000};memo={...};result={...}"
 */
public class PayResult
{
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult)
	{
		if (TextUtils.isEmpty(rawResult))
			return;

		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams)
		{
			if (resultParam.startsWith("resultStatus="))
			{
				resultStatus = gatValue(resultParam, "resultStatus");
			}
			// "resultStatus=" does not start with "result=", so the two keys never collide.
			if (resultParam.startsWith("result="))
			{
				result = gatValue(resultParam, "result");
			}
			if (resultParam.startsWith("memo="))
			{
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	@Override
	public String toString()
	{
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	private String gatValue(String content, String key)
	{
		String prefix = key + "={";
		if (!content.startsWith(prefix))
			return null;
		// Takes the text up to the last '}'. For resultStatus={9000}, the prefix is 14 characters
		// and end is 18, giving 9000. Without a closing brace, the whole rest of the part is
		// returned.
		int end = content.lastIndexOf("}");
		if (end < prefix.length())
			return content.substring(prefix.length());
		return content.substring(prefix.length(), end);
	}

	public String getResultStatus()
	{
		return resultStatus;
	}

	public String getMemo()
	{
		return memo;
	}

	public String getResult()
	{
		return result;
	}
}
