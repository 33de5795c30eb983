/*
 * Covers logging in through the guide page against the local backend. A successful login stores a
 * session cookie and the user info in UserProvider. A later launch then skips the guide and goes
 * straight to MainActivity. Once the stored cookie has expired, a launch logs in again on its own
 * and receives a new cookie. The second test walks the login form's checks, from empty input to a
 * server refusal, and confirms that no session exists and no page was started.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.torvolor.v2.MainActivity;
import com.torvolor.v2.data.cache.HttpCache;
import com.torvolor.v2.data.provider.user.UserProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import backend.agent.AgentBackend;
import testkit.AppScreen;

/** Log in: the guide's 登录 → LoginFragment → UserHelper.login; the session UserProvider keeps; a returning user; a refused login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void backend() throws Exception {
        ProductSteps.startBackend();
    }

    @Test
    public void logInKeepsSessionForReturningStartsAndLogsInAgainWhenExpired() throws Exception {
        String mobile = "13900010201";
        // The account must exist in the backend store before logIn, which goes through the real
        // login screen.
        AgentBackend.store().addAccount(mobile, "pass-201", "王五");
        logIn(mobile, "pass-201");
        String cookie = UserProvider.getLoginCookie();
        // The cookie has to begin with the backend's session cookie name; the cookie value itself
        // serves as the failure message.
        assertTrue(cookie, cookie.startsWith(AgentBackend.SESSION_COOKIE + "="));
        assertEquals("王五", UserProvider.getUserInfo().getName());

        // With a live session, the guide starts MainActivity and finishes itself, and the cookie
        // stays the same.
        Activity guide = AppScreen.launch().get();
        assertEquals(MainActivity.class.getName(), startedIntent().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertEquals(cookie, UserProvider.getLoginCookie());

        // the kept session runs out (it is kept for 48 h; here for 1 s)
        HttpCache.getCacheClient().put(UserProvider.SP_KEY_LOGIN_COOKIE, cookie, 1);
        // The 1100 ms sleep outlasts the one-second lifetime set above by a margin, so the expiry
        // check cannot race the clock.
        Thread.sleep(1100);
        assertTrue(UserProvider.isLoginExpire());
        AppScreen.launch();
        assertEquals(MainActivity.class.getName(), startedIntent().getComponent().getClassName());
        // After expiry, a relaunch still reaches MainActivity with a different cookie for the same
        // mobile, which shows the app logged in again by itself.
        assertNotEquals(cookie, UserProvider.getLoginCookie());
        assertEquals(mobile, UserProvider.getUserInfo().getMobile());
    }

    @Test
    public void loginChecksInputAndShowsTheServersRefusal() throws Exception {
        String mobile = "13900010202";
        AgentBackend.store().addAccount(mobile, "pass-202", "");
        Activity login = open(guideTap(R.id.goLoginTV));
        // Each tap returns the toast it caused. The checks go in order: an empty account, a
        // nine-digit account, an empty password, and then a wrong password.
        assertEquals("帐号不能为空", tapForToast(login, R.id.login_gologin));
        type(login, R.id.login_account, "139000102");
        assertEquals("帐号格式错误", tapForToast(login, R.id.login_gologin));
        type(login, R.id.login_account, mobile);
        assertEquals("密码不能为空", tapForToast(login, R.id.login_gologin));
        type(login, R.id.login_pw, "pass-999");
        // The backend's refusal comes through with code 0 and its reason text.
        assertEquals("错误代码:0, 错误原因:密码错误", tapForToast(login, R.id.login_gologin));
        assertFalse(UserProvider.isLogined());
        assertFalse(login.isFinishing());
        // No activity was started, so the refused login leaves the user on the login page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
