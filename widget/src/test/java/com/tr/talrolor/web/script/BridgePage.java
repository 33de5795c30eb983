package com.tr.talrolor.web.script;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.utils.FileUtils;
import com.tr.talrolor.ui.MainContainer;
import com.tr.talrolor.ui.fragment.MainFragment;
import com.tr.talrolor.utils.PrefUtils;

import org.robolectric.RuntimeEnvironment;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;

import backend.widget.WidgetBackend;
import testkit.AppScreen;

/**
 * For the bridge tests: the widget app started as Android starts it, against the backend stand-in,
 * until MainFragment's web view shows the page of the local server; then the object the page reaches
 * as "native", and the javascript: URLs the app asks the web view to load.
 */
public final class BridgePage {
    /** One stand-in for the bridge tests of this JVM. */
    public static WidgetBackend backend;

    public final ActivityController<MainContainer> controller;
    public final MainContainer main;
    public final WebView webView;
    /** What a page calls as window.native. */
    public final JavaScriptinterface nativeObject;

    private BridgePage(ActivityController<MainContainer> controller, WebView webView) {
        this.controller = controller;
        this.main = controller.get();
        this.webView = webView;
        this.nativeObject = (JavaScriptinterface) shadowOf(webView).getJavascriptInterface("native");
    }

    public static BridgePage start() throws Exception {
        freshInstall();
        ActivityController<MainContainer> controller = AppScreen.launch();
        WebView webView = webViewLoading(controller.get());
        // The welcome step ends when the web content is unzipped and the main page is shown.
        File script = new File(MyApplication.getInstance().getServerPath(), "nativeJs/server/adbapi.js");
        Fragment welcome = controller.get().getSupportFragmentManager().findFragmentByTag("fragment0");
        // Up to 20 s by the wall clock: the unzip runs on its own thread, slower on a busy machine.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !(script.exists() && welcome.isHidden())) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("the welcome step ends: " + script.exists() + " " + AppScreen.texts(controller.get()), script.exists() && welcome.isHidden());
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(String.valueOf(loaded), loaded != null && loaded.startsWith(AppConfig.BASE_URL));
        // The engine starts the page; the app moves it to its local server.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, loaded, null);
        AppScreen.idle();
        // What the start opened (the permission requests) is not the page's.
        while (shadowOf(controller.get()).getNextStartedActivityForResult() != null) {
        }
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
        }
        return new BridgePage(controller, webView);
    }

    /**
     * A fresh install on this JVM's device, pointed at the stand-in (started once per JVM), its
     * permissions granted as the person answers the welcome screen's request with yes.
     */
    public static void freshInstall() throws Exception {
        if (backend == null) {
            backend = WidgetBackend.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        // One device storage for the JVM: FileUtils fixed the local server's folder when it first loaded,
        // and this start's MyApplication reads its paths again, as a new process on that device does.
        File storage = new File(FileUtils.DIR_PATH).getParentFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Method init = MyApplication.class.getDeclaredMethod("InitPubConfig");
        init.setAccessible(true);
        init.invoke(app);
        // Each test is a fresh install on that device: the preferences an earlier test of this JVM left
        // (the same PrefUtils object) go too.
        PrefUtils.getInstance(app).clear();
        PrefUtils.getInstance(app).put("ServerUrl", backend.getBaseUrl());
        PrefUtils.getInstance(app).put("HOST", backend.getHost());
        AppConfig.BASE_URL = AppConfig.getBaseHost();
        AppConfig.BASE_HOST_URL = AppConfig.BASE_URL + "/qrfa/qrfapi";
        MainFragment.loginPath = AppConfig.BASE_URL + app.getString(R.string.login_path);
        MainFragment.homePath = MainFragment.loginPath;
        try (ServerSocket free = new ServerSocket(0)) {
            MyApplication.PORT = free.getLocalPort();
        }
        // A local server an earlier test of this JVM started is not this start's one.
        MainContainer.isSerRunning = false;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
    }

    /** Lets the started app run until MainFragment's web view loads a page; answers the web view. */
    public static WebView webViewLoading(Activity main) throws Exception {
        WebView webView = null;
        String loaded = null;
        for (int i = 0; i < 200 && (loaded == null || loaded.equals("about:blank")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            webView = find(main.getWindow().getDecorView());
            loaded = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
        }
        return webView;
    }

    /** The last URL the app asked the web view to load (a callback is "javascript:name(value)"). */
    public String lastUrl() {
        AppScreen.idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** A page of the local server posts an envelope to it, as login.html does; returns the answer. */
    public static String postToLocalServer(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + MyApplication.PORT + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        return read(c);
    }

    private static String read(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                answer.write(buf, 0, n);
            }
        }
        return answer.toString("UTF-8");
    }

    /** A page of the local server, as the web view reads it. */
    public static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + MyApplication.PORT + path).openConnection();
        return read(c);
    }

    /** Logs in through the local server's I170101 script, as the login page does. */
    public static String login(String account, String password) throws Exception {
        return postToLocalServer("/adbapi", "{\"header\":{\"icode\":\"I170101\",\"cinfo\":{}},\"params\":{\"account\":\""
                + account + "\",\"password\":\"" + password + "\"}}");
    }

    /** The person leaves the app; it stays in memory, as Android keeps it. */
    public void stop() {
        controller.pause().stop();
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
