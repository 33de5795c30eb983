package com.tr.talrolor.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.utils.FileUtils;
import com.tr.talrolor.ui.fragment.MainFragment;
import com.tr.talrolor.utils.PrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;

import backend.widget.WidgetBackend;
import testkit.AppScreen;

/**
 * The start: the widget app as Android starts it (MyApplication from the manifest, then the launcher
 * MainContainer) against the backend stand-in. Prints the welcome screen and saves a PNG of it, lets
 * the welcome step finish, then prints the URL MainFragment's web view loads and the first lines of
 * the local server's answer for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetStartTest {
    private static WidgetBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = WidgetBackend.start();
        }
    }

    @Test
    public void welcomeThenLoginPageFromLocalServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Other tests may have run in this JVM: the same device (FileUtils fixed the local server's
        // folder when it first loaded), a fresh install on it (no preferences left in PrefUtils).
        File storage = new File(FileUtils.DIR_PATH).getParentFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        Method init = MyApplication.class.getDeclaredMethod("InitPubConfig");
        init.setAccessible(true);
        init.invoke(app);
        PrefUtils.getInstance(app).clear();
        // The settings that point the app at the stand-in, as a new process reads them.
        PrefUtils.getInstance(app).put("ServerUrl", backend.getBaseUrl());
        PrefUtils.getInstance(app).put("HOST", backend.getHost());
        AppConfig.BASE_URL = AppConfig.getBaseHost();
        AppConfig.BASE_HOST_URL = AppConfig.BASE_URL + "/qrfa/qrfapi";
        MainFragment.loginPath = AppConfig.BASE_URL + app.getString(R.string.login_path);
        MainContainer.isSerRunning = false;
        try (ServerSocket free = new ServerSocket(0)) {
            MyApplication.PORT = free.getLocalPort();
        }
        // The person answers the welcome screen's permission request with yes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);

        Activity main = AppScreen.launch().get();
        assertTrue(main instanceof MainContainer);
        AppScreen.show(main, new File("target/widget-welcome.png"));

        WebView webView = null;
        String loaded = null;
        for (int i = 0; i < 200 && (loaded == null || loaded.equals("about:blank")); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            webView = find(main.getWindow().getDecorView());
            loaded = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
        }
        System.out.println("== MainFragment's web view loads " + loaded);
        assertTrue(String.valueOf(loaded), loaded != null && loaded.startsWith(AppConfig.BASE_URL));
        // The page engine reports the page start, and the app moves the main host to its local server.
        ShadowWebView shadow = shadowOf(webView);
        shadow.getWebViewClient().onPageStarted(webView, loaded, null);
        AppScreen.idle();
        String local = shadow.getLastLoadedUrl();
        System.out.println("== and then " + local);
        assertTrue(local, local.startsWith("http://localhost:" + MyApplication.PORT + "/"));

        HttpURLConnection connection = (HttpURLConnection) new URL(local).openConnection();
        StringBuilder page = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            String line;
            for (int i = 0; i < 8 && (line = in.readLine()) != null; i++) {
                page.append(line).append('\n');
            }
        }
        System.out.println("== the local server answers " + connection.getResponseCode() + ":\n" + page);
        assertTrue(page.toString(), page.toString().contains("<title>登录</title>"));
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
