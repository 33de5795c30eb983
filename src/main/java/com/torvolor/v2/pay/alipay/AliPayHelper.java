/*
 * Runs an Alipay PayTask for an order string on a background thread, then reports the outcome on
 * the activity's UI thread with a toast and a PayResultEvent. pay starts the thread and returns at
 * once. handlePayResult maps status "9000" to "0" and every other status to "-1", including the
 * pending "8000".
 */
package com.torvolor.v2.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvolor.v2.MyApplication;
import com.torvolor.v2.pay.PayResultEvent;
import com.alipay.sdk.app.PayTask;

import org.greenrobot.eventbus.EventBus;

public class AliPayHelper {
    //支付宝支付
    public static void pay(String payInfo,Activity act) {
        // Copied into final locals so the anonymous Runnable can capture them.
        final String payInfoTemp =payInfo;
        final  Activity actTemp=act;
        // 必须异步调用
        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(actTemp);
                // Blocks until the payment flow returns its result string, which is why it runs
                // off the UI thread.
                String result = alipay.pay(payInfoTemp, true);
                handlePayResult(result,actTemp);
            }
        });
        payThread.start();
    }


    private static void handlePayResult(final String result,Activity act) {
        // Switches back to the UI thread so the toast is shown there and the event is posted from
        // that thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayResult resp = new PayResult(result);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = resp.getResult();//同步返回需要验证的信息
                String resultStatus = resp.getResultStatus();
                // 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档

                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(MyApplication.getInstance(), "支付成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new PayResultEvent("0"));
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(MyApplication.getInstance(), "支付结果确认中", Toast
                                .LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyApplication.getInstance(), "支付失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Posted for both the pending and the failed case, so subscribers cannot tell
                    // those two apart from the event alone.
                    EventBus.getDefault().post(new PayResultEvent("-1"));
                }
            }
        });

    }

}
