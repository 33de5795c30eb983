/*
 * Seeds three article categories with twelve articles on the backend, then opens the article list
 * page. It checks the tab titles, the per-tab counts, paging by pulling up, opening an article
 * from a row, and the empty-category view. The private helpers wrap polling: page takes a tab's
 * fragment view from the pager adapter and waits until its count label exists, count waits until
 * that label has text, and tapTab clicks a radio tab and then lets the main looper run.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ProductSteps.await;
import static com.torvolor.v2.ui.fragments.ProductSteps.loggedIn;
import static com.torvolor.v2.ui.fragments.ProductSteps.open;
import static com.torvolor.v2.ui.fragments.ProductSteps.started;
import static com.torvolor.v2.ui.fragments.ProductSteps.tapRow;
import static com.torvolor.v2.ui.fragments.ProductSteps.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvolor.v2.ui.widgets.XListView.XListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.agent.HomeRoutes;

/** The article list ("…ArticleList"): a tab per dictionary category, each a PromoteArticleSubListFragment page. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTabsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        ProductSteps.startBackend();
    }

    private static View page(ViewPager pager, int i) throws InterruptedException {
        View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        // The view is polled until the count label can be found, so callers only get a page whose
        // layout is in place.
        assertTrue(await(() -> v.findViewById(R.id.promote_article_count) != null));
        return v;
    }

    /** A tap on a tab (a radio button reports its change, not a click). */
    private static void tapTab(RadioButton tab) {
        ProductSteps.pause();
        // The idle after the click runs the queued tab change and page switch before the caller
        // reads the pager.
        tab.performClick();
        testkit.AppScreen.idle();
    }

    private static String count(View page) throws InterruptedException {
        TextView count = (TextView) page.findViewById(R.id.promote_article_count);
        // The label stays empty until the category's total arrives, so empty text means not loaded
        // yet.
        await(() -> count.getText().length() > 0);
        return count.getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tabsListEachCategoryCountedAndPagedAndAnEmptyOneSaysSo() throws Exception {
        // N1 gets eleven articles, N2 one and N3 none, which makes twelve in all for the first
        // tab.
        HomeRoutes.addArticleType("N1", "微新闻");
        HomeRoutes.addArticleType("N2", "政策法规");
        HomeRoutes.addArticleType("N3", "行业热点");
        for (int i = 1; i <= 11; i++) {
            HomeRoutes.publishArticle("快讯" + i, "摘要", "N1", null);
        }
        String law = HomeRoutes.publishArticle("个税新政", "要点", "N2", null);
        // The page is opened by its page code as a fresh agent, so only the articles seeded here
        // are expected.
        Activity list = open(loggedIn("13900090003"), "ADBStudyUpViewControllerArticleList", null);

        // "全部" first, then a tab per category
        RadioGroup tabs = (RadioGroup) list.findViewById(R.id.promote_article_list_radioGroup2);
        List<RadioButton> buttons = new ArrayList<>();
        assertTrue(await(() -> tabs.getChildCount() > 0));
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The group may also hold views that are not radio buttons, so only the buttons are
            // kept as tabs.
            if (tabs.getChildAt(i) instanceof RadioButton) {
                buttons.add((RadioButton) tabs.getChildAt(i));
            }
        }
        List<String> titles = new ArrayList<>();
        buttons.forEach(b -> titles.add(b.getText().toString()));
        assertEquals("[全部, 微新闻, 政策法规, 行业热点]", titles.toString());

        // "全部" counts every article and lists ten a page; pulling up adds the next page
        ViewPager pager = (ViewPager) list.findViewById(R.id.promote_article_viewpage);
        View all = page(pager, 0);
        assertEquals("12", count(all));
        ListView rows = (ListView) all.findViewById(R.id.promote_article_sub_xListView);
        // The list adapter counts two rows besides the articles: the first page of ten gives 10 +
        // 2, and after the second page the 12 articles give 12 + 2.
        assertEquals(10 + 2, waitForRows(rows, 10 + 2).getCount());
        ((XListView) rows).startLoadMore();
        assertTrue(await(() -> rows.getAdapter().getCount() == 12 + 2));

        // a category's tab holds its own articles; a row opens its article
        tapTab(buttons.get(2));
        // Tab positions match pager pages, so the third button shows page 2.
        assertEquals(2, pager.getCurrentItem());
        View laws = page(pager, 2);
        assertEquals("1", count(laws));
        // the tab row leaves the pager its height: the tab's article shows, and the tab looks chosen
        assertTrue(testkit.AppScreen.waitForText(list, "个税新政", 5000).contains("个税新政"));
        // The chosen tab's background must differ in its current drawable from the unchosen tab's,
        // which is how the selected state is seen.
        assertTrue(buttons.get(2).getBackground() != null
                && buttons.get(2).getBackground().getCurrent() != buttons.get(1).getBackground().getCurrent());
        // Position 1 is the category's only article; position 0 is not an article row.
        tapRow((ListView) laws.findViewById(R.id.promote_article_sub_xListView), 1);
        // The detail page's params carry the id that publishArticle returned for that article.
        assertEquals(law, ((HashMap<String, String>) started(list).getSerializableExtra("enterpage_params"))
                .get(PromoteArticleDetailFragment.PROMOTE_ARTICLE_MATERIAL_ID));

        // an empty category shows the empty hint with its way back instead of the list
        tapTab(buttons.get(3));
        View hot = page(pager, 3);
        // The empty hint becomes visible and the list's detail area is hidden in its place.
        assertTrue(await(() -> hot.findViewById(R.id.promote_article_list_empty).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, hot.findViewById(R.id.ll_promote_article_list_detail).getVisibility());
    }
}
