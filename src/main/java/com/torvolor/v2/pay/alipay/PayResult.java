/*
 * Parses Alipay's synchronous result string into resultStatus, result and memo. Any key that is
 * absent, or an empty input, leaves its field null. toString writes the three fields back in the
 * same key={value} shape.
 */
package com.torvolor.v2.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果，形如 resultStatus={9000};memo={...};result={...}，解析出各字段。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            int start = resultParam.indexOf("={");
            if (start < 0) {
                continue;
            }
            // The key is what comes before "={", with surrounding spaces trimmed; keys other than
            // the three known ones are ignored.
            String key = resultParam.substring(0, start).trim();
            int end = resultParam.lastIndexOf("}");
            // For "memo={ok}": start is 4, end is 8, so the value is substring(6, 8), which is
            // "ok". Because lastIndexOf is used, nested braces stay in the value. When no closing
            // brace follows, everything after "={" is taken.
            String value = end < start + 2 ? resultParam.substring(start + 2) : resultParam.substring(start + 2, end);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
