/*
 * Logs an agent in, installs a package named com.tencent.mm in the shadow package manager, and
 * opens a web page whose bridge is called as page script would call it. Each share call opens the
 * panel; shareWith taps one of its buttons and waits until the request list in WXAPIFactory has
 * grown by exactly one, then returns that request. The text case checks the Moments scene and that
 * the content is both the text object and the description. The picture case first uploads a green
 * bitmap through the avatar API so the backend serves it, then shares its URL and decodes the
 * bytes that WeChat was handed. NATIVE graphics mode gives real pixels for the encode and decode.
 */
package com.torvolor.v2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.webkit.WebView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.MainPageTest;
import com.torvolor.v2.ui.fragments.AccountSteps;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.webview.JSNativeInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import backend.agent.AgentBackend;
import cz.msebera.android.httpclient.Header;
import testkit.AppScreen;

/** Sharing to WeChat from a web page: its script opens the share panel (ShareDialogLay); a text goes to Moments, a picture to a chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatShareTest {

    /** Taps a button of the share panel the page opened, and answers what WeChat was handed. */
    private static SendMessageToWX.Req shareWith(int button) throws Exception {
        // Counting the requests first lets the one from this tap be picked out by index, even when
        // earlier requests are still in the list.
        int before = WXAPIFactory.sentRequests().size();
        AccountSteps.tap(ShadowDialog.getLatestDialog().findViewById(button));
        // Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper each round until
        // a request arrives; the following assert fails if none came or if more than one did.
        for (int i = 0; i < 200 && WXAPIFactory.sentRequests().size() == before; i++) {
            AppScreen.idle();
            Thread.sleep(25);
        }
        assertEquals(before + 1, WXAPIFactory.sentRequests().size());
        return (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(before);
    }

    @Test
    public void aPageSharesATextToMomentsAndAPictureToAChat() throws Exception {
        MainPageTest.startBackend();
        AgentBackend.store().addAccount("13900080003", "pass", "");
        Activity main = AccountSteps.open(AccountSteps.logIn("13900080003", "pass"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        WebViewActivity.startPage("/adb/index.html#/articleR", main);
        WebView web = AccountSteps.open(AccountSteps.startedIntent()).findViewById(R.id.fragm_webview);
        JSNativeInterface page = (JSNativeInterface) shadowOf(web).getJavascriptInterface("native");

        // A text share with a title and content and empty thumb and big-image values; only the
        // content is expected to reach WeChat.
        page.jsShareTypeTitleContentThumbImageBigImage(WeixinShareManager.SHARE_MEDIATYPE_TEXT, "每日一句", "保障是给家人的承诺", "", "");
        AppScreen.idle();
        SendMessageToWX.Req text = shareWith(R.id.share2WxCircleBtn);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, text.scene);
        assertEquals("保障是给家人的承诺", ((WXTextObject) text.message.mediaObject).text);
        assertEquals("保障是给家人的承诺", text.message.description);

        // the picture the page shares is one the agent uploaded (as the app uploads an avatar); the app downloads it
        Bitmap green = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        final String[] picture = new String[1];
        // The bitmap's bytes go Base64-encoded through the current user's avatar upload; the
        // reply's data.imgName names the stored file.
        ServerApiImpl.SINGLETON.uploadHeaderPic(UserProvider.getUserInfo().getRegId(), Base64.encode(BitmapUtils.Bitmap2Bytes(green)), new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                picture[0] = response.optJSONObject("data").optString("imgName");
            }
        });
        // The upload answers through a callback, so the test waits the same 200 × 25 ms for
        // picture[0] to be set.
        for (int i = 0; i < 200 && picture[0] == null; i++) {
            AppScreen.idle();
            Thread.sleep(25);
        }
        // The host URL plus imgName gives the absolute address from which the app downloads the
        // picture.
        page.jsShareTypeTitleContentThumbImageBigImage(WeixinShareManager.SHARE_MEDIATYPE_PIC, "", "", "", AgentBackend.hostUrl() + picture[0]);
        AppScreen.idle();
        SendMessageToWX.Req image = shareWith(R.id.share2WxFriendBtn);
        assertEquals(SendMessageToWX.Req.WXSceneSession, image.scene);
        byte[] sent = ((WXImageObject) image.message.mediaObject).imageData;
        Bitmap shared = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // A width of 60 shows the image was sent at full size; the pixel at (30, 20) must still be
        // clearly green, with room left for encoding loss.
        assertEquals(60, shared.getWidth());
        int pixel = shared.getPixel(30, 20);
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60);
        // The thumbnail must be non-empty and no larger than 32768 bytes (32 KB).
        assertTrue(image.message.thumbData.length > 0 && image.message.thumbData.length <= 32768);
    }
}
