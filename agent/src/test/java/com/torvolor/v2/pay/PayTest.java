/*
 * Exercises payment as a web page starts it. openPayPage logs a new agent in and opens the pay
 * page in WebViewActivity, keeping its WebView in a field. jsPay then calls the page's "native"
 * bridge on a thread of its own, and cbStartPay polls until the WebView has last loaded a
 * javascript: URL. An Ali payment and a blank payInfo both answer errCode -1 with a toast. A
 * WeChat payment answers nothing without a WeChat package installed; with one installed it goes
 * through WXPayEntryActivity to the same -1 answer.
 */
package com.torvolor.v2.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.torvolor.v2.pay.wxpay.WXPayHelper;
import com.torvolor.v2.MainPageTest;
import com.torvolor.v2.ui.fragments.AccountSteps;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.webview.JSNativeInterface;
import com.torvolor.v2.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import backend.agent.AgentBackend;
import testkit.AppScreen;

/** Payment from a web page: the page's jsPay → AliPayHelper (PayTask stand-in) or WXPayHelper (WeChat stand-in) → PayResultEvent → cbStartPay. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * After jsPay with this data, WXPayHelper.APP_ID must equal its appid.
     */
    private static final String WX_DATA = "{\"wxData\":{\"appid\":\"wx0001\",\"partnerid\":\"P1\",\"prepayid\":\"PP1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"S1\"}}";
    /**
     * Set by openPayPage, which every test calls first; jsPay and cbStartPay both read it.
     */
    private WebView web;

    /** The web container as a page's script sees it: its "native" bridge, called on the bridge's own thread. */
    private void jsPay(String payInfo) throws Exception {
        // getJavascriptInterface answers the object the page registered under that name.
        JSNativeInterface bridge = (JSNativeInterface) shadowOf(web).getJavascriptInterface("native");
        // join makes sure the bridge call has returned before the test checks anything.
        Thread js = new Thread(() -> bridge.jsPay(payInfo));
        js.start();
        js.join();
    }

    private String cbStartPay() throws Exception {
        // String.valueOf turns a null URL into "null", so the check never fails on null and the
        // loop keeps waiting.
        for (int i = 0; i < 200 && !String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:"); i++) {
            AppScreen.idle();
            Thread.sleep(25);
        }
        // Returns the last URL even when the wait ran out, so the caller's assertEquals shows what
        // was loaded instead.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** A logged-in agent's order page in the web container, opened from the main page. */
    private void openPayPage(String mobile) throws Exception {
        MainPageTest.startBackend();
        AgentBackend.store().addAccount(mobile, "pass", "");
        Activity main = AccountSteps.open(AccountSteps.logIn(mobile, "pass"));
        // startPage only starts the activity; the next line picks up that intent and builds the
        // page.
        WebViewActivity.startPage("/adb/index.html#/payR", main);
        web = AccountSteps.open(AccountSteps.startedIntent()).findViewById(R.id.fragm_webview);
    }

    @Test
    public void aliPayAnswersUnpaidToThePage() throws Exception {
        openPayPage("13900010801");
        jsPay("{\"aliData\":{\"payInfo\":\"out_trade_no=T1001&total_fee=0.01\"}}");
        assertEquals("javascript:cbStartPay('{\"errCode\":\"-1\"}')", cbStartPay());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatPayGoesToWeChatAndWrongPayInfoIsRefused() throws Exception {
        openPayPage("13900010802");
        jsPay(WX_DATA);
        assertEquals("wx0001", WXPayHelper.APP_ID);
        AppScreen.idle();
        // One idle round with no javascript: URL loaded shows that no answer reached the page.
        assertFalse("WeChat is not here: no answer", String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:"));

        // A payInfo of a single space counts as wrong and is refused.
        jsPay("{\"aliData\":{\"payInfo\":\" \"}}");
        assertEquals("javascript:cbStartPay('{\"errCode\":\"-1\"}')", cbStartPay());
        assertEquals("支付所需参数错误！", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat answers in the app's WXPayEntryActivity, which hands the (unpaid) answer on to the page. */
    @Test
    public void weChatPayAnswersUnpaidToThePage() throws Exception {
        // Installing a package under WeChat's name is the only setup this test adds to the
        // previous WeChat step; here a WXPayEntryActivity start follows.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        openPayPage("13900010803");
        jsPay(WX_DATA);
        Activity answer = AccountSteps.open(AccountSteps.startedIntent());
        assertTrue(answer instanceof WXPayEntryActivity);
        // The answer page is already finishing right after setup, once it has handed the answer
        // on.
        assertTrue(answer.isFinishing());
        assertEquals("javascript:cbStartPay('{\"errCode\":\"-1\"}')", cbStartPay());
    }
}
