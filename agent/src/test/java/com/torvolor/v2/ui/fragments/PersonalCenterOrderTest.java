/*
 * Covers the order page reached through the side menu's 订单 entry. Orders are seeded for one
 * mobile, with one order for another mobile that must never show. The test checks the default
 * online list, then a time grouping plus the complete filter, then that tapping the one remaining
 * row opens a web page whose url ends with that order's id. Last, it checks the offline list. The
 * shows and names helpers poll the same ListView, which holds online or offline items depending on
 * the chosen list.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ProfileScreens.follow;
import static com.torvolor.v2.ui.fragments.ProfileScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.torvolor.v2.data.model.bean.httpresponse.OrderList;
import com.torvolor.v2.data.model.bean.httpresponse.OrderUpList;
import com.torvolor.v2.ui.pages.PersonalCenterOrderActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.HashMap;
import java.util.List;

import backend.agent.HomeRoutes;
import backend.agent.ProfileRoutes;
import testkit.AppScreen;

/** Orders ("ADBOrder", the side menu's 订单): online and offline lists, the state filter, a row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterOrderTest {
    /**
     * This mobile owns every order here except the one seeded for another number.
     */
    private static final String MOBILE = "13900050004";

    @BeforeClass
    public static void startBackend() throws Exception {
        ProductSteps.startBackend();
    }

    @After
    public void closePages() {
        ProfileScreens.closeAll();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsOnlineAndOfflineOrdersWithStateFilter() throws Exception {
        // done holds the id of the only online order with state "8"; the tapped row near the end
        // must lead to it.
        String done = ProfileRoutes.addOrder(MOBILE, true, "安康意外险", "PICC", "人保", "8", "张三", "100", "10", "20261201");
        ProfileRoutes.addOrder(MOBILE, true, "少儿重疾险", "PICC", "人保", "1", "李四", "200", "20", "20261110");
        ProfileRoutes.addOrder(MOBILE, true, "旅行险", "CPIC", "太保", "0", "王五", "30", "3", "20261020");
        // An order for a different mobile, which must never appear in this user's lists.
        ProfileRoutes.addOrder("13900050099", true, "别人的订单", "CPIC", "太保", "8", "赵六", "30", "3", "20261020");
        ProfileRoutes.addOrder(MOBILE, false, "团体寿险", "CPIC", "太保", "8", "某公司", "5000", "500", "20261105");

        // The 订单 entry has to be published in the side menu before login, so that tapMenu can find
        // it.
        HomeRoutes.publishMenu(MOBILE, 62, HomeRoutes.entry("订单", "menu_order", "ADBOrder", "", false));
        Activity main = ProfileScreens.startLoggedIn(MOBILE, "周八");
        ProfileScreens.tapMenu(main, "订单");
        Activity page = follow(PersonalCenterOrderActivity.class);
        ListView list = page.findViewById(R.id.autolv_order_up);
        // The default list holds only this user's three online orders, in the order given here.
        shows(list, "[安康意外险, 少儿重疾险, 旅行险]");

        tap(page, R.id.rb_personal_center_time);
        // After the time grouping and the complete filter, only the online order with state "8"
        // remains.
        tap(page, R.id.bt_order_complete);
        shows(list, "[安康意外险]");

        // Clears any activities started earlier, so the next one read is the one this tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppScreen.pause();
        // Position 1 is where the single remaining order sits; the click passes no view.
        list.performItemClick(null, 1, 0);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The url in enterpage_params has to end with the order id.
        String url = ((HashMap<String, String>) web.getSerializableExtra("enterpage_params")).get("url");
        assertTrue(url, url.endsWith("/" + done));

        tap(page, R.id.bt_personal_center_order);
        tap(page, R.id.bt_personal_center_down);
        // Switching to the offline list shows only the offline order.
        shows(list, "[团体寿险]");
    }

    /**
     * Polls up to 200 times, 50 ms apart, until the list's names match. The final assert makes a
     * timeout report the actual list.
     */
    private static void shows(ListView list, String names) throws InterruptedException {
        for (int i = 0; i < 200 && !names.equals(names(list).toString()); i++) {
            AppScreen.idle();
            Thread.sleep(50);
        }
        assertEquals(names, names(list).toString());
    }

    /** The product names of the orders the list holds (rows below the fold included). */
    private static List<String> names(ListView list) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrderUpList.DataBean.OrderInfoBean) {
                names.add(((OrderUpList.DataBean.OrderInfoBean) item).getProductName());
            } else if (item instanceof OrderList.DataBean.OrderInfoBean) {
                names.add(((OrderList.DataBean.OrderInfoBean) item).getProductName());
            }
        }
        return names;
    }
}
