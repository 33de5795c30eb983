/*
 * Calls the native object's page-opening methods and checks the intents the main activity starts,
 * then feeds URLs to the web view's client to see which ones it keeps. getNextStartedActivity
 * takes started intents in order, so each check reads the intent of the call just before it; a
 * call that started nothing would shift every later check. Both client tests first report the
 * current page as finished, so shouldOverrideUrlLoading sees a loaded page.
 */
package com.tr.talrolor.web.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.activity.PDFActivity;
import com.tr.talrolor.activity.WebViewActivity;
import com.tr.talrolor.ui.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import testkit.AppScreen;

/** The page opens pages, the browser and messages: openUrl, jsOpenWebView, sendMessage, sendEmail. */
@RunWith(RobolectricTestRunner.class)
public class OpenPagesBridgeTest {
    private BridgePage page;

    @Before
    public void start() throws Exception {
        page = BridgePage.start();
    }

    @After
    public void stop() {
        page.stop();
    }

    @Test
    public void pagesBrowserSmsAndMailOpen() throws Exception {
        JavaScriptinterface n = page.nativeObject;
        ShadowActivity main = shadowOf(page.main);

        // An outside URL goes to whatever handles ACTION_VIEW, with the URL unchanged as its data.
        n.openUrl("https://example.com/news?id=1");
        Intent browser = main.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news?id=1", browser.getDataString());

        String url = "http://localhost:3300/saas/index.html#/home";
        n.jsOpenWebView("条款", url);
        AppScreen.idle();
        Intent web = main.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Building the activity from the started intent checks that it loads the given URL and
        // shows the title passed as the first argument.
        WebViewActivity webPage = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(url, shadowOf(webPage.mWebView).getLastLoadedUrl());
        assertTrue(AppScreen.texts(webPage).contains("条款"));

        // A URL ending in .pdf goes to PDFActivity instead, with the URL carried in the
        // AppConfig.URL extra.
        n.jsOpenWebView("说明书", "http://127.0.0.1:1/files/book.pdf");
        AppScreen.idle();
        Intent pdf = main.getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/files/book.pdf", pdf.getStringExtra(AppConfig.URL));
        PDFActivity pdfPage = Robolectric.buildActivity(PDFActivity.class, pdf).setup().get();
        assertTrue(AppScreen.texts(pdfPage).contains("说明书"));

        // The number and text arrive as an smsto: URI and the sms_body extra.
        n.sendMessage("13800000000", "明天见");
        Intent sms = main.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000000", sms.getDataString());
        assertEquals("明天见", sms.getStringExtra("sms_body"));

        n.sendEmail("{\"recipients\":[\"li@example.com\"],\"subject\":\"计划书\",\"content\":\"<b>请查收</b>\",\"attachments\":[]}");
        // The mail is started for a result under Mail_REQUEST_CODE, and the send intent sits
        // inside it as EXTRA_INTENT.
        ShadowActivity.IntentForResult mail = main.getNextStartedActivityForResult();
        assertEquals(MainFragment.Mail_REQUEST_CODE, mail.requestCode);
        Intent send = mail.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(Arrays.asList("li@example.com"), Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("计划书", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The HTML content arrives as its text only: the b tags are gone.
        assertEquals("请查收", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void mailLinkTappedOnALoadedPageIsLeftToTheWebView() throws Exception {
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onPageFinished(page.webView, shadowOf(page.webView).getLastLoadedUrl());
        // false leaves the mailto link to the web view itself rather than to an app intent.
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "mailto:li@example.com"));
    }

    @Test
    public void anotherSitesLinkOpensInTheBrowserAndTheAppsOwnStays() throws Exception {
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onPageFinished(page.webView, shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "https://example.org/offer"));
        Intent browser = shadowOf(page.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/offer", browser.getDataString());
        // The app's own local address stays in the web view, while example.org above was handed to
        // the browser.
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "http://localhost:3300/saas/index.html#/home"));
    }
}
