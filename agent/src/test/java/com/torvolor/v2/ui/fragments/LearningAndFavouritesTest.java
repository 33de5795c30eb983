package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.MainPageTest.follow;
import static com.torvolor.v2.MainPageTest.startLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.torvolor.v2.MainActivity;
import com.torvolor.v2.MainPageController;
import com.torvolor.v2.MainPageTest;
import com.torvolor.v2.http.api.ServerApiImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.HashMap;
import java.util.List;

import backend.agent.HomeRoutes;
import testkit.AppScreen;

/** Learning materials (books, articles) and favourites, opened by their page codes from the main page. */
@RunWith(RobolectricTestRunner.class)
public class LearningAndFavouritesTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        MainPageTest.startBackend();
    }

    private static Activity open(Activity from, String code, String key, String value) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        if (key != null) {
            params.put(key, value);
        }
        MainPageController.startActivity(from, code, params);
        return follow(from);
    }

    private static <T extends Fragment> T fragment(Activity a, Class<T> c) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        return null;
    }

    /** Sends one of the app's favourite calls and answers the server's data. */
    private static org.json.JSONObject call(java.util.function.Consumer<com.torvolor.v2.http.wrapper.CommResponseHandler> send) throws Exception {
        final org.json.JSONObject[] answer = new org.json.JSONObject[1];
        send.accept(new com.torvolor.v2.http.wrapper.CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, org.json.JSONObject response) {
                answer[0] = response;
            }
        });
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            AppScreen.idle();
            Thread.sleep(25);
        }
        return answer[0].getJSONObject("data");
    }

    private static List<String> articleFavourites(Activity from) throws Exception {
        Activity favourites = open(from, "ADBFavorite", null, null);
        favourites.findViewById(R.id.rb_personal_center_collection_wenzhang).performClick();
        return AppScreen.waitForText(favourites, "重疾险讲解", 5000);
    }

    @Test
    public void openBookAndArticlesMarkTwoFavouritesSeeThemAndRemoveOne() throws Exception {
        HomeRoutes.addArticleType("T1", "销售技巧");
        String book = HomeRoutes.publishBook("保险营销宝典", "/doc/book1.pdf");
        String a1 = HomeRoutes.publishArticle("如何拜访客户", "拜访的五个步骤", "T1");
        String a2 = HomeRoutes.publishArticle("重疾险讲解", "重疾险的要点", "T1");
        MainActivity main = startLoggedIn("13900020004", "周八");

        // the book opens with its PDF in the PDF viewer
        Activity bookPage = open(main, "ADBStudyUpViewControllerBookDetail", PromoteBookDetailFragment.BOOK_ID, book);
        AppScreen.waitForText(bookPage, "(book detail)", 1500);
        PdfViewFragment pdf = fragment(bookPage, PdfViewFragment.class);
        assertTrue(pdf != null);
        assertEquals("https://app.example/doc/book1.pdf", pdf.getmParamValues().get(PdfViewFragment.INTENT_PARAM_PDFURL));

        // two articles marked as favourites (the calls the article page sends), seen under favourites
        ServerApiImpl api = ServerApiImpl.SINGLETON;
        String f1 = call(h -> api.addCollect("A", a1, "如何拜访客户", h)).getString("favoriteId");
        call(h -> api.addCollect("A", a2, "重疾险讲解", h));
        assertTrue(call(h -> api.getCollectStatus("A", a1, h)).getBoolean("favoriteStatus"));
        List<String> texts = articleFavourites(main);
        assertTrue(texts.toString(), texts.contains("如何拜访客户") && texts.contains("重疾险讲解"));

        // the first one removed again
        call(h -> api.cancelCollect(f1, h));
        texts = articleFavourites(main);
        assertTrue(texts.toString(), texts.contains("重疾险讲解") && !texts.contains("如何拜访客户"));
    }
}
