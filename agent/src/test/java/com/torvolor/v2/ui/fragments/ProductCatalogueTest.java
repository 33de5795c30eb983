/*
 * Drives the product catalogue pages end to end under Robolectric against a local agent backend.
 * Each test logs a fresh agent in, opens a page by its page code through ProductSteps, then taps,
 * drags and waits on list adapters until the backend's answers fill them. The make-money home, the
 * product list with its sorts, filters and pull-up paging, keyword and insurer search, the product
 * detail tabs with their JavaScript bridge, and the sales-practice page are each checked in the
 * same way. The checks look at the product ids and texts a page shows and at the page or address
 * it opens next. Each test registers its own mobile number in the backend's shared account store.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ProductSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.torvolor.v2.ui.pages.ProductDetailActivity;
import com.torvolor.v2.ui.pages.ProductionPlanActivity;
import com.torvolor.v2.ui.widgets.InsuranceCompanyLay;
import com.torvolor.v2.ui.widgets.webview.JSNativeInterface;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.pages.ProductListActivity;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.FloatWindowUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import testkit.AppScreen;

/** The product catalogue's pages: make-money home, product list (filters, sorts, paging), search, sales practice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ProductCatalogueTest {
    /**
     * Runs once per class. startBackend starts a backend only when no host address is known yet,
     * so classes run later in the same JVM reuse the running one and the accounts already added to
     * it.
     */
    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    /**
     * Reads each row's product id, not its name, from the adapter's beans. column skips rows whose
     * item is null, so the result can be shorter than the adapter's count.
     */
    private static List<String> names(ListAdapter a) {
        return ProductSteps.<ProductSerchInfo.ProductList>column(a, ProductSerchInfo.ProductList::getProductId);
    }

    /** Scrolls the page's list to its last header, the recommended products: the first of them shows there. */
    private static void seeRecommended(Activity page, ListView outer, ListAdapter recommended) {
        // Header views take the first positions of a ListView, so the header count minus one is
        // the last header. With three headers, position 2 is selected, which scrolls the
        // recommended part into the rendered views where AppScreen.texts can read it.
        outer.setSelection(outer.getHeaderViewsCount() - 1);
        AppScreen.idle();
        String first = ProductSteps.<ProductSerchInfo.ProductList>column(recommended, ProductSerchInfo.ProductList::getProductName).get(0);
        // The message lists every text on screen, so a failure shows what was there instead.
        assertTrue(AppScreen.texts(page).toString(), AppScreen.texts(page).contains(first));
    }

    @Test
    public void makeMoneyHomeShowsCategoriesRecommendedProductsAndEntries() throws Exception {
        Activity start = loggedIn("13900040001");
        Activity home = open(start, "ADBMakeMoney", null);
        GridView grid = home.findViewById(R.id.gridView);
        ListAdapter cates = waitForRows(grid, 5);
        // getView is given no view to reuse, so the adapter builds and binds a row; tapping a
        // button inside it runs the listener the adapter attached.
        View first = cates.getView(0, null, grid);
        assertTrue(AppScreen.texts(home).toString(), AppScreen.waitForText(home, "重疾险", 2000).contains("重疾险"));
        tap(cates.getView(4, null, grid).findViewById(R.id.clickCoverBtn)); // 家财险 is not open yet
        assertEquals("此功能暂不开放", toast());
        tap(first.findViewById(R.id.clickCoverBtn));
        // next() takes the intent the home page started and builds that activity, so the category
        // tap must have started a page.
        Activity list = next(home);
        assertTrue(list instanceof ProductListActivity);
        assertEquals(Arrays.asList("P101", "P102", "P103", "P104", "P105", "P106"),
                names(waitForRows((AdapterView<?>) list.findViewById(R.id.pull_refresh_makemoney), 6)));
        assertTrue(AppScreen.texts(list).contains("重疾险"));

        // pulling the page up shows the recommended (promoted) products
        ((XListView) home.findViewById(R.id.xListView)).startLoadMore();
        ListAdapter recommended = waitForRows((AdapterView<?>) home.findViewById(R.id.part2XListView), 5);
        assertEquals(Arrays.asList("P101", "P103", "P201", "P301", "P401"), names(recommended));
        seeRecommended(home, home.findViewById(R.id.xListView), recommended);
        tap(home, R.id.part2LookMore);
        assertTrue(next(home) instanceof ProductListActivity);
        tap(home, R.id.searchProductLay);
        // started() only reads the intent and does not build the page. The page code travels in
        // the enterpage_params map, so the check reads it from there.
        assertEquals("ADBSearch", ((HashMap<?, ?>) started(home).getSerializableExtra("enterpage_params")).get(CommActivity.INTENT_PARAM_PAGECODE));
        tap(home, R.id.allProductLay);
        assertTrue(next(home) instanceof ProductListActivity);
        // The floating button is not in the home layout. It lives on the view FloatWindowUtils
        // keeps attached, so it is found through mAttachView.
        tap(FloatWindowUtils.mAttachView.findViewById(R.id.floatBtn));
        assertEquals("ADBFavorite", ((HashMap<?, ?>) started(home).getSerializableExtra("enterpage_params")).get(CommActivity.INTENT_PARAM_PAGECODE));

        // the categories were cached: a second visit shows them before the network answers
        Activity again = open(start, "ADBMakeMoney", null);
        // There is no waitForRows here. The count is read as soon as next() has built the page, so
        // only data present when the page is created can make it 5.
        assertEquals(5, ((GridView) again.findViewById(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void productListFiltersSortsPagesAndOpensAProduct() throws Exception {
        Activity start = loggedIn("13900040002");
        // With no params, the category page lists all products.
        Activity list = open(start, "ADCategoryShow", null); // all products
        ListView lv = list.findViewById(R.id.pull_refresh_makemoney);
        // The first page holds 15 products.
        assertEquals(15, names(waitForRows(lv, 15)).size());

        // pull up at the end of the list: the second page follows
        lv.setSelection(14);
        AppScreen.idle();
        drag(list.findViewById(R.id.pullrefreshlay), -600);
        assertEquals(18, names(waitForRows(lv, 18)).size());

        // sorts
        tap(list, R.id.rb_sort);
        tap(list, R.id.rb_paixu_jiagedigao);
        assertFirst(lv, "P302"); // lowest premium, 50
        tap(list, R.id.rb_sort);
        tap(list, R.id.rb_paixu_jiagegaodi);
        assertFirst(lv, "P403"); // highest premium, 12000
        tap(list, R.id.rb_sort);
        tap(list, R.id.rb_paixu_tuiguangfeigaodi);
        assertFirst(lv, "P302"); // highest rebate, 50
        tap(list, R.id.rb_sort);
        tap(list, R.id.rb_paixu_moren);
        assertFirst(lv, "P101");

        // filter: insurer 恒信保险 (HX), then its sub-category 交通意外
        tap(list, R.id.rb_filter);
        GridView companies = list.findViewById(R.id.gridview_makemoney_shaixuan);
        GridView subs = list.findViewById(R.id.gridview_makemoney_shaixuanxianzhong);
        waitForRows(companies, 4);
        // tapRow counts positions from 0, so 2 is the third insurer row.
        tapRow(companies, 2); // 全部, 安康人寿, 恒信保险, ...
        assertTrue(await(() -> subs.getAdapter().getCount() == 7)); // 全部 and HX's six sub-categories
        tap(list, R.id.rb_filter_ok);
        // The await result is not checked here. If it times out, the assertEquals after it fails
        // and shows the ids actually listed.
        await(() -> names(lv.getAdapter()).size() == 6);
        assertEquals(Arrays.asList("P102", "P105", "P201", "P302", "P304", "P403"), names(lv.getAdapter()));
        tap(list, R.id.rb_filter);
        // Position 5 is the sixth entry of the sub-category grid, which includes the leading 全部
        // row.
        tapRow(subs, 5); // 全部, 成人重疾, 少儿重疾, 百万医疗, 综合意外, 交通意外, 养老年金
        tap(list, R.id.rb_filter_ok);
        await(() -> names(lv.getAdapter()).size() == 1);
        assertEquals(Arrays.asList("P302"), names(lv.getAdapter()));

        tapRow(lv, 0);
        assertTrue(openedUrl(list).endsWith("/productDetailOnlineR/P302"));

        // nothing matches: the empty message
        Activity cat = open(start, "ADCategoryShow", new HashMap<>(java.util.Collections.singletonMap("prodCateid", "5")));
        assertTrue(AppScreen.waitForText(cat, "没有搜到符合到条件的产品", 3000).contains("没有搜到符合到条件的产品"));
    }

    /**
     * await returns false after its 10 s instead of failing. The assertEquals that follows reports
     * the id that is actually first.
     */
    private static void assertFirst(ListView lv, String id) throws InterruptedException {
        await(() -> id.equals(names(lv.getAdapter()).get(0)));
        assertEquals(id, names(lv.getAdapter()).get(0));
    }

    @Test
    public void searchByKeywordAndInsurerAndEmptyKeywordSendsNothing() throws Exception {
        Activity start = loggedIn("13900040003");
        Activity search = open(start, "ADBSearch", null);
        ListView lv = search.findViewById(R.id.xListView);
        // The search starts from the loaded first page of 15 rows, so the counts that follow
        // reflect the search answer.
        waitForRows(lv, 15);
        ((EditText) search.findViewById(R.id.search_contacts_et)).setText("意外");
        tap(search, R.id.contact_sercher_Im);
        assertTrue(await(() -> names(lv.getAdapter()).size() == 3));
        assertEquals(Arrays.asList("P301", "P303", "P304"), names(lv.getAdapter()));

        tap(search, R.id.insurance_company_lay); // the insurers' popup
        // inWindows throws an AssertionError while the popup is not yet in any window. Turning
        // that into false lets await keep retrying until it shows.
        assertTrue(await(() -> {
            try {
                return inWindows(search, InsuranceCompanyLay.class) != null;
            } catch (AssertionError e) {
                return false;
            }
        }));
        GridView insurers = inWindows(search, InsuranceCompanyLay.class).findViewById(R.id.insurance_company_gv);
        tapRow(insurers, 2); // 全部, 安康人寿, 恒信保险, 瑞泰人寿
        // Choosing an insurer only relabels the field; the list changes with the next search tap.
        assertEquals("恒信保险", ((TextView) search.findViewById(R.id.insurance_company)).getText().toString());
        tap(search, R.id.contact_sercher_Im);
        assertTrue(await(() -> names(lv.getAdapter()).size() == 1));
        assertEquals(Arrays.asList("P304"), names(lv.getAdapter()));

        ((EditText) search.findViewById(R.id.search_contacts_et)).setText("");
        tap(search, R.id.contact_sercher_Im); // nothing is sent: the list stays
        settle();
        assertEquals(Arrays.asList("P304"), names(lv.getAdapter()));
        // tapRow counts header rows, so position 1 is the first product after the list's header,
        // here P304.
        tapRow(lv, 1);
        assertTrue(openedUrl(search).endsWith("/productDetailOnlineR/P304"));
    }

    @Test
    public void searchWithoutMatchesEmptiesTheList() throws Exception {
        Activity start = loggedIn("13900040006");
        Activity search = open(start, "ADBSearch", null);
        ListView lv = search.findViewById(R.id.xListView);
        waitForRows(lv, 15);
        ((EditText) search.findViewById(R.id.search_contacts_et)).setText("无此产品");
        tap(search, R.id.contact_sercher_Im);
        // If the list never empties within the wait, the message shows the ids left in it.
        assertTrue(names(lv.getAdapter()).toString(), await(() -> names(lv.getAdapter()).isEmpty()));
    }

    @Test
    public void productDetailShowsIntroAndCommentTabs() throws Exception {
        Activity start = loggedIn("13900040004");
        HashMap<String, String> params = new HashMap<>();
        params.put("introUrl", "https://app.example/productIntro/P101");
        params.put("commentUrl", "https://app.example/productComment/P101");
        Activity detail = open(start, "ADBProductDetail", params);
        assertTrue(detail instanceof ProductDetailActivity);
        List<String> texts = AppScreen.texts(detail);
        assertTrue(texts.toString(), texts.contains("简介") && texts.contains("评价"));
        ((TabLayout) detail.findViewById(R.id.proddetail_tablay)).getTabAt(1).select();
        AppScreen.idle();
        // The ViewPager's current item follows the tab selected in the TabLayout.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.proddetail_vp)).getCurrentItem());
        List<WebView> tabs = new ArrayList<>();
        // Both tab WebViews are collected from the decor view, and each one's last loaded URL is
        // read. The check needs both addresses, so the intro and comment pages must both have been
        // loaded.
        ClientSteps.collect(detail.getWindow().getDecorView(), WebView.class, tabs);
        List<String> loaded = new ArrayList<>();
        tabs.forEach(w -> loaded.add(shadowOf(w).getLastLoadedUrl()));
        assertTrue(loaded.toString(), loaded.contains(params.get("introUrl")) && loaded.contains(params.get("commentUrl")));

        // the comment page renames its tab and pays; the answer reaches it
        WebView comments = tabs.get(loaded.indexOf(params.get("commentUrl")));
        // The bridge object is the one the app registered on the comment WebView under the name
        // "native". Calling it directly stands for the page's script.
        JSNativeInterface js = (JSNativeInterface) shadowOf(comments).getJavascriptInterface("native");
        js.jsChangeVCTitle("用户评价");
        AppScreen.idle();
        assertTrue(AppScreen.texts(detail).toString(), AppScreen.texts(detail).containsAll(Arrays.asList("简介", "用户评价")));
        // while the intro tab shows, a title from the comment page still names the comment tab
        ((TabLayout) detail.findViewById(R.id.proddetail_tablay)).getTabAt(0).select();
        AppScreen.idle();
        js.jsChangeVCTitle("全部评价");
        AppScreen.idle();
        assertTrue(AppScreen.texts(detail).toString(), AppScreen.texts(detail).containsAll(Arrays.asList("简介", "全部评价")));
        // With a blank payInfo, the app answers the page by loading a javascript: URL that calls
        // cbStartPay with an errCode object. The shadow records that URL as the last one loaded.
        js.jsPay("{\"aliData\":{\"payInfo\":\" \"}}");
        assertEquals("javascript:cbStartPay('{\"errCode\":\"-1\"}')", shadowOf(comments).getLastLoadedUrl());
    }

    @Test
    public void salesPracticeShowsEntriesAndRecommendedProducts() throws Exception {
        Activity start = loggedIn("13900040005");
        Activity sales = open(start, "ADBBusiness", null);
        ((XListView) sales.findViewById(R.id.salespracties_xListView)).startLoadMore();
        ListAdapter recommended = waitForRows((AdapterView<?>) sales.findViewById(R.id.part2XListView), 5);
        assertEquals(Arrays.asList("P101", "P103", "P201", "P301", "P401"), names(recommended));
        seeRecommended(sales, sales.findViewById(R.id.salespracties_xListView), recommended);
        tap(sales, R.id.make_prospectus_lay);
        assertTrue(next(sales) instanceof ProductionPlanActivity);
        tap(sales, R.id.product_pk_lay);
        assertEquals("ADBProductCompare", ((HashMap<?, ?>) started(sales).getSerializableExtra("enterpage_params")).get(CommActivity.INTENT_PARAM_PAGECODE));
        tap(sales, R.id.guarantee_analyze_lay);
        // The guarantee-analysis entry is checked only to open some web address.
        assertTrue(openedUrl(sales).startsWith("http"));
    }

    /** A finger pulling the layout by dy pixels (negative: up) and letting go. */
    static void drag(View layout, int dy) {
        // Sends a DOWN at the layout's centre, ten MOVEs 10 ms apart that each add a tenth of dy,
        // and an UP at t+120 at the full offset. With dy -600, the moves run from y-60 to y-600.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        AppScreen.idle();
    }
}
