package com.tr.talrolor.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.common.update.service.HeartBeatService;
import com.tr.talrolor.common.update.service.LoggedInApp;
import com.tr.talrolor.tools.update.UpdateActivity;
import com.tr.talrolor.tools.update.entity.UpdateEntity;
import com.tr.talrolor.utils.PrefUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;

import backend.widget.WidgetBackend;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * The backend client as the page and the heartbeat use it: an unreachable server ends in the
 * page's error message, the stand-in's answer in the next screen; the session cookie goes along
 * once logged in; istatus "-99" sends the app to its login page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonApiClientTest {
    private static WidgetBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = WidgetBackend.start();
        }
    }

    @After
    public void stopHeartBeat() {
        // Runs after each test to close what LoggedInApp.start opened for it.
        LoggedInApp.closeCurrent();
    }

    @Test
    public void pageAsksForComponentsUnreachableServerEndsInTheErrorThenTheOffer() throws Exception {
        backend.sync.putComponent("compC", "3.1", "C", false, new byte[] {1});
        final LoggedInApp app = LoggedInApp.start(backend, "T7");
        // Gives the tenant's component schema table a compC row before the download is asked for;
        // the table name carries the regId.
        app.bridge.DbExecUpdate("CREATE TABLE IF NOT EXISTS saas_componentsSchema_" + app.regId + "(id String primary key, data JSON);"
                + "replace into saas_componentsSchema_" + app.regId + " values('compC','{}')");
        String stand_in = AppConfig.BASE_HOST_URL;
        // A socket bound to port 0 gets a free port and is closed at once, so a connection to that
        // port is very likely refused, and that refusal is the unreachable server.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.BASE_HOST_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/qrfa/qrfapi";
        }
        app.bridge.jsAssemblyDownload("compC", "saas_componentsSchema", "Channel C");
        LoggedInApp.waitFor("the error message", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "服务器繁忙，确保网络通畅后重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No screen was started and the main activity is still running, so the failure shows only
        // as the toast.
        assertNull(app.nextStarted());
        assertFalse(app.main.isFinishing());

        AppConfig.BASE_HOST_URL = stand_in;
        app.bridge.jsAssemblyDownload("compC", "saas_componentsSchema", "Channel C");
        // A one-element array lets the anonymous Callable hand the found intent back, because it
        // can only use effectively final locals.
        final Intent[] started = new Intent[1];
        LoggedInApp.waitFor("the download page", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = app.nextStarted();
                return started[0] != null;
            }
        });
        assertEquals(UpdateActivity.class.getName(), started[0].getComponent().getClassName());
        // Type 1 is the component offer; in HeartBeatServiceTest an app update uses 2 and a patch
        // uses 3.
        assertEquals(1, started[0].getIntExtra("type", -1));
        @SuppressWarnings("unchecked")
        List<UpdateEntity> offered = (List<UpdateEntity>) started[0].getSerializableExtra("entities");
        assertEquals("compC", offered.get(0).getModuleId());
        assertEquals("3.1", offered.get(0).getModuleVersion());
        // The session (the COOKIE preference) goes with the calls only while logged in.
        List<String> codes = backend.getIcodes();
        List<String> cookies = backend.getCookies();
        assertEquals("", cookies.get(codes.indexOf("IDX0003")));
        assertEquals("userT7", backend.bridge.account(cookies.get(codes.lastIndexOf("APP1012"))));
    }

    @Test
    public void notLoggedInAnswerLeadsToTheLoginPage() throws Exception {
        final LoggedInApp app = LoggedInApp.start(backend, "T8");
        // The login data is gone while the login flag stays: the heartbeat's call carries no user.
        PrefUtils.getInstance(app.app).put("LoginData", "");
        // 2100 ms is just past the 2 s after login at which the heartbeat starts.
        app.beat(2100);
        LoggedInApp.waitFor("the logout", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PrefUtils.getInstance(app.app).getIsLogin();
            }
        });
        String login = app.app.getString(R.string.login_path);
        // The failed assertion prints the last loaded URL, which has to end with the app's
        // login_path string.
        assertTrue(shadowOf(app.webView).getLastLoadedUrl(), shadowOf(app.webView).getLastLoadedUrl().endsWith(login));
        assertFalse(HeartBeatService.isRunning());
    }
}
