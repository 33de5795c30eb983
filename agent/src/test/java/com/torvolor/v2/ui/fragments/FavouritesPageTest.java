/*
 * Checks the favourites page in one pass. With nothing marked, the product tab lists promoted
 * products and the article tab lists published articles, each tab with a button opening the full
 * list; after the backend records a favourite product, a newly opened page lists only that product
 * with its premium, hides the product button and opens the product page from its row. The backend
 * is seeded through HomeRoutes, and the page is opened by its page code.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.LearningAndFavouritesTest.articleTab;
import static com.torvolor.v2.ui.fragments.ProductSteps.column;
import static com.torvolor.v2.ui.fragments.ProductSteps.loggedIn;
import static com.torvolor.v2.ui.fragments.ProductSteps.open;
import static com.torvolor.v2.ui.fragments.ProductSteps.openedUrl;
import static com.torvolor.v2.ui.fragments.ProductSteps.started;
import static com.torvolor.v2.ui.fragments.ProductSteps.tap;
import static com.torvolor.v2.ui.fragments.ProductSteps.tapRow;
import static com.torvolor.v2.ui.fragments.ProductSteps.waitForRows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.torvolor.v2.data.model.bean.httpresponse.ArticalRecommend;
import com.torvolor.v2.data.model.bean.httpresponse.PersonalCenterCollection;
import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;
import com.torvolor.v2.ui.pages.ProductListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.HashMap;

import backend.agent.HomeRoutes;

/** Favourites ("ADBFavorite", PersonalCenterCollectionFragment): favourite products, and recommendations in an empty tab. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesPageTest {
    /**
     * Starts the shared backend once for the class.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        ProductSteps.startBackend();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void emptyTabsRecommendAndAFavouriteProductIsListed() throws Exception {
        String me = "13900090004";
        // An article type and one article are published before login so the article tab has
        // something to recommend.
        HomeRoutes.addArticleType("N1", "微新闻");
        HomeRoutes.publishArticle("车险理赔指南", "理赔步骤", "N1", null);
        Activity start = loggedIn(me);

        // no favourites yet: the product tab recommends the promoted products, its button opens all products
        Activity favourites = open(start, "ADBFavorite", null);
        ListView products = (ListView) favourites.findViewById(R.id.XListView_personal_center_collection);
        // Five promoted products are expected in this order; every waitForRows call here asks for
        // the data rows plus 2.
        assertEquals("[安康守护重疾险, 瑞泰小英雄少儿重疾, 恒信百万医疗, 安康综合意外险, 瑞泰金色晚年年金]",
                column(waitForRows(products, 5 + 2), (ProductSerchInfo.ProductList p) -> p.getProductName()).toString());
        tap(favourites, R.id.bt_personal_collection_more);
        // started answers the intent the page launched; the product button must target
        // ProductListActivity.
        assertEquals(ProductListActivity.class.getName(), started(favourites).getComponent().getClassName());

        // ... and the article tab recommends articles not marked yet, its button opens the article list
        ListView articles = articleTab(favourites);
        assertEquals("[车险理赔指南]", column(waitForRows(articles, 1 + 2),
                (ArticalRecommend.DataBean.DataListBean a) -> a.getTitle()).toString());
        tap(favourites, R.id.bt_personal_collection_more_artical);
        // The article list is identified by the page code inside the launched intent's
        // enterpage_params map, not by an activity class.
        assertEquals("ADBStudyUpViewControllerArticleList",
                ((HashMap<String, String>) started(favourites).getSerializableExtra("enterpage_params")).get("INTENT_PARAM_PAGECODE"));

        // a product marked on its page is listed with its premium, without recommendations; a row opens its page
        HomeRoutes.favourProduct(me, "P102");
        favourites = open(start, "ADBFavorite", null);
        products = (ListView) favourites.findViewById(R.id.XListView_personal_center_collection);
        // Each row reads the nested favourite record: product name and minimum premium joined by a
        // space.
        assertEquals("[恒信康宁重疾险 2500]", column(waitForRows(products, 1 + 2),
                (PersonalCenterCollection.DataBean.DataListBean r) -> r.getFavorite().getProductName() + " " + r.getFavorite().getMinPremium()).toString());
        // Once a favourite exists, the button to all products is gone.
        assertEquals(View.GONE, favourites.findViewById(R.id.bt_personal_collection_more).getVisibility());
        // Row 1 is the first data row; the list's positions run one ahead of the data, as with
        // indexOf + 1 in the book list test.
        tapRow(products, 1);
        // The opened address must be the online product detail route for the favoured product.
        assertEquals("https://app.example/shop/index.html#/productR/productDetailOnlineR/P102", openedUrl(favourites));
    }
}
