/*
 * Drives the learning home page under Robolectric against the local backend. It publishes an
 * article type, two books and two articles through HomeRoutes, then opens the page for a freshly
 * logged-in user. It checks where the float button leads, the order and cells of the book gallery,
 * and the article list that appears only after a load-more. The page fills itself in the
 * background, so each check waits through ProductSteps.await or waitForRows. Each page the app
 * starts is read back with started, and its enterpage_params map is read through param.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ProductSteps.await;
import static com.torvolor.v2.ui.fragments.ProductSteps.column;
import static com.torvolor.v2.ui.fragments.ProductSteps.loggedIn;
import static com.torvolor.v2.ui.fragments.ProductSteps.open;
import static com.torvolor.v2.ui.fragments.ProductSteps.openedUrl;
import static com.torvolor.v2.ui.fragments.ProductSteps.pause;
import static com.torvolor.v2.ui.fragments.ProductSteps.started;
import static com.torvolor.v2.ui.fragments.ProductSteps.tap;
import static com.torvolor.v2.ui.fragments.ProductSteps.tapRow;
import static com.torvolor.v2.ui.fragments.ProductSteps.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torvolor.v2.data.model.bean.httpresponse.PromoteArticleInfo;
import com.torvolor.v2.data.model.bean.httpresponse.PromoteBookInfo;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.ui.widgets.leftlockgallery.Gallery;
import com.torvolor.v2.utils.FloatWindowUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.HashMap;

import backend.agent.HomeRoutes;
import testkit.AppScreen;

/** The learning home ("ADBStudyUp", PromoteMainFragment): book gallery, articles on load-more, the float button. */
@RunWith(RobolectricTestRunner.class)
public class LearningHomeTest {
    /**
     * Starts the shared backend once, before any test in the class runs; everything published
     * below goes to it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        ProductSteps.startBackend();
    }

    /**
     * Reads one entry of the map the app stores under the enterpage_params extra. The unchecked
     * cast relies on that extra being a HashMap of strings. If the extra is absent,
     * getSerializableExtra yields null and the lookup throws a NullPointerException.
     */
    @SuppressWarnings("unchecked")
    private static String param(Intent page, String key) {
        return ((HashMap<String, String>) page.getSerializableExtra("enterpage_params")).get(key);
    }

    @Test
    public void learningHomeShowsBooksThenArticlesOnLoadMoreAndWritesFromTheFloatButton() throws Exception {
        HomeRoutes.addArticleType("N1", "微新闻");
        // b2 is published after b1, so it is the newer book and must sit first in the gallery.
        String b1 = HomeRoutes.publishBook("理财入门", "/doc/b1.pdf", LearningAndFavouritesTest.pdf(1));
        String b2 = HomeRoutes.publishBook("保险营销实战手册", "/doc/b2.pdf", LearningAndFavouritesTest.pdf(1));
        // a1 is the older of the two articles, so with newest first it ends up second, which is
        // the row tapped near the end.
        String a1 = HomeRoutes.publishArticle("养老规划", "养老的三个账户", "N1", null);
        HomeRoutes.publishArticle("医保新规", "新规要点", "N1", null);
        Activity home = open(loggedIn("13900090002"), "ADBStudyUp", null);

        // the float button writes an article
        assertTrue(await(() -> FloatWindowUtils.mAttachView != null));
        // mAttachView is a static field that is only set once the float window is attached, which
        // is why the await comes before the tap.
        tap(FloatWindowUtils.mAttachView.findViewById(R.id.floatBtn));
        assertEquals("https://app.adb.example/adb/index.html#/publishNoArticleR", openedUrl(home));

        // the gallery holds the newest books and a last "more" cell
        assertTrue(await(() -> home.findViewById(R.id.promote_main_book_gallery) != null));
        Gallery gallery = (Gallery) home.findViewById(R.id.promote_main_book_gallery);
        // A count of three means the two published books plus the trailing "more" cell.
        assertTrue(await(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3));
        ListAdapter books = gallery.getAdapter();
        assertEquals(b2 + " " + b1, ((PromoteBookInfo) books.getItem(0)).getUid() + " " + ((PromoteBookInfo) books.getItem(1)).getUid());
        // The longer title is shown shortened inside book-title marks, so the text check has to
        // match that cut form.
        assertTrue(await(() -> AppScreen.texts(home).contains("《保险营销实战...》")));
        pause();
        // Position 1 is the older book b1, and its uid must reach the detail page as BOOK_ID.
        gallery.performItemClick(gallery.getChildAt(1), 1, 1);
        assertEquals(b1, param(started(home), PromoteBookDetailFragment.BOOK_ID));
        pause();
        // Position 2 is the "more" cell, which opens the book list page rather than a detail page.
        gallery.performItemClick(gallery.getChildAt(2), 2, 2);
        assertEquals("ADBStudyUpViewControllerBookList", param(started(home), "INTENT_PARAM_PAGECODE"));

        // pulling the list up loads the articles, newest first; a row opens its article
        ((XListView) home.findViewById(R.id.promote_main_xListView)).startLoadMore();
        assertTrue(await(() -> home.findViewById(R.id.part2XListView) != null));
        ListView articles = (ListView) home.findViewById(R.id.part2XListView);
        // column maps each loaded row to its title, and the two titles confirm newest-first order.
        assertEquals("[医保新规, 养老规划]", column(waitForRows(articles, 2), (PromoteArticleInfo a) -> a.getTitle()).toString());
        assertTrue(await(() -> AppScreen.texts(home).contains("医保新规")));
        tapRow(articles, 2);
        // The tapped row has to resolve to a1, the second title above, and its id arrives as the
        // material id.
        assertEquals(a1, param(started(home), PromoteArticleDetailFragment.PROMOTE_ARTICLE_MATERIAL_ID));
        // The look-more control opens the full article list page, named by its page code.
        tap(home, R.id.part2LookMore);
        assertEquals("ADBStudyUpViewControllerArticleList", param(started(home), "INTENT_PARAM_PAGECODE"));
    }
}
