package com.tr.melvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.update.service.HeartBeatService;
import com.tr.talrolor.common.update.service.LoggedInApp;
import com.tr.talrolor.common.utils.AppUtils;
import com.tr.talrolor.utils.PrefUtils;
import com.tr.talrolor.web.script.BridgePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import testkit.AppScreen;

/**
 * The local server's scripts: the login page posts I170101 to /adbapi; RestServer.ExecServ runs
 * nativeJs/server/adbapi.js in Rhino, TransDeal runs adbapi/I170101.js with RestJsUtils as "native",
 * whose post reaches the backend stand-in; the script keeps the user's data and answers the page,
 * the user is logged in (the heartbeat carries the session cookie the stand-in set) and the next
 * start opens the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServerLoginTest {
    private BridgePage page;

    @Before
    public void start() throws Exception {
        page = BridgePage.start();
    }

    @After
    public void stop() {
        if (page != null) {
            page.stop();
        }
    }

    @Test
    public void loginScriptForwardsToTheBackendAndAnswersThePage() throws Exception {
        BridgePage.backend.bridge.addAccount("13900000154", "right154", "钱七", "T15");
        PrefUtils prefs = PrefUtils.getInstance(page.main);

        JsonObject refused = new JsonParser().parse(BridgePage.login("13900000154", "wrong")).getAsJsonObject();
        assertEquals("0", refused.getAsJsonObject("header").get("istatus").getAsString());
        assertEquals("null", prefs.getString("LoginData"));
        AppScreen.idle();
        assertFalse(prefs.getIsLogin());

        int before = BridgePage.backend.getIcodes().size();
        JsonObject answer = new JsonParser().parse(BridgePage.login("13900000154", "right154")).getAsJsonObject();
        assertEquals("1", answer.getAsJsonObject("header").get("istatus").getAsString());
        assertEquals("I170101", BridgePage.backend.getIcodes().get(before));
        assertEquals("钱七", prefs.getUserInfo().getName());
        assertEquals(answer.getAsJsonObject("data").get("regId").getAsString(), prefs.getUserInfo().getRegId());
        assertEquals("/saas/index.html#/home", prefs.getHomePath());

        // A page the script does not serve is a file of the local server's folder.
        assertTrue(BridgePage.get("/saas/index.html").contains("<title>首页</title>"));

        // The login leaves the user logged in: the session cookie the stand-in set is kept (COOKIE)
        // and goes with the heartbeat, which starts 2 s later.
        assertTrue(prefs.getString("COOKIE"), prefs.getString("COOKIE").startsWith("SESSION="));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(prefs.getIsLogin());
        LoggedInApp.waitFor("the heartbeat", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BridgePage.backend.getIcodes().contains("APP1012");
            }
        });
        List<String> codes = BridgePage.backend.getIcodes();
        String cookie = BridgePage.backend.getCookies().get(codes.indexOf("APP1012"));
        assertEquals("13900000154", BridgePage.backend.bridge.account(cookie));

        // The next start (a new process on the device) opens the home page, not the login page.
        HeartBeatService.stopHearBeat();
        page.controller.pause().stop().destroy();
        Field firstStartOf = AppUtils.class.getDeclaredField("sStartedApp");
        firstStartOf.setAccessible(true);
        firstStartOf.set(null, null);
        page = null;
        WebView again = BridgePage.webViewLoading(AppScreen.launch().get());
        HeartBeatService.stopHearBeat();
        assertEquals(AppConfig.BASE_URL + "/saas/index.html#/home", shadowOf(again).getLastLoadedUrl());
    }

    @Test
    public void aServiceGetsEachQueryValueUnderItsNameAndARequiredModuleKeepsItsLines() throws Exception {
        File server = new File(MyApplication.getInstance().getServerPath(), "nativeJs/server");
        // a service that answers with the query it was handed
        Files.write(new File(server, "echo.js").toPath(),
                "function ServFunc(nh, uri, method, route, params) { return params; }".getBytes("UTF-8"));
        String[] pairs = BridgePage.get("/echo?a=1&b=2&c=3").split("&");
        Arrays.sort(pairs);
        assertEquals("[a=1, b=2, c=3]", Arrays.toString(pairs));

        // an adbapi script whose module has statements without semicolons
        Files.write(new File(server, "adbapi/T0001.js").toPath(),
                "native.require(\"T0001lib\")\nnative.BackJSONToLocal(answer)\n".getBytes("UTF-8"));
        Files.write(new File(server, "adbapi/T0001lib.js").toPath(),
                "var first = '{\"hello\":'\nvar answer = first + '\"world\"}'\n".getBytes("UTF-8"));
        assertEquals("{\"hello\":\"world\"}", BridgePage.postToLocalServer("/adbapi", "{\"header\":{\"icode\":\"T0001\",\"cinfo\":{}},\"params\":{}}"));
    }
}
