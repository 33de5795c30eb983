/*
 * Tests the drawer, page-code routing and the exit dialog, each starting from the app's launch
 * against the shared backend. It reuses MainPageTest's startLoggedIn, follow and nextStarted
 * helpers. HomeRoutes publishes an agent's balance and menu before the login, so the app's
 * requests after start find them. Answers arrive asynchronously, so polling loops of up to 200
 * rounds of idle plus 25 ms wait for them. Each test uses a mobile number of its own, and the last
 * two also walk every public page code of MainPageController and recreate one opened page.
 */
package com.torvolor.v2;

import static com.torvolor.v2.MainPageTest.follow;
import static com.torvolor.v2.MainPageTest.nextStarted;
import static com.torvolor.v2.MainPageTest.startLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.ui.fragments.PersonalCenterCollectionFragment;
import com.torvolor.v2.ui.pages.BaseActivity;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.pages.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import backend.agent.AgentBackend;
import backend.agent.HomeRoutes;
import testkit.AppScreen;

/** The drawer (MainMenuHeaderView), page routing (MainPageController) and the exit dialog, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndRoutingTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        // The backend starts only if AgentBackend.hostUrl() is still null, so running this class
        // after another reuses that backend and its address.
        MainPageTest.startBackend();
    }

    @Test
    public void drawerShowsUserBalanceAndMenuAndOpensItsPages() throws Exception {
        String me = "13900020002";
        // The balance "88.5" must come back as "88.50", two decimals, as the later check expects.
        HomeRoutes.setBalance(me, "88.5");
        // The first entry names a page code and no URL, the second a URL and no page code, so the
        // menu holds both kinds.
        HomeRoutes.publishMenu(me, 62, HomeRoutes.entry("我的收藏", "menu_collect", "ADBFavorite", null, false),
                HomeRoutes.entry("圈子", "menu_quanzi", null, "/adb/circle.html", false));
        MainActivity main = startLoggedIn(me, "赵六");
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.main_menu_items_container);
        // The loop ends once the name, the balance and at least one menu row are present, or after
        // 200 rounds; the assertions below then tell which of them never came.
        for (int i = 0; i < 200 && (text(main, R.id.main_menu_username).isEmpty() || text(main, R.id.main_menu_balance).isEmpty()
                || menu.getChildCount() == 0); i++) { // the balance and the menu come in two answers
            AppScreen.idle();
            Thread.sleep(25);
        }
        assertEquals("赵六", text(main, R.id.main_menu_username));
        assertEquals("88.50", text(main, R.id.main_menu_balance));
        View favourite = findText(menu, "我的收藏");
        assertNotNull("menu from the backend, not the default one", favourite);
        // A built-in item missing from the menu shows that the published menu replaced the default
        // one instead of being added to it.
        assertNull(findText(menu, "计划书"));

        // a tap opens the item's page code in its host activity, and the opened page shows its fragment
        AppScreen.tap((View) favourite.getParent());
        // follow waits for the started intent and builds that activity; the cast fails if routing
        // chose a different host.
        CommActivity page = (CommActivity) follow(main);
        assertTrue(page.getmFragment() instanceof PersonalCenterCollectionFragment);

        // logged out, the header opens the login page
        UserProvider.clearUserInfos();
        // With the user info cleared, a tap on the header must start LoginActivity.
        AppScreen.tap(main.findViewById(R.id.main_menu_userLay));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // back on the main page asks before leaving
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's decor view is searched for the confirmation text; the main page's texts
        // serve as the failure message.
        assertTrue(AppScreen.texts(main).toString(), findText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要退出应用吗？") != null);
    }

    /** With nothing published for a new agent, each start shows the built-in drawer menu, every name within its row, and the built-in grid. */
    @Test
    public void newAgentSeesTheBuiltInMenuAndGridOnEveryStart() throws Exception {
        MainActivity main = startLoggedIn("13900020003", "钱八");
        // The second round relaunches the app and repeats every check, so the built-in menu and
        // grid must appear on a later start too.
        for (int start = 0; start < 2; start++) {
            // waitForText waits for one built-in grid name and returns the screen's texts, which
            // must also hold another built-in name.
            assertTrue(AppScreen.texts(main).toString(), AppScreen.waitForText(main, "销售支持", 5000).contains("客户管理"));
            ViewGroup menu = (ViewGroup) main.findViewById(R.id.main_menu_items_container);
            for (int i = 0; i < 200 && menu.getChildCount() == 0; i++) { // the drawer's menu comes in its own answer
                AppScreen.idle();
                Thread.sleep(25);
            }
            for (String title : new String[]{"首页", "搜索", "赚钱", "订单", "收藏", "圈子", "计划书", "保障分析", "产品对比", "分享名片"}) {
                View name = findText(menu, title);
                // the item fills its row (62 or 40 dp): the name lies whole within it
                assertTrue(title, name != null && name.getHeight() > 0 && name.getTop() >= 0
                        && name.getBottom() <= ((View) name.getParent()).getHeight());
            }
            // A relaunch starts the guide, which for a logged-in user opens MainActivity; follow
            // builds that page for the next round.
            main = (MainActivity) follow(AppScreen.launch().get());
        }
    }

    /** Every page code opens a declared activity (CommActivity with its fragment); an unknown one opens nothing. */
    @Test
    public void pageCodesOpenTheirHostActivitiesAndUnknownCodesAreRefused() throws Exception {
        Activity app = AppScreen.launch().get();
        int mapped = 0;
        // getFields returns public fields only, including inherited ones; only static ones whose
        // names contain TURNCODE are treated as page codes.
        for (Field f : MainPageController.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || !f.getName().contains("TURNCODE")) {
                continue;
            }
            String code = (String) f.get(null);
            Class<?> host = MainPageController.getActivityByPageCode(code);
            MainPageController.startActivity(app, code, null);
            Intent started = shadowOf(app).getNextStartedActivity();
            // A code with no mapped host must start nothing at all.
            if (host == null) {
                assertNull(code, started);
                continue;
            }
            mapped++;
            assertEquals(code, host.getName(), started.getComponent().getClassName());
            // resolveActivity returns null when the manifest declares no matching activity, so
            // this catches a mapped but undeclared host.
            assertNotNull(code + " host in the manifest", app.getPackageManager().resolveActivity(started, 0));
            if (host == CommActivity.class) {
                // A CommActivity host gets the code in the params map under INTENT_PARAM_PAGECODE,
                // and the code must also map to a fragment.
                assertEquals(code, ((java.util.Map<?, ?>) started.getSerializableExtra(BaseActivity.ENTER_PAGE_PARAMS)).get(CommActivity.INTENT_PARAM_PAGECODE));
                assertNotNull(code, MainPageController.getFragmentByPageCode(code));
            }
        }
        // More than 50 mapped codes guards against the loop passing because it found almost none.
        assertTrue(mapped > 50);

        // Resetting first means the toast read below comes from this call alone.
        ShadowToast.reset();
        MainPageController.startActivity(app, "ADBNoSuchPage", null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("跳转页面错误，没有对应的页面！", ShadowToast.getTextOfLatestToast());
    }

    /** A page opened by its code shows its fragment once, also after the screen turns. */
    @Test
    public void openedPageKeepsOneFragmentWhenRecreated() throws Exception {
        Activity app = AppScreen.launch().get();
        MainPageController.startActivity(app, MainPageController.TURNCODE_ABOUT_US, null);
        // setup takes the page through creation to resumed, as a normal start would.
        ActivityController<CommActivity> page = Robolectric.buildActivity(CommActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // recreate is the screen turn; a page that added its fragment again on top of the restored
        // one would count two below.
        page.recreate();
        AppScreen.idle();
        int shown = 0;
        for (Fragment f : page.get().getSupportFragmentManager().getFragments()) {
            // Only fragments placed in the comm_fragment container are counted.
            shown += f.getId() == R.id.comm_fragment ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    private static String text(Activity a, int id) {
        // The view must be a TextView; any other view type fails the cast.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first and returns the first TextView whose whole text equals the given
     * string, or null if there is none, as for an empty group.
     */
    private static View findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                View found = findText((ViewGroup) v, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
