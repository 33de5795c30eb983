/*
 * Walks an agent through the business card: changing the avatar, picking a company and typing a
 * position, previewing, sharing and calling from the preview, then logging in again to see that
 * the backend kept the card. The card page refuses the preview until a company and then a position
 * are set, and shows a toast each time. saved polls the application's started activities for the
 * preview's page code, because the preview opens only once the card's save has answered.
 * closePages closes the opened pages after each test.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ProfileScreens.follow;
import static com.torvolor.v2.ui.fragments.ProfileScreens.shows;
import static com.torvolor.v2.ui.fragments.ProfileScreens.tap;
import static com.torvolor.v2.ui.fragments.ProfileScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;

import java.util.HashMap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.torvolor.v2.data.provider.user.UserHelper;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.ui.pages.CommActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import backend.agent.HomeRoutes;
import backend.agent.ProfileRoutes;
import testkit.AppScreen;

/** The business card ("ADBShareCard", the side menu's 分享名片): avatar, company and position, saved, previewed, shared, called. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessCardTest {
    /**
     * The agent's login number, also expected as the card's phone and as the dial target.
     */
    private static final String MOBILE = "13900080001";

    @BeforeClass
    public static void startBackend() throws Exception {
        ProductSteps.startBackend();
    }

    @After
    public void closePages() {
        ProfileScreens.closeAll();
    }

    private static Activity openCard(Activity main) throws Exception {
        // The side-menu entry starts a CommActivity, which follow returns.
        ProfileScreens.tapMenu(main, "分享名片");
        return follow(CommActivity.class);
    }

    /** The preview page, which opens once the card is saved (or at once, when nothing changed). */
    private static Activity saved() throws Exception {
        // Up to 200 rounds of idling and 25 ms sleeps, about five seconds, before giving up.
        for (int i = 0; i < 200; i++) {
            AppScreen.idle();
            // Each call takes the next started intent off the queue, so intents for other pages
            // are used up and skipped until the preview's intent turns up.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            HashMap<?, ?> params = intent == null ? null : (HashMap<?, ?>) intent.getSerializableExtra("enterpage_params");
            if (params != null && "visistCardPreview".equals(params.get(CommActivity.INTENT_PARAM_PAGECODE))) {
                return Robolectric.buildActivity(CommActivity.class, intent).setup().get();
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the preview did not open");
    }

    @Test
    public void editsSavesAndPreviewsTheCardAndCallsFromIt() throws Exception {
        ProfileRoutes.verify(MOBILE, "李明", "11010519491231002X"); // the menu entry is for verified agents
        // Publishes the side-menu entry whose page code opens the card, so the menu tap below can
        // find it.
        HomeRoutes.publishMenu(MOBILE, 40, HomeRoutes.entry("分享名片", "menu_sharecard", "ADBShareCard", "", true));
        Activity main = ProfileScreens.startLoggedIn(MOBILE, "李明");
        Activity card = openCard(main);
        shows(card, R.id.mobileTV, MOBILE);
        // The avatar is picked as a solid blue image, which is later found again in the shared
        // thumbnail.
        ProfileScreens.pickPhoto(card, R.id.headerLay, Color.BLUE);
        toast("头像更换成功！");

        tap(card, R.id.previewBtn);
        toast("请先选择就职公司");
        tap(card, R.id.companyLay);
        // The company list is started for a result and handled by hand like the other pickers
        // here.
        ShadowActivity.IntentForResult asked = shadowOf(card).getNextStartedActivityForResult();
        Activity companies = Robolectric.buildActivity(CommActivity.class, asked.intent).setup().get();
        tap(companies, R.id.comTypeCompanyTV); // an insurer, not 独立代理人 or a broker
        ClientSteps.awaitIn(companies, R.id.indexListView, "恒信保险", true);
        ClientSteps.tapRow(companies.findViewById(R.id.indexListView), "恒信保险", false);
        assertTrue(companies.isFinishing());
        shadowOf(card).receiveResult(asked.intent, shadowOf(companies).getResultCode(), shadowOf(companies).getResultIntent());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the company page is closed
        shows(card, R.id.companyET, "恒信保险");
        tap(card, R.id.previewBtn);
        toast("请先选择职位");

        ((EditText) card.findViewById(R.id.positionET)).setText("客户经理");
        tap(card, R.id.previewBtn);
        // This preview tap saves the changed card first, and saved waits until the preview has
        // opened.
        Activity preview = saved();
        shows(preview, R.id.userNameTV, "李明");
        shows(preview, R.id.telTV, MOBILE);
        shows(preview, R.id.companyTV, "恒信保险");
        shows(preview, R.id.jobTV, " | 客户经理");
        shows(preview, R.id.myShopTV, "欢迎光临\n李明的店铺");
        // shared to a WeChat chat: the card's web page, with the avatar as its picture
        SendMessageToWX.Req shared = LearningAndFavouritesTest.shareToAChat();
        assertTrue(((WXWebpageObject) shared.message.mediaObject).webpageUrl.contains("/cardPreviewR/"));
        // The thumbnail comes from the blue avatar, so the sampled pixel must be mostly blue with
        // little red.
        int pixel = LearningAndFavouritesTest.thumbPixel(shared);
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 60);
        tap(preview, R.id.callIMG);
        // The call icon starts a dial intent for the card's number.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + MOBILE, dial.getDataString());

        // the backend kept the card: with the phone's copy gone, a new login brings it back
        preview.finish();
        card.finish();
        // The stored user is cleared and the agent logs in again, with polling of up to 200 × 50
        // ms. This way the reopened card can only show company and position from the backend.
        UserProvider.clearUserInfos();
        UserHelper.login(main, MOBILE, "pw-" + MOBILE, null);
        for (int i = 0; i < 200 && !UserProvider.isLogined(); i++) {
            AppScreen.idle();
            Thread.sleep(50);
        }
        Activity again = openCard(main);
        shows(again, R.id.companyET, "恒信保险");
        shows(again, R.id.positionET, "客户经理");
        tap(again, R.id.previewBtn); // nothing changed: the preview opens without saving
        shows(saved(), R.id.companyTV, "恒信保险");
    }
}
