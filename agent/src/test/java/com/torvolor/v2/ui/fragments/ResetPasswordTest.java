/*
 * Resets a forgotten password from the login page's link for an account that already exists with
 * an old password. The first step sends an SMS code and checks it with the backend. Only then does
 * the page hide that step and show the new-password step. Finishing starts the main page logged
 * in, and the backend accepts only the new password.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.torvolor.v2.MainActivity;
import com.torvolor.v2.data.provider.user.UserProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import backend.agent.AgentBackend;

/** Forgotten password: the login page's link → ResetPasswordFragment: SMS code, authSMSCode's token, resetPassword, logged in with the new password. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    @BeforeClass
    public static void backend() throws Exception {
        ProductSteps.startBackend();
    }

    @Test
    public void forgottenPasswordIsResetWithCodeAndLogsIn() throws Exception {
        String mobile = "13900010301";
        // The account exists beforehand with a known old password, so the test can prove it stops
        // working.
        AgentBackend.store().addAccount(mobile, "old-301", "");
        Activity login = open(guideTap(R.id.goLoginTV));
        tap(login, R.id.login_forget_pw);
        Activity page = open(startedIntent());

        type(page, R.id.forgetpw_account, mobile);
        tap(page, R.id.forgetpw_send_validcode);
        // This request uses a different second argument from registration's code, so the two
        // flows' codes are kept apart.
        String code = smsCode(mobile, "2");
        assertEquals("请输入验证码", tapForToast(page, R.id.forgetpw_submit));
        type(page, R.id.forgetpw_validcode, code);
        tap(page, R.id.forgetpw_submit);
        // The password step appears only after the backend accepts the code, so this waits rather
        // than checking at once.
        waitUntil(() -> page.findViewById(R.id.forgetpw_nextLay).getVisibility() == View.VISIBLE, "no password step");
        assertEquals(View.GONE, page.findViewById(R.id.forgetpw_firstSetpLay).getVisibility());

        type(page, R.id.forgetpw_pw, "new-301");
        type(page, R.id.forgetpw_pw_again, "new-301");
        tap(page, R.id.forgetpw_finish);
        assertEquals(MainActivity.class.getName(), startedIntent().getComponent().getClassName());
        assertTrue(AgentBackend.store().account(mobile).checkPassword("new-301"));
        // The old password must no longer pass.
        assertFalse(AgentBackend.store().account(mobile).checkPassword("old-301"));
        assertEquals(mobile, UserProvider.getUserInfo().getMobile());
        waitUntil(page::isFinishing, "reset page did not close");
    }
}
