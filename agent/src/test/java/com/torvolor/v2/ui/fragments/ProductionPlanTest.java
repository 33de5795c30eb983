/*
 * Checks the plan-book product list and its history against the shared backend. A logged-in agent
 * opens the list, which shows 16 main products. Picking rows through their tick boxes shows the
 * rules through toasts: ages must overlap, only one annuity is allowed and the number of main
 * products is capped. The make button opens a plan-book address whose id joins the picked
 * products. The insurer popup and keyword search narrow the list, and a plan book saved on the
 * backend shows in the history page, where a long press and a confirm delete it.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ProductSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.ProductPlan;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.ui.pages.ProductionPlanActivity;
import com.torvolor.v2.ui.widgets.InsuranceCompanyLay;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.Arrays;
import java.util.List;

import backend.agent.ProductRoutes;
import testkit.AppScreen;

/** Plan books: the main products, insurer filter and search, the selection rules, making one and its history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ProductionPlanTest {
    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    /**
     * Product ids in adapter order. column skips rows whose item is null, so these indices are
     * product positions.
     */
    private static List<String> ids(ListView lv) {
        return ProductSteps.<ProductPlan.ProductInfoBean>column(lv.getAdapter(), ProductPlan.ProductInfoBean::getProductId);
    }

    /** Ticks the box of a row (0-based, without the list's header). */
    private static void pick(ListView lv, int row) {
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // pause() waits past the app's 800 ms window for repeated taps. tap() is not used because
        // it asserts that performClick returns true.
        pause();
        rows.getView(row, null, lv).findViewById(R.id.bt_product_plan).performClick(); // the box has no click listener of its own
        AppScreen.idle();
    }

    @Test
    public void selectionRulesAndMakingAPlanBookThatShowsInTheHistory() throws Exception {
        Activity start = loggedIn("13900040021");
        Activity plan = open(start, "ADBMakePlanList", null);
        assertTrue(plan instanceof ProductionPlanActivity);
        ListView lv = plan.findViewById(R.id.lv_production_plan);
        waitForRows(lv, 16);
        // main products only, P202 and P203 are riders
        assertEquals(16, ids(lv).size());
        assertEquals("P101", ids(lv).get(0));

        pick(lv, 0); // P101, 18-55
        pick(lv, 1); // P102, 18-60
        tap(plan, R.id.makePlanBookBtn);
        String url = openedUrl(plan);
        // The picked ids are joined with underscores in the address.
        assertTrue(url, url.contains("planBookDemonstrationR?id=P101_P102"));

        pick(lv, 2); // P103, 0-17: ages don't overlap
        // P103 is refused, so the selection stays P101 and P102.
        assertEquals("当前选择产品与已选产品不匹配", toast());
        pick(lv, 12); // P401, annuity 30-60
        pick(lv, 14); // P403, a second annuity
        assertEquals("年金险最多只能选择1款", toast());
        pick(lv, 5); // P106
        pick(lv, 6); // P201
        pick(lv, 8); // P301: the fifth main product
        pick(lv, 9); // P302: a sixth
        assertEquals("主险最多只能选择5款", toast());
        tap(plan, R.id.makePlanBookBtn);
        url = openedUrl(plan);
        // The ids follow list order, not pick order: P401 was picked before P106 and P201, yet it
        // comes last.
        assertTrue(url, url.contains("?id=P101_P102_P106_P201_P301_P401"));

        // the plan-book page saves the first plan; it shows in the history, where a long press deletes it
        ProductRoutes.savePlanBook(UserProvider.getUserInfo().getMobile(), "https://app.example/plan/index.html#/planBookDemonstrationR?id=P101_P102",
                "王五", "男", "35");
        tap(plan, R.id.iv_planbook_his);
        Activity history = next(plan);
        ListView his = history.findViewById(R.id.planbookHisLV);
        waitForRows(his, 1);
        assertTrue(AppScreen.waitForText(history, "安康守护+恒信康宁", 2000).contains("安康守护+恒信康宁"));
        pause();
        // The long-click listener is called directly with position 1 and child 1, because position
        // 0 is the history list's header.
        his.getOnItemLongClickListener().onItemLongClick(his, his.getChildAt(1), 1, 0); // a long press on the plan book
        Dialog confirm = ShadowDialog.getLatestDialog();
        List<Button> buttons = new java.util.ArrayList<>();
        buttons(confirm.getWindow().getDecorView(), buttons);
        // The last button found in view-tree order is the one that confirms the deletion.
        tap(buttons.get(buttons.size() - 1));
        // The wrapped adapter's count leaves out the header, so 0 means no plan book is left.
        assertTrue(await(() -> ((HeaderViewListAdapter) his.getAdapter()).getWrappedAdapter().getCount() == 0));
    }

    @Test
    public void untickingAProductWidensTheAgeRangeAgain() throws Exception {
        Activity plan = open(loggedIn("13900040023"), "ADBMakePlanList", null);
        ListView lv = plan.findViewById(R.id.lv_production_plan);
        waitForRows(lv, 16);
        pick(lv, 6); // P201, 0-65
        // P101 narrows the allowed range from P201's 0-65 to 18-55.
        pick(lv, 0); // P101, 18-55
        pick(lv, 0); // P101 unticked: 0-65 again
        // P103's 0-17 fits only because unticking P101 restored the wider range. Had P101 stayed
        // picked, P103 would be refused.
        pick(lv, 2); // P103, 0-17
        tap(plan, R.id.makePlanBookBtn);
        String url = openedUrl(plan);
        // Again the ids follow list order: P103 comes before P201 although it was picked after it.
        assertTrue(url, url.contains("?id=P103_P201"));
    }

    @Test
    public void insurerFilterAndSearch() throws Exception {
        Activity start = loggedIn("13900040022");
        Activity plan = open(start, "ADBMakePlanList", null);
        ListView lv = plan.findViewById(R.id.lv_production_plan);
        waitForRows(lv, 16);
        tap(plan, R.id.insurance_company_lay);
        assertTrue(await(() -> {
            try {
                return inWindows(plan, InsuranceCompanyLay.class) != null;
            } catch (AssertionError e) {
                return false;
            }
        }));
        // Position 2 is the third entry of the popup grid.
        tapRow((GridView) inWindows(plan, InsuranceCompanyLay.class).findViewById(R.id.insurance_company_gv), 2); // 全部, 安康人寿, 恒信保险
        assertEquals("恒信保险", ((TextView) plan.findViewById(R.id.insurance_company)).getText().toString());
        assertTrue(await(() -> ids(lv).size() == 6));
        assertEquals(Arrays.asList("P102", "P105", "P201", "P302", "P304", "P403"), ids(lv));

        tap(plan, R.id.contact_sercher_Im);
        // Searching with an empty keyword sends nothing and only shows the toast.
        assertEquals("请输入搜索产品名称", toast());
        ((EditText) plan.findViewById(R.id.search_contacts_et)).setText("年金");
        tap(plan, R.id.contact_sercher_Im);
        assertTrue(await(() -> ids(lv).size() == 4));
        assertEquals(Arrays.asList("P401", "P402", "P403", "P404"), ids(lv));
        // The keyword search lists annuities from every insurer and resets the insurer label to
        // all.
        assertEquals("全部", ((TextView) plan.findViewById(R.id.insurance_company)).getText().toString());
    }

    /**
     * Walks the view tree depth first and collects Buttons in tree order. Buttons are not searched
     * further.
     */
    private static void buttons(View v, List<Button> out) {
        if (v instanceof Button) {
            out.add((Button) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                buttons(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
