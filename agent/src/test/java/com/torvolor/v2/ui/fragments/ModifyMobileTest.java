/*
 * Covers changing the mobile number from the personal data page. The page first shows the current
 * number masked and asks for an SMS code sent to it. It then moves to a confirm step with an empty
 * account field for the new number and that number's own code. After the second submit the page
 * closes and the user is logged in under the new number. In the backend, the account now sits
 * under the new number with the old password.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torvolor.v2.data.provider.user.UserProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import backend.agent.AgentBackend;

/** Change mobile: personal data → "modifyMobile" (ModifyMobileFragment): the own number's code, then the new number's, modifyNewMobile, logged in again. */
@RunWith(RobolectricTestRunner.class)
public class ModifyMobileTest {
    @BeforeClass
    public static void backend() throws Exception {
        ProductSteps.startBackend();
    }

    @Test
    public void mobileIsChangedFromPersonalDataAndLogsInAgain() throws Exception {
        String oldMobile = "13900010501";
        String newMobile = "13900010502";
        Activity personal = loggedInPage(oldMobile, "pass-501", "personalData");
        tap(personal, R.id.mobileLay);
        Activity page = open(startedIntent());
        // The middle four digits are masked, so 13900010501 shows as 139****0501.
        assertEquals("139****0501", text(page, R.id.accountET));

        tap(page, R.id.validcodeTV);
        // smsCode fetches from the backend the code sent to that number, so the tap on validcodeTV
        // has to happen first.
        type(page, R.id.validcodeET, smsCode(oldMobile, "2"));
        tap(page, R.id.submitBtn);
        // The second step has begun once the submit button's label changes to 确认.
        waitUntil(() -> "确认".equals(text(page, R.id.submitBtn)), "no step for the new number");
        assertEquals("", text(page, R.id.accountET));

        // The cleared account field is checked first, so submitting it empty gives the
        // empty-account toast.
        assertEquals("帐号不能为空", tapForToast(page, R.id.submitBtn));
        type(page, R.id.accountET, newMobile);
        tap(page, R.id.validcodeTV);
        type(page, R.id.validcodeET, smsCode(newMobile, "3"));
        tap(page, R.id.submitBtn);
        waitUntil(page::isFinishing, "page did not close after logging in again");
        assertEquals(newMobile, UserProvider.getUserInfo().getMobile());
        // The old number no longer has an account, and the password has moved with it to the new
        // number.
        assertNull(AgentBackend.store().account(oldMobile));
        assertTrue(AgentBackend.store().account(newMobile).checkPassword("pass-501"));
    }
}
