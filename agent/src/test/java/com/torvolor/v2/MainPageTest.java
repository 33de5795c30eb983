package com.torvolor.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvolor.v2.data.provider.user.UserHelper;
import com.torvolor.v2.ui.fragments.PersonalCenterCollectionFragment;
import com.torvolor.v2.ui.pages.CommActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import backend.agent.AgentBackend;
import backend.agent.HomeRoutes;
import testkit.AppScreen;

/** The main page (MainActivity, MainFragment) as the app's start shows it to a logged-in agent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainPageTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        if (AgentBackend.hostUrl() == null) {
            System.setProperty("agent.host", AgentBackend.start(0));
        }
    }

    /**
     * Registers the agent, logs in once through the app's own login call (which stores the user
     * and the session cookie), then starts the app again, as a returning user does: the guide
     * page goes straight to MainActivity.
     */
    public static MainActivity startLoggedIn(String mobile, String name) throws Exception {
        AgentBackend.store().addAccount(mobile, "pw" + mobile, name);
        Activity guide = AppScreen.launch().get();
        UserHelper.login(guide, mobile, "pw" + mobile, null);
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        return (MainActivity) follow(AppScreen.launch().get());
    }

    /** Waits for the activity that {@code from} starts and returns its intent. */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            AppScreen.idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no activity started from " + from);
    }

    /** Starts, as Android would, the activity that {@code from} asks for. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws Exception {
        Intent next = nextStarted(from);
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(c, next).setup().get();
        AppScreen.idle();
        return a;
    }

    @Test
    public void mainPageShowsFiguresAdsAndModulesAndOpensAModule() throws Exception {
        String me = "13900020001";
        HomeRoutes.publishAd(me, HomeRoutes.entry("春季活动", "/img/spring.png", "ADBFavorite", null, false));
        HomeRoutes.publishAd(me, HomeRoutes.entry("新品上线", "/img/new.png", null, "/adb/new.html", false));
        HomeRoutes.publishModules(me, HomeRoutes.entry("我的收藏", "firstPage_zhichi", "ADBFavorite", null, false),
                HomeRoutes.entry("我的业绩", "firstPage_yeji", "ADBAchievement", null, true));

        MainActivity main = startLoggedIn(me, "王五");
        AppScreen.waitForText(main, "位代理人产生", 5000); // the figures, ads and modules come in three answers
        List<String> texts = AppScreen.waitForText(main, "我的收藏", 5000);
        AppScreen.show(main, new File("target/home-main.png"));
        assertTrue(texts.toString(), texts.toString().contains("位代理人产生"));
        assertTrue(texts.toString(), texts.contains("我的业绩") && !texts.contains("销售支持"));
        // the ad bar holds the two ads, the first one's title set
        RadioGroup pointers = (RadioGroup) main.findViewById(R.id.loopadbar_ad_pointer_group);
        for (int i = 0; i < 200 && pointers.getChildCount() < 2; i++) {
            AppScreen.idle();
            Thread.sleep(25);
        }
        assertEquals(2, pointers.getChildCount());
        assertEquals("春季活动", ((TextView) main.findViewById(R.id.loopadbar_ad_title)).getText().toString());

        // the first ad opens its page code in its host activity
        View cover = main.findViewById(R.id.adbar_img_cover);
        AppScreen.tap(cover);
        Intent next = nextStarted(main);
        assertEquals(CommActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ADBFavorite", ((HashMap<?, ?>) next.getSerializableExtra("enterpage_params")).get("INTENT_PARAM_PAGECODE"));

        // a module that needs real-name verification shows the auth dialog to an unverified agent
        GridView grid = (GridView) main.findViewById(R.id.main_fragm_gridview);
        AppScreen.pause();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AppScreen.idle();
        Dialog auth = ShadowDialog.getLatestDialog();
        assertNotNull(auth);
        assertTrue(AppScreen.texts(ownerOf(auth)).toString(), auth.isShowing());
        auth.dismiss();

        // the favourites module opens its page inside the main page
        AppScreen.pause();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppScreen.idle();
        assertTrue(main.getmFragment() instanceof PersonalCenterCollectionFragment);

    }

    @Test
    public void failedFiguresBecomeALinkThatAsksAgain() throws Exception {
        String me = "13900020005";
        AgentBackend.store().addAccount(me, "pw" + me, "赵六");
        Activity guide = AppScreen.launch().get();
        UserHelper.login(guide, me, "pw" + me, null);
        nextStarted(guide);
        int port = java.net.URI.create(AgentBackend.hostUrl()).getPort();
        AgentBackend.stop();
        MainActivity main = (MainActivity) follow(AppScreen.launch().get());
        assertTrue(AppScreen.waitForText(main, "点击获取", 5000).contains("信息获取失败"));

        AgentBackend.start(port);
        AppScreen.tap(main.findViewById(R.id.main_fragm_totalmoney));
        List<String> texts = AppScreen.waitForText(main, "位代理人产生", 5000);
        assertTrue(texts.toString(), texts.toString().contains("位代理人产生") && !texts.contains("点击获取"));
    }

    private static Activity ownerOf(Dialog d) {
        return d.getOwnerActivity() != null ? d.getOwnerActivity() : MainActivity.getInstance();
    }
}
