/*
 * Opens the web container from a logged-in agent's main page by the page code ADBWeb and checks it
 * end to end under Robolectric, reading the WebView's state through its shadow. openWeb passes a
 * single "url" parameter and follows the started activity, so each test gets a live
 * WebViewActivity; nextStarted then reads, in order, each further intent that the page starts. The
 * bridge object registered as "native" is called directly, and AppScreen.idle runs the queued
 * main-thread work before its effects (toast, title, dialog, finish) are checked. The offline test
 * removes the active network before opening the page, so the error layout is what shows.
 */
package com.torvolor.v2.ui.widgets.webview;

import static com.torvolor.v2.MainPageTest.follow;
import static com.torvolor.v2.MainPageTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torvolor.v2.MainPageController;
import com.torvolor.v2.MainPageTest;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.pages.NoNetTipDialogActivity;
import com.torvolor.v2.ui.pages.PDFViewActivity;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.utils.DialogUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.HashMap;
import java.util.List;

import testkit.AppScreen;

/** The web container (WebViewActivity, WebViewFragment, IWebView, IWebViewClient) and the JS bridge, opened by page code. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        MainPageTest.startBackend();
    }

    /** Opens the page code ADBWeb from the main page of a logged-in agent (whose session the page gets as its cookie). */
    private static WebViewActivity openWeb(Activity guide, String url) throws Exception {
        // The url may be a path alone; the first test expects the container to load it with the
        // host in front.
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        MainPageController.startActivity(guide, "ADBWeb", params);
        return (WebViewActivity) follow(guide);
    }

    @Test
    public void pageLoadsWithHostAndHandsPdfAndTelOnAndBridgeCallsReachNative() throws Exception {
        WebViewActivity web = openWeb(MainPageTest.startLoggedIn("13900020003", "孙七"), "/adb/index.html#/help");
        IWebView view = (IWebView) web.findViewById(R.id.fragm_webview);
        // The relative "/adb/index.html#/help" must be loaded with the host prefixed and the
        // fragment kept.
        assertEquals("https://app.webshop.example/adb/index.html#/help", shadowOf((WebView) view).getLastLoadedUrl());

        // links: a PDF opens the PDF page, tel: the dialer
        IWebViewClient client = (IWebViewClient) shadowOf((WebView) view).getWebViewClient();
        // True means the client handled the link itself instead of letting the WebView load it;
        // this PDF link must start PDFViewActivity.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://app.webshop.example/doc/terms.pdf"));
        assertEquals(PDFViewActivity.class.getName(), nextStarted(web).getComponent().getClassName());
        // The return value is not checked for tel: links, only the started intent: ACTION_VIEW
        // carrying the same tel URI as its data.
        client.shouldOverrideUrlLoading(view, "tel:4008001234");
        Intent dial = nextStarted(web);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        JSNativeInterface js = (JSNativeInterface) shadowOf((WebView) view).getJavascriptInterface("native");
        assertEquals("Android", js.jsCheckNative());
        // Under this test setup the bridge is expected to answer an empty string for the phone
        // info.
        assertEquals("", js.jsGetPhoneInfo());
        js.jsCallAlertToast("已保存");
        // The toast is shown through queued main-thread work, so the looper is idled before the
        // latest toast is read.
        AppScreen.idle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        js.jsChangeVCTitle("帮助中心");
        AppScreen.idle();
        android.support.v7.widget.Toolbar bar = (android.support.v7.widget.Toolbar) web.findViewById(R.id.toolbar);
        // The title may land in the centred title view or in the toolbar subtitle, so both are
        // joined with "|" and the text only has to appear in one of them.
        String shown = ((android.widget.TextView) web.findViewById(R.id.toolbar_center_title)).getText() + "|" + bar.getSubtitle();
        assertTrue(shown, shown.contains("帮助中心"));

        // a page opens a native page by its code, with its parameters
        js.jsCallNativeView("ADBFavorite", "{\"tab\":\"1\"}");
        Intent nativePage = nextStarted(web);
        assertEquals(CommActivity.class.getName(), nativePage.getComponent().getClassName());
        // The native page gets its parameters as a serializable HashMap extra, with the page code
        // under INTENT_PARAM_PAGECODE beside the parsed JSON fields, so {"tab":"1"} gives tab =
        // "1".
        HashMap<?, ?> p = (HashMap<?, ?>) nativePage.getSerializableExtra("enterpage_params");
        assertEquals("ADBFavorite", p.get("INTENT_PARAM_PAGECODE"));
        assertEquals("1", p.get("tab"));
        // and another web page
        js.jsCallH5("https://app.webshop.example/adb/other.html");
        assertEquals(WebViewActivity.class.getName(), nextStarted(web).getComponent().getClassName());

        // the calendar hands the chosen day to the page's nativeDate2Js
        js.jsCallCalenderView();
        AppScreen.idle();
        // The calendar is an AlertDialog; clicking its positive button makes the container run
        // javascript:nativeDate2Js('...') on the WebView, which shows up as its last loaded URL.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreen.idle();
        assertTrue(shadowOf((WebView) view).getLastLoadedUrl(), shadowOf((WebView) view).getLastLoadedUrl().startsWith("javascript:nativeDate2Js('"));

        // popping the native view closes the page
        js.jsPopNativeVC("");
        AppScreen.idle();
        // An empty argument to jsPopNativeVC is enough to finish the web activity.
        assertTrue(web.isFinishing());
    }

    /** A page may pass a number as a parameter of a native page; the page opens with it as text. */
    @Test
    public void nativePageOpensWithANumberParameter() throws Exception {
        WebViewActivity web = openWeb(MainPageTest.startLoggedIn("13900020004", "孙七"), "/adb/index.html#/help");
        JSNativeInterface js = (JSNativeInterface) shadowOf((WebView) web.findViewById(R.id.fragm_webview)).getJavascriptInterface("native");
        // The bare number 1 in the JSON must arrive as the text "1", the same as the quoted form
        // in the first test.
        js.jsCallNativeView("ADBFavorite", "{\"tab\":1}");
        Intent nativePage = nextStarted(web);
        assertEquals(CommActivity.class.getName(), nativePage.getComponent().getClassName());
        assertEquals("1", ((HashMap<?, ?>) nativePage.getSerializableExtra("enterpage_params")).get("tab"));
    }

    @Test
    public void offlineShowsTheErrorLayoutAndTheNoNetworkTip() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set before the page opens, the container shows its no-network
        // text and the settings button instead of the page.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewActivity web = openWeb(AppScreen.launch().get(), "https://app.webshop.example/adb/index.html");
        List<String> texts = AppScreen.texts(web);
        assertTrue(texts.toString(), texts.contains("没有网络，请检查您的网络连接！") && texts.contains("去设置"));

        DialogUtil.showNoNetTipActvity();
        // The tip is started from the application, so it is read through the application's shadow
        // rather than the page's.
        Intent tip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoNetTipDialogActivity.class.getName(), tip.getComponent().getClassName());

        // its two buttons, shown once: 去设置 opens the network settings, 取消 closes the tip; either ends the page
        for (int button : new int[]{R.id.cv_nonet_d_go_setnet, R.id.cv_nonet_d_cancel}) {
            // A fresh tip activity is built from the same intent for each button, since each tap
            // finishes the one before.
            NoNetTipDialogActivity page = Robolectric.buildActivity(NoNetTipDialogActivity.class, tip).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The container two levels above the button must hold a single child, which is how
            // this layout shows that the button appears only once.
            assertEquals(1, ((ViewGroup) dialog.findViewById(button).getParent().getParent()).getChildCount());
            AppScreen.tap(dialog.findViewById(button));
            assertTrue(page.isFinishing() && !dialog.isShowing());
            if (button == R.id.cv_nonet_d_go_setnet) {
                // Only the settings button starts an intent, the wireless-settings action; cancel
                // just closes the tip.
                assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted(page).getAction());
            }
        }
    }
}
