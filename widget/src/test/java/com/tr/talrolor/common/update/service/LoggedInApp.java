package com.tr.talrolor.common.update.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.utils.PrefUtils;
import com.tr.talrolor.web.script.JavaScriptinterface;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.widget.WidgetBackend;
import testkit.AppScreen;

/**
 * Test helper for the sync jobs: starts the widget app against the backend stand-in, lets the
 * welcome step unzip the web content, then puts the app in the logged-in state the way a login
 * stores it (prefs isLogin, LoginData, COOKIE; a WebView here runs no page script, so the login
 * page itself is not driven).
 */
public final class LoggedInApp {
    public final Application app = RuntimeEnvironment.getApplication();
    private static LoggedInApp current;
    private org.robolectric.android.controller.ActivityController<Activity> controller;
    public Activity main;
    public WebView webView;
    /** The page bridge ("native"), as the pages call it. */
    public JavaScriptinterface bridge;

    public static LoggedInApp start(WidgetBackend backend, String regId, String tenantId) throws Exception {
        LoggedInApp a = new LoggedInApp();
        PrefUtils prefs = PrefUtils.getInstance(a.app);
        prefs.put("ServerUrl", backend.getBaseUrl());
        prefs.put("HOST", backend.getHost());
        AppConfig.BASE_URL = AppConfig.getBaseHost();
        AppConfig.BASE_HOST_URL = AppConfig.BASE_URL + "/qrfa/qrfapi";
        try (ServerSocket free = new ServerSocket(0)) {
            MyApplication.PORT = free.getLocalPort();
        }
        shadowOf(a.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        // The device has room for downloads (4 KB blocks, 90000 free).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        HeartBeatService.stopHearBeat();
        a.controller = AppScreen.launch();
        a.main = a.controller.get();
        current = a;
        final LoggedInApp x = a;
        waitFor("the start page", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                x.webView = find(x.main.getWindow().getDecorView());
                String url = x.webView == null ? null : shadowOf(x.webView).getLastLoadedUrl();
                return url != null && !url.equals("about:blank");
            }
        });
        a.bridge = (JavaScriptinterface) shadowOf(a.webView).getJavascriptInterface("native");
        prefs.put("LoginData", "{\"regId\":\"" + regId + "\",\"tenantId\":\"" + tenantId + "\",\"mobile\":\"13900000000\",\"name\":\"sync\"}");
        prefs.put("COOKIE", "SESSION=" + regId);
        prefs.setIsLogin(true);
        return a;
    }

    /**
     * Posts MainFragment's login event "0", as its start page does for a logged-in user (on the
     * first run it always shows the login page): the heartbeat starts 2 s later.
     */
    public void startHeartBeat() {
        EventBus.getDefault().post(new DataRefreshEvent("0", null, null, "MainFragment"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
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

    /** Lets the heartbeat's timer run one beat (2 s after the start, then every 120 s). */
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

    private static WebView find(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
