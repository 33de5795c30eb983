package com.tr.talrolor.common.update.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.tr.talrolor.ui.MainContainer;
import com.tr.talrolor.utils.PrefUtils;
import com.tr.talrolor.web.script.BridgePage;
import com.tr.talrolor.web.script.JavaScriptinterface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.widget.WidgetBackend;
import testkit.AppScreen;

/**
 * Test helper for the sync jobs: starts the widget app against the backend stand-in as BridgePage
 * does (the welcome step unzips the web content), then logs a new user of the given tenant in
 * through the local server's login script, as the login page posts it.
 */
public final class LoggedInApp {
    public final Application app = RuntimeEnvironment.getApplication();
    private static LoggedInApp current;
    private org.robolectric.android.controller.ActivityController<MainContainer> controller;
    public MainContainer main;
    /** The logged-in user's regId, as the stand-in gave it. */
    public String regId;
    public WebView webView;
    /** The page bridge ("native"), as the pages call it. */
    public JavaScriptinterface bridge;

    public static LoggedInApp start(WidgetBackend backend, String tenantId) throws Exception {
        LoggedInApp a = new LoggedInApp();
        BridgePage.backend = backend;
        HeartBeatService.stopHearBeat();
        BridgePage page = BridgePage.start();
        // The device has room for downloads (4 KB blocks, 90000 free).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        a.controller = page.controller;
        a.main = page.main;
        a.webView = page.webView;
        a.bridge = page.nativeObject;
        current = a;
        // The person logs in on the login page: the heartbeat starts 2 s later (see beat).
        String account = "user" + tenantId;
        a.regId = backend.bridge.addAccount(account, "pw", "sync", tenantId).get("regId").getAsString();
        BridgePage.login(account, "pw");
        final PrefUtils prefs = PrefUtils.getInstance(a.app);
        waitFor("the login", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs.getIsLogin();
            }
        });
        return a;
    }

    /**
     * Ends the last started app as Android does (its screens unregister from the event bus, the
     * local server stops), so the next test's events reach only its own screens.
     */
    public static void closeCurrent() {
        HeartBeatService.stopHearBeat();
        if (current != null) {
            current.controller.pause().stop().destroy();
            current = null;
        }
    }

    /** The first row of a query through the page bridge, as JSON; null when none or no such table. */
    public String query(String sql) {
        try {
            return bridge.DbExecQuery(sql);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Lets the heartbeat's timer run one beat (2 s after the login, then every 120 s). */
    public void beat(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen the app started, or null. */
    public Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    public static void waitFor(String what, long millis, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            AppScreen.idle();
            Thread.sleep(30);
        }
    }
}
