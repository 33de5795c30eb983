/*
 * Covers the performance page, fed by orders seeded for one verified agent. It opens the page
 * through MainPageController's performance code. The expected totals come from the orders with
 * state "8" dated this month, online and offline alike. The page also shows progress against this
 * month's target of 4.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ProfileScreens.follow;
import static com.torvolor.v2.ui.fragments.ProfileScreens.shows;

import android.app.Activity;

import com.torvolor.v2.MainPageController;
import com.torvolor.v2.ui.pages.MyPerformanceHomeActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import backend.agent.ProfileRoutes;

/** Performance ("ADBAchievement"): this month's totals from the agent's done orders, and the progress to the month's target. */
@RunWith(RobolectricTestRunner.class)
public class MyPerformanceHomeTest {
    private static final String MOBILE = "13900050005";

    @BeforeClass
    public static void startBackend() throws Exception {
        ProductSteps.startBackend();
    }

    @After
    public void closePages() {
        ProfileScreens.closeAll();
    }

    @Test
    public void showsTheMonthsTotalsAndTarget() throws Exception {
        Calendar now = Calendar.getInstance();
        // day is today in yyyyMMdd form; lastMonth lies one calendar month earlier, so its order
        // falls outside the month.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now.getTime());
        now.add(Calendar.MONTH, -1);
        String lastMonth = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now.getTime());
        ProfileRoutes.verify(MOBILE, "吴九", "11010119900307803X");
        ProfileRoutes.addOrder(MOBILE, true, "安康意外险", "PICC", "人保", "8", "甲", "100", "10", day);
        ProfileRoutes.addOrder(MOBILE, false, "团体寿险", "CPIC", "太保", "8", "乙", "250.5", "25", day);
        // This order is dated this month but has state "1", so it must not be counted.
        ProfileRoutes.addOrder(MOBILE, true, "少儿重疾险", "PICC", "人保", "1", "丙", "999", "99", day);
        ProfileRoutes.addOrder(MOBILE, true, "旅行险", "PICC", "人保", "8", "丁", "77", "7", lastMonth);
        // The target's key takes the year and month of day, joined by a hyphen.
        ProfileRoutes.setTarget(MOBILE, day.substring(0, 4) + "-" + day.substring(4, 6), 4);

        Activity main = ProfileScreens.startLoggedIn(MOBILE, "吴九");
        MainPageController.startActivity(main, MainPageController.TURNCODE_PERFORMANCE, null);
        Activity page = follow(MyPerformanceHomeActivity.class);
        // 100 + 250.5 = 350.5: the online and the offline order with state "8" from this month are
        // both counted.
        shows(page, R.id.tv_myperformance_home_totalpremium, "350.5");
        // The commissions of the same two orders: 10 + 25 = 35.
        shows(page, R.id.tv_myperformance_home_totalCommission, "35");
        // Two counted orders out of the month's target of 4.
        shows(page, R.id.bt_my_performance_history2, "2/4");
    }
}
