/*
 * Covers logging out from the system settings page. After the quit button and a confirm in the
 * dialog, the app starts GuideActivity, clears the login state and cookie, and finishes the
 * settings page. A relaunch afterwards shows the guide with its login entry.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.ui.pages.GuideActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import testkit.AppScreen;

/** Log out: system settings' quit button, confirmed → UserProvider.logout clears the session and returns to GuideActivity. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @BeforeClass
    public static void backend() throws Exception {
        ProductSteps.startBackend();
    }

    @Test
    public void logoutFromSystemSettingsReturnsToGuide() throws Exception {
        Activity settings = loggedInPage("13900010601", "pass-601", "systemsetting");
        tap(settings, R.id.bt_syatem_setting_quit);
        // The confirm dialog is the latest one shown, and its decor view is searched for the
        // confirm label.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(withText(dialog, "确定"));

        assertEquals(GuideActivity.class.getName(), startedIntent().getComponent().getClassName());
        assertFalse(UserProvider.isLogined());
        assertNull(UserProvider.getLoginCookie());
        assertTrue(settings.isFinishing());
        // With no session left, launching again lands on the guide page.
        Activity guide = AppScreen.launch().get();
        assertTrue(AppScreen.texts(guide).contains("登录"));
    }

    /**
     * Depth-first search from root for the first TextView whose text equals text exactly. Children
     * are visited in index order, and null means nothing matched. Since Button extends TextView,
     * this also finds dialog buttons.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
