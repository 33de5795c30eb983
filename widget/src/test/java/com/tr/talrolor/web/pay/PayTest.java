/*
 * Calls the page bridge's jsPay with JSON holding aliData or wxData, then checks the
 * javascript:cbStartPay URL the app loads into MainFragment's web view. Each test starts the app
 * through RunningPage.start and reads answers with awaitPageCall, which returns only a URL that
 * differs from the one it returned before. Consecutive answers in one test must therefore differ
 * to be told apart, which is why the Alipay test runs unpaid, then paid, then unpaid.
 */
package com.tr.talrolor.web.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tr.talrolor.web.script.RunningPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.wxapi.WXPayEntryActivity;

import java.util.List;

/** jsPay: Alipay (aliData) and WeChat pay (wxData) end in cbStartPay on the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTest {
    /**
     * The escapes build a quoted JSON string handed to cbStartPay, with errCode -1 here and 0 in
     * PAID; the comparison is exact, so quoting and spacing must match what the app builds.
     */
    private static final String UNPAID = "javascript:cbStartPay(\"{\\\"errCode\\\":\\\"-1\\\"}\")";
    private static final String PAID = "javascript:cbStartPay(\"{\\\"errCode\\\":\\\"0\\\"}\")";

    @Test
    public void aliPayEndsInCbStartPay() throws Exception {
        RunningPage page = RunningPage.start();
        page.js.jsPay("{\"aliData\":{\"payInfo\":\"out_trade_no=A1&total_fee=9.90\"}}");
        assertEquals(UNPAID, page.awaitPageCall("javascript:cbStartPay(", 5000));
        assertTrue(PayTask.orders().contains("out_trade_no=A1&total_fee=9.90"));

        // Only the test's own call makes the stand-in answer paid.
        PayTask.answerPaid(true);
        try {
            page.js.jsPay("{\"aliData\":{\"payInfo\":\"out_trade_no=A2\"}}");
            assertEquals(PAID, page.awaitPageCall("javascript:cbStartPay(", 5000));
        } finally {
            // Reset in finally, so a failed assertion does not leave paid answers for later calls
            // in this JVM.
            PayTask.answerPaid(false);
        }

        // An empty order is refused before any payment.
        page.js.jsPay("{\"aliData\":{\"payInfo\":\" \"}}");
        assertEquals(UNPAID, page.awaitPageCall("javascript:cbStartPay(", 5000));
        // Two orders, A1 and A2: the blank payInfo never reached PayTask.
        assertEquals(2, PayTask.orders().size());
    }

    @Test
    public void weChatPayEndsInCbStartPay() throws Exception {
        RunningPage page = RunningPage.start();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers a package named com.tencent.mm on the device before jsPay, so the pay path
        // finds it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        page.js.jsPay("{\"wxData\":{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}}");
        List<BaseReq> sent = WXAPIFactory.sentRequests();
        // The newest request sent through WXAPIFactory is taken; the cast fails if jsPay's last
        // request was not a PayReq.
        PayReq req = (PayReq) sent.get(sent.size() - 1);
        assertEquals("pre1", req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("s1", req.sign);

        // WeChat answers through the app's WXPayEntryActivity, which closes itself.
        Intent answer = shadowOf(page.main).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        // With the entry activity closed, the page still gets errCode -1.
        assertEquals(UNPAID, page.awaitPageCall("javascript:cbStartPay(", 5000));
    }
}
