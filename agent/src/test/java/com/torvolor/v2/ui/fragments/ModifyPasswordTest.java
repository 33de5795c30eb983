/*
 * Covers changing the password from system settings. The page shows the masked number, sends a
 * code to it, and refuses to continue until the code is typed. Once the code is accepted, it shows
 * the password step. Passwords that differ are refused with a toast. Matching passwords change the
 * backend password, make the old one stop matching, and close the page.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import backend.agent.AgentBackend;

/** Change password: system settings → "modifyPw" (ModifyPwdFragment): code to the own number, its token, then the new password. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {
    @BeforeClass
    public static void backend() throws Exception {
        ProductSteps.startBackend();
    }

    @Test
    public void passwordIsChangedFromSystemSettings() throws Exception {
        String mobile = "13900010401";
        Activity settings = loggedInPage(mobile, "old-401", "systemsetting");
        tap(settings, R.id.linear_system_setting_updatepassword);
        Activity page = open(startedIntent());
        assertEquals("139****0401", text(page, R.id.accountTV));

        tap(page, R.id.sendValidcodeTV);
        String code = smsCode(mobile, "2");
        // The code has already been fetched, but the field is still empty here, so this tap meets
        // the missing-code check.
        assertEquals("请输入验证码", tapForToast(page, R.id.nextBtn));
        type(page, R.id.validcodeET, code);
        tap(page, R.id.nextBtn);
        // nextLay turns visible once the backend accepts the code.
        waitUntil(() -> page.findViewById(R.id.nextLay).getVisibility() == View.VISIBLE, "no password step");

        type(page, R.id.modifypwd_pw, "new-401");
        type(page, R.id.modifypwd_pw_again, "new-402");
        assertEquals("两次密码必须一致", tapForToast(page, R.id.modifypwd_finish));
        type(page, R.id.modifypwd_pw_again, "new-401");
        // The success toast comes after the backend holds the new password, and the old one must
        // no longer match.
        assertEquals("密码修改成功！", tapForToast(page, R.id.modifypwd_finish));
        assertTrue(AgentBackend.store().account(mobile).checkPassword("new-401"));
        assertFalse(AgentBackend.store().account(mobile).checkPassword("old-401"));
        waitUntil(page::isFinishing, "page did not close");
    }
}
