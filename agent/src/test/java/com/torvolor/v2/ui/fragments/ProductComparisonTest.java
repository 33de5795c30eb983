/*
 * Checks the product comparison flow against the shared backend. The classes page lists classes,
 * and a class opens the comparison list, which is sorted by insurer first and by name after the
 * name box is tapped. Rows are picked through their own box view, not through the list's item
 * click. The start button gives a toast unless exactly two rows are picked, and with two it opens
 * a result address that ends with the two ids in list order.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ProductSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torvolor.v2.data.model.bean.httpresponse.ProductComparisonList;
import com.torvolor.v2.ui.pages.ProductComparisonActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.Arrays;
import java.util.List;

import testkit.AppScreen;

/** Product comparison: the classes with their counts, the sorted list, and exactly two picks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ProductComparisonTest {
    @BeforeClass
    public static void backend() throws Exception {
        startBackend();
    }

    /**
     * Product ids in adapter order. column skips rows whose item is null, so these indices are
     * product positions.
     */
    private static List<String> ids(ListView lv) {
        return ProductSteps.<ProductComparisonList.DataBean.CompareListBean>column(lv.getAdapter(),
                ProductComparisonList.DataBean.CompareListBean::getProductId);
    }

    /** Taps the pick box of a row, as the person sees the row. */
    private static void pick(ListView lv, int row) {
        // Unwrapping the HeaderViewListAdapter makes row a 0-based product index with headers
        // excluded, unlike tapRow. The box is tapped on a row view the adapter builds with no view
        // to reuse.
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        tap(rows.getView(row, null, lv).findViewById(R.id.bt_product_comparison));
    }

    @Test
    public void comparesExactlyTwoProductsOfAClass() throws Exception {
        Activity start = loggedIn("13900040011");
        Activity home = open(start, "ADBProductCompare", null);
        AdapterView<?> classes = home.findViewById(R.id.lv_product_comparison_home);
        waitForRows(classes, 4);
        List<String> texts = AppScreen.texts(home);
        assertTrue(texts.toString(), texts.contains("重疾险") && texts.contains("年金险"));

        tapRow(classes, 0); // 重疾险
        Activity compare = next(home);
        assertTrue(compare instanceof ProductComparisonActivity);
        ListView lv = compare.findViewById(R.id.lv_product_comparison);
        waitForRows(lv, 6);
        // by insurer, ascending: 安康人寿, 恒信保险, 瑞泰人寿
        assertEquals(Arrays.asList("P101", "P104", "P102", "P105", "P103", "P106"), ids(lv));
        tap(compare, R.id.checkbox_product_comparison_name); // by name, descending
        // The ends are checked only as one of two ids each, before the full order is awaited.
        assertTrue(await(() -> ids(lv).get(0).equals("P103") || ids(lv).get(0).equals("P106")));
        assertTrue(ids(lv).get(5).equals("P101") || ids(lv).get(5).equals("P104"));
        // the tap asked twice (box state, then sort field): the second answer, by name, is in
        await(() -> ids(lv).equals(Arrays.asList("P103", "P106", "P105", "P102", "P101", "P104")));

        pick(lv, 0);
        tap(compare, R.id.bt_product_comparison_begin);
        // A single pick is refused with a toast.
        assertEquals("请选择2款保险产品", toast());
        pick(lv, 2);
        pick(lv, 4);
        // Picking rows 2 and 4 after row 0 makes three; the third is refused, so rows 0 and 2 stay
        // picked.
        assertEquals("最多选择两个", toast());
        tap(compare, R.id.bt_product_comparison_begin);
        String url = openedUrl(compare);
        // With the name order P103, P106, P105…, rows 0 and 2 give an address ending in
        // "/proCompareResultR/1/P103/P105".
        assertTrue(url, url.endsWith("/proCompareResultR/1/" + ids(lv).get(0) + "/" + ids(lv).get(2)));
    }
}
