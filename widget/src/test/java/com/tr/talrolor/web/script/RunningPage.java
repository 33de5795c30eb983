package com.tr.talrolor.web.script;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.ui.MainContainer;
import com.tr.talrolor.ui.fragment.MainFragment;
import com.tr.talrolor.utils.PrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import backend.widget.WidgetBackend;
import testkit.AppScreen;

/**
 * Test helper for the media jobs: starts the widget app as WidgetStartTest does against one
 * backend stand-in per JVM, waits for MainFragment's page, and hands the page's bridge
 * (JavaScriptinterface) and the javascript: URLs it answers with to the test.
 */
public final class RunningPage {
    private static WidgetBackend backend;

    public final MainContainer main;
    public final WebView webView;
    public final JavaScriptinterface js;

    private RunningPage(MainContainer main, WebView webView) {
        this.main = main;
        this.webView = webView;
        JavaScriptinterface bridge = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                bridge = ((MainFragment) f).getWebView().getJavaScriptinterface();
            }
        }
        this.js = bridge;
    }

    public static synchronized WidgetBackend backend() throws IOException {
        if (backend == null) {
            backend = WidgetBackend.start();
        }
        return backend;
    }

    /** Starts the app against the stand-in and waits until MainFragment's web view loads its page. */
    public static RunningPage start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefUtils.getInstance(app).put("ServerUrl", backend().getBaseUrl());
        PrefUtils.getInstance(app).put("HOST", backend().getHost());
        AppConfig.BASE_URL = AppConfig.getBaseHost();
        AppConfig.BASE_HOST_URL = AppConfig.BASE_URL + "/qrfa/qrfapi";
        try (ServerSocket free = new ServerSocket(0)) {
            MyApplication.PORT = free.getLocalPort();
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        MainContainer main = AppScreen.<MainContainer>launch().get();
        for (int i = 0; i < 200; i++) {
            idle(100);
            WebView web = find(main.getWindow().getDecorView());
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals("about:blank")) {
                return new RunningPage(main, web);
            }
        }
        throw new AssertionError("MainFragment's page did not load");
    }

    /** Lets the main thread run for a while, as time passes. */
    public static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
    }

    private String lastCall;

    /** Waits for a new call of the page with a javascript: URL starting with prefix; returns it. */
    public String awaitPageCall(String prefix, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            idle(50);
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && url.startsWith(prefix) && !url.equals(lastCall)) {
                return lastCall = url;
            }
        } while (System.currentTimeMillis() < end);
        fail("the page got no " + prefix + "...; last: " + shadowOf(webView).getLastLoadedUrl());
        return null;
    }

    /**
     * Runs the activity that from last started for a result, lets the test answer on it (it may
     * finish it), and hands its result back to from as Android does. Returns the started activity.
     */
    public static <T extends Activity> T runForResult(Activity from, Class<T> type, Answer<T> answer) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing was started for a result", started);
        ActivityController<T> controller = Robolectric.buildActivity(type, started.intent).setup();
        T activity = controller.get();
        idle(50);
        answer.on(activity);
        idle(50);
        if (activity.isFinishing()) {
            Intent data = shadowOf(activity).getResultIntent();
            shadowOf(from).receiveResult(started.intent, shadowOf(activity).getResultCode(), data);
        }
        return activity;
    }

    public interface Answer<T> {
        void on(T activity) throws Exception;
    }

    /** A PNG of one colour on the device, as a picture a person has taken. */
    public static File picture(String name, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color == 0 ? Color.RED : color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Asserts that a person sees the whole view on its window, an image view with its picture or placeholder. */
    public static void assertShown(View view) {
        String name = view.getResources().getResourceEntryName(view.getId());
        Rect seen = new Rect();
        assertTrue(name + " is on screen", view.isShown() && view.getGlobalVisibleRect(seen)
                && view.getWidth() > 0 && seen.width() == view.getWidth() && seen.height() == view.getHeight());
        if (view instanceof ImageView) {
            assertTrue(name + " has a picture", ((ImageView) view).getDrawable() != null || view.getBackground() != null);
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
