/*
 * Starts a fresh install for each test through BridgePage.start, then calls the MainFragment
 * page's native object directly, as page script would, and checks its answers and side effects. A
 * login through the local server comes first, so getLoginInfo has an account. Logout comes last
 * because it clears the login state the earlier checks read. BridgePage.lastUrl idles the main
 * looper, so calls that post their work run before their effect is read.
 */
package com.tr.talrolor.web.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tr.talrolor.ui.fragment.MainFragment;
import com.tr.talrolor.utils.PrefUtils;

import org.junit.After;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10024.BuildConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page's app and session calls, made on the running MainFragment's "native" object. */
@RunWith(RobolectricTestRunner.class)
public class AppSessionBridgeTest {
    private BridgePage page;

    @Before
    public void start() throws Exception {
        page = BridgePage.start();
    }

    @After
    public void stop() {
        // Pauses and stops only; the activity stays in memory, and the next test's start makes a
        // fresh install.
        page.stop();
    }

    @Test
    public void appAndSessionCallsAnswerThePage() throws Exception {
        JavaScriptinterface n = page.nativeObject;
        BridgePage.backend.bridge.addAccount("13900000151", "pw151", "王五", "T15");
        // After this login, getLoginInfo answers with the account's JSON, name included.
        BridgePage.login("13900000151", "pw151");
        JsonObject info = new JsonParser().parse(n.getLoginInfo()).getAsJsonObject();
        assertEquals("王五", info.get("name").getAsString());

        assertEquals(MainFragment.loginPath, n.getLoginPath());
        assertEquals(BuildConfig.VERSION_NAME, n.getAppVersion());
        assertTrue(n.getNetConnect());
        assertTrue(n.getStatusBarHeight().matches("\\d+"));
        assertEquals(PrefUtils.getInstance(page.main).getGeTuiClientId(), n.getGeTuiClientId());
        assertFalse(n.getGeTuiClientId().isEmpty());
        n.jsIsFirstRun();
        // The first call takes the first-run answer; only the second is checked, since it must be
        // false whatever the first returned.
        assertFalse("the first run is answered once", n.jsIsFirstRun());
        n.setHomeDataChange(true);
        assertTrue(n.isHomeDataChange());
        n.setHomeDataChange(false);
        assertFalse(n.isHomeDataChange());

        n.alert("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        n.jsCopyContent("复制的");
        page.lastUrl();
        ClipboardManager cm = (ClipboardManager) page.main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制的", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Counted before the call, so the check holds however many reloads the start made.
        int reloads = shadowOf(page.webView).getReloadInvocations();
        n.refreshUrl();
        page.lastUrl();
        assertEquals(reloads + 1, shadowOf(page.webView).getReloadInvocations());
        n.jsFullWindow();
        page.lastUrl();
        assertTrue((page.main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        n.jsCloseH5();
        page.lastUrl();
        assertFalse("the main page is not closed", page.main.isFinishing());

        assertTrue(PrefUtils.getInstance(page.main).getIsLogin());
        n.jsLogout();
        assertEquals(MainFragment.loginPath, page.lastUrl());
        // After logout, getLoginInfo answers the four-letter string null, not a Java null.
        assertEquals("null", n.getLoginInfo());
        assertFalse(PrefUtils.getInstance(page.main).getIsLogin());
    }
}
