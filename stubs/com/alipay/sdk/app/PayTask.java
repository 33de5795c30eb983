/*
 * Plain stand-in for the Alipay SDK's PayTask (billing service, not rebuilt). Written from the
 * app's callers; not the library's code. No payment is made: pay answers unpaid, with Alipay's
 * "user cancelled" status 6001, in the resultStatus={..};memo={..};result={..} form.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call would; returns the unpaid result string. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={支付未完成：支付服务不可用};result={}";
    }
}
