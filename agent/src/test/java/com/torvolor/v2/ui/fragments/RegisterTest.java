/*
 * Drives registration from the guide's link through the register page, using the shared account
 * steps and the test backend's store. Taps are made one field at a time, so each expected toast
 * proves the order of the client-side checks: account, its format, password, match, code,
 * agreement. A code with a prefix passes those checks but is refused by the backend, and no
 * account exists before or after that refusal. The code the backend recorded then completes
 * registration, which starts the main page, stores the password and logs the user in with the
 * backend's session cookie.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.torvolor.v2.MainActivity;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.ui.pages.RegistActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import backend.agent.AccountRoutes;
import backend.agent.AgentBackend;

/** Register: the guide's 注册 → RegistFragment: its checks, the SMS code with its countdown, regist, then logged in on the main page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @BeforeClass
    public static void backend() throws Exception {
        ProductSteps.startBackend();
    }

    @Test
    public void registerFromGuideLogsInOnMainPage() throws Exception {
        String mobile = "13900010101";
        Activity page = open(guideTap(R.id.goRegistTV));
        assertTrue(page instanceof RegistActivity);

        assertEquals("帐号不能为空", tapForToast(page, R.id.regist_send_validcode));
        type(page, R.id.regist_account, "1390001");
        assertEquals("帐号格式错误", tapForToast(page, R.id.regist_send_validcode));
        // A malformed account never reaches the backend: no code is recorded for it under the same
        // second argument the real request uses below.
        assertNull(AccountRoutes.sentCode("1390001", "1"));

        type(page, R.id.regist_account, mobile);
        tap(page, R.id.regist_send_validcode);
        // smsCode reads the code the backend recorded for this mobile, with the same second
        // argument as the check above.
        String code = smsCode(mobile, "1");
        // Once a code is sent, the button is disabled and its label counts down, for example
        // 重新发送(59s).
        assertFalse(page.findViewById(R.id.regist_send_validcode).isEnabled());
        assertTrue(text(page, R.id.regist_send_validcode), text(page, R.id.regist_send_validcode).matches("重新发送\\(\\d+s\\)"));

        assertEquals("密码不能为空", tapForToast(page, R.id.regist_submit));
        type(page, R.id.regist_pw, "pass-101");
        type(page, R.id.regist_pw_again, "pass-102");
        assertEquals("2次密码必须一致", tapForToast(page, R.id.regist_submit));
        type(page, R.id.regist_pw_again, "pass-101");
        assertEquals("请输入验证码", tapForToast(page, R.id.regist_submit));
        // Prefixing the real code keeps the field non-empty but wrong, so only the backend can
        // reject it.
        type(page, R.id.regist_validcode, "x" + code);
        assertEquals("请确认已阅读[星辰平台协议]", tapForToast(page, R.id.regist_submit));
        assertNull(AgentBackend.store().account(mobile));

        ((CheckBox) page.findViewById(R.id.regis_checkbox)).setChecked(true);
        // The backend's refusal is shown as an error code and reason rather than one of the form's
        // own messages.
        assertEquals("错误代码:0, 错误原因:验证码错误", tapForToast(page, R.id.regist_submit));
        assertNull(AgentBackend.store().account(mobile));

        type(page, R.id.regist_validcode, code);
        tap(page, R.id.regist_submit);
        // Success starts the main page.
        assertEquals(MainActivity.class.getName(), startedIntent().getComponent().getClassName());
        assertTrue(AgentBackend.store().account(mobile).checkPassword("pass-101"));
        assertEquals(mobile, UserProvider.getUserInfo().getMobile());
        // The login cookie must carry the backend's session cookie for later calls to count as
        // logged in.
        assertTrue(UserProvider.getLoginCookie().contains(AgentBackend.SESSION_COOKIE));
        // The register page finishes itself after handing over to the main page.
        waitUntil(page::isFinishing, "register page did not close");
    }
}
