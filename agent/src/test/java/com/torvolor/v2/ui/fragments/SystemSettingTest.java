/*
 * Drives the settings page, opened from the side menu of a logged-in agent, against a backend
 * started once for the class; every page is closed after each test. The single test fills the app
 * cache, checks the size label and its clearing, and then shows that the promotion-fee switch
 * stays off until the back office verifies the agent and the personal-data page has fetched that
 * status. It then walks the update, about and contact entries. The order matters: the switch is
 * tried before verification, and the settings page is opened again after the data page so that it
 * reads the new level.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ProfileScreens.follow;
import static com.torvolor.v2.ui.fragments.ProfileScreens.see;
import static com.torvolor.v2.ui.fragments.ProfileScreens.shows;
import static com.torvolor.v2.ui.fragments.ProfileScreens.tap;
import static com.torvolor.v2.ui.fragments.ProfileScreens.toast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvolor.v2.AppConfig;
import com.torvolor.v2.ui.pages.CommActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.io.File;
import java.io.FileOutputStream;

import backend.agent.ProfileRoutes;

/** Settings ("systemsetting" from the side menu): cache size and clean, the promotion-fee switch, about and contact us. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        ProductSteps.startBackend();
    }

    @After
    public void closePages() {
        ProfileScreens.closeAll();
    }

    @Test
    public void promotionFeeNeedsVerificationAndCacheCleans() throws Exception {
        Activity main = ProfileScreens.startLoggedIn("13900050003", "孙七");
        // Writes 300 * 1024 = 307200 zero bytes, so the cache is not empty when its size is read
        // and the label is expected to end in KB or MB.
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "cached-page.bin"))) {
            out.write(new byte[300 * 1024]);
        }
        tap(main, R.id.main_menu_setting);
        Activity page = follow(CommActivity.class);
        String before = ((TextView) page.findViewById(R.id.cacheSizeTV)).getText().toString();
        assertTrue(before, before.endsWith("KB") || before.endsWith("MB"));
        see(page, "清除缓存");
        tap(page, R.id.linear_system_setting_clean);
        toast("清除缓存成功！");
        // After the clean the label must read exactly "0K", a different form from the KB/MB text
        // shown before.
        shows(page, R.id.cacheSizeTV, "0K");

        // Not verified: the switch stays off and the app asks for the verification.
        tap(page, R.id.check_system_setting_show);
        // While the agent is unverified, the tap opens a dialog, picked up as the latest one; both
        // the checkbox and the AppConfig flag must stay off.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(((CheckBox) page.findViewById(R.id.check_system_setting_show)).isChecked());
        assertFalse(AppConfig.isTuiguangfei());
        dialog.dismiss();
        // The settings page is finished here so that a fresh one is opened after verification,
        // rather than this one being reused.
        page.finish();

        // Verified by the back office; personal data fetches the new level, then the switch works.
        ProfileRoutes.verify("13900050003", "孙七", "11010119900307803X");
        // Opening personal data is what fetches the new verification level; the label showing
        // verified confirms that it arrived before the switch is tried again.
        tap(main, R.id.main_menu_userLay);
        Activity data = follow(CommActivity.class);
        shows(data, R.id.realInfoTV, "已认证");
        data.finish();
        tap(main, R.id.main_menu_setting);
        page = follow(CommActivity.class);
        tap(page, R.id.check_system_setting_show);
        assertTrue(((CheckBox) page.findViewById(R.id.check_system_setting_show)).isChecked());
        assertTrue(AppConfig.isTuiguangfei());
        // The hide entry turns both the show checkbox and the AppConfig flag off again, so show
        // and hide act as one pair.
        tap(page, R.id.check_system_setting_hide);
        assertFalse(((CheckBox) page.findViewById(R.id.check_system_setting_show)).isChecked());
        assertFalse(AppConfig.isTuiguangfei());

        tap(page, R.id.linear_system_setting_update);
        // The update entry opens a web page, read back through ProductSteps.openedUrl, whose
        // address ends with the download route.
        assertTrue(ProductSteps.openedUrl(page).endsWith("#/downloadR"));
        tap(page, R.id.linear_system_setting_aboutus);
        Activity about = follow(CommActivity.class);
        see(about, "关于我们");
        tap(about, R.id.linearlayout_aboutus_us);
        see(follow(CommActivity.class), "联系我们");
        // The about page stays open under the contact page, so its production row can still be
        // tapped; it opens a page that hosts AppIntroduceFragment.
        tap(about, R.id.linearlayout_aboutus_production);
        assertTrue(follow(CommActivity.class).getmFragment() instanceof AppIntroduceFragment);
    }
}
