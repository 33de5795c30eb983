/*
 * Calls the page's share and statistics bridge methods and checks what reaches WeChat and
 * StatService. It first shares without WeChat installed and records the count of requests sent so
 * far. It then installs a package under WeChat's name, so weixinShow starts an activity in that
 * package and the share dialog's timeline button sends one SendMessageToWX.Req. That request is
 * compared with the title, description, link and thumbnail passed in. Two jsEvent calls end the
 * test and are looked for in StatService.events().
 */
package com.tr.talrolor.tools.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;
import com.tr.talrolor.web.script.RunningPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.List;

/** Sharing to WeChat (weixinShow, the WXDialog of jsShareTypeTitleContentThumbImageBigImage) and jsEvent statistics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    @Test
    public void pageSharesToWeChatAndCountsEvents() throws Exception {
        RunningPage page = RunningPage.start();

        // Without WeChat on the phone the dialog's share sends nothing.
        page.js.jsShareTypeTitleContentThumbImageBigImage(ShareUtils.NEWS, "标题", "内容", "file:///none.png", "http://example.com/a");
        ShadowDialog.getLatestDialog().findViewById(R.id.share2WxFriendBtn).performClick();
        RunningPage.idle(200);
        // The baseline is taken after the click and an idle, so the later check of exactly one
        // more request is not disturbed by the uninstalled attempt.
        int before = WXAPIFactory.sentRequests().size();

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        page.js.weixinShow("看看这个");
        // weixinShow hands the text to an activity in WeChat's package through EXTRA_TEXT.
        Intent sent = shadowOf(page.main).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("看看这个", sent.getStringExtra(Intent.EXTRA_TEXT));

        // A real image file is used here because the request's thumbData is built from it and
        // checked below.
        String thumb = Uri.fromFile(RunningPage.picture("thumb.png", Color.GREEN)).toString();
        page.js.jsShareTypeTitleContentThumbImageBigImage(ShareUtils.NEWS, "标题", "内容", thumb, "http://example.com/a");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share2WxCircleBtn).performClick();
        // The dialog closes on the click, before the request has necessarily been sent.
        assertTrue(!dialog.isShowing());
        List<BaseReq> requests = WXAPIFactory.sentRequests();
        // Polls up to 200 times 50 ms for the request to appear, since it is sent after the click
        // returns.
        for (int i = 0; i < 200 && requests.size() == before; i++) {
            RunningPage.idle(50);
            requests = WXAPIFactory.sentRequests();
        }
        assertEquals(before + 1, requests.size());
        // The newest request is the one this share added.
        SendMessageToWX.Req req = (SendMessageToWX.Req) requests.get(requests.size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("标题", req.message.title);
        assertEquals("内容", req.message.description);
        assertEquals("http://example.com/a", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);

        page.js.jsEvent("share_click", "{\"from\":\"home\"}");
        page.js.jsEvent("open_book", "");
        RunningPage.idle(100);
        List<String> events = StatService.events();
        // An event with JSON parameters is recorded as its name followed by the parameters as a
        // key=value map; with an empty parameter string only the name is recorded.
        assertTrue(events.toString(), events.contains("share_click {from=home}"));
        assertTrue(events.toString(), events.contains("open_book"));
    }
}
