package com.tr.talrolor.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.web.script.BridgePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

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
    @Test
    public void welcomeThenLoginPageFromLocalServer() throws Exception {
        BridgePage.freshInstall();

        Activity main = AppScreen.launch().get();
        assertTrue(main instanceof MainContainer);
        AppScreen.show(main, new File("target/widget-welcome.png"));
        assertFalse("the update panel's buttons wait for the panel", main.findViewById(R.id.exit).isShown() || main.findViewById(R.id.down_load).isShown());

        WebView webView = BridgePage.webViewLoading(main);
        String loaded = shadowOf(webView).getLastLoadedUrl();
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
}
