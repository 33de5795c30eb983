/*
 * Plain stand-in for the Alipay SDK's PayTask (billing service, not rebuilt). Written from the
 * app's callers; not the library's code. No payment is made: pay answers unpaid, with Alipay's
 * "user cancelled" status 6001, in the resultStatus={..};memo={..};result={..} form, unless a
 * test's own call to answerPaid(true) makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PayTask {

    private static volatile boolean paid;
    private static final List<String> orders = new ArrayList<String>();

    public PayTask(Activity activity) {
    }

    /** For tests only: whether payments from now on are answered as paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** The order strings handed to pay so far. */
    public static synchronized List<String> orders() {
        return new ArrayList<String>(orders);
    }

    /** Blocks like the real call would; returns the result string. */
    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            orders.add(orderInfo);
        }
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={支付未完成：支付服务不可用};result={}";
    }
}
