/*
 * Exercises learning materials and favourites: books and articles are published to the backend
 * through HomeRoutes, a fresh agent logs in, and each page is opened by page code with a one-entry
 * parameter map naming the material. Helpers build a real PDF for books, make WeChat look
 * installed and return the share request it was handed, and drive the article toolbar's favourite
 * item, waiting for the page's asynchronous state before and after each tap. The tests cover
 * opening a book, marking and unmarking articles, the book page's loading and error views, sharing
 * an article and the book list's links to comments.
 */
package com.torvolor.v2.ui.fragments;

import static com.torvolor.v2.ui.fragments.ProductSteps.await;
import static com.torvolor.v2.ui.fragments.ProductSteps.column;
import static com.torvolor.v2.ui.fragments.ProductSteps.loggedIn;
import static com.torvolor.v2.ui.fragments.ProductSteps.open;
import static com.torvolor.v2.ui.fragments.ProductSteps.openedUrl;
import static com.torvolor.v2.ui.fragments.ProductSteps.pause;
import static com.torvolor.v2.ui.fragments.ProductSteps.tap;
import static com.torvolor.v2.ui.fragments.ProductSteps.tapRow;
import static com.torvolor.v2.ui.fragments.ProductSteps.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvolor.v2.data.model.bean.httpresponse.ArticalCollection;
import com.torvolor.v2.data.model.bean.httpresponse.PromoteBookInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import java.util.HashMap;
import java.util.List;

import backend.agent.HomeRoutes;
import com.github.barteksc.pdfviewer.PDFView;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import testkit.AppScreen;
import pl.droidsonroids.gif.GifDrawable;

/** Learning materials (books, articles) and favourites, opened by their page codes as the main page's modules do. */
@RunWith(RobolectricTestRunner.class)
public class LearningAndFavouritesTest {
    /**
     * Page code of the article detail page, used by every test that opens an article.
     */
    static final String ARTICLE = "ADBStudyUpViewControllerArticleDetail";

    @BeforeClass
    public static void startBackend() throws Exception {
        ProductSteps.startBackend();
    }

    /**
     * Builds the one-entry map open passes to the page, e.g. the book id under BOOK_ID.
     */
    static HashMap<String, String> param(String key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    /** A PDF of that many pages, each with its number. */
    static byte[] pdf(int pages) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        Document doc = new Document();
        // The writer must be attached before open so everything written afterwards lands in bytes.
        PdfWriter.getInstance(doc, bytes);
        doc.open();
        for (int i = 1; i <= pages; i++) {
            // newPage on the still-empty first page adds no blank page, so pdf(3) yields exactly
            // three pages, each with its page text, as the book test checks through getPageCount.
            doc.newPage();
            doc.add(new Paragraph("page " + i));
        }
        // close finishes the document; only after it is the byte array a complete PDF.
        doc.close();
        return bytes.toByteArray();
    }

    /** With WeChat installed, taps the page's float share button, then 分享到微信好友; answers what WeChat was handed. */
    static SendMessageToWX.Req shareToAChat() throws Exception {
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers a package under WeChat's package name with the shadow package manager, so a
        // check for WeChat on this device finds it.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // Counts the requests already recorded, so get(before) afterwards is the one this share
        // adds.
        int before = WXAPIFactory.sentRequests().size();
        // The share button is in the view FloatWindowUtils attaches, not in the activity's layout,
        // so it is found through mAttachView.
        tap(com.torvolor.v2.utils.FloatWindowUtils.mAttachView.findViewById(R.id.floatBtn));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.share2WxFriendBtn));
        // The request is sent only after the share has its thumbnail picture, so the count is
        // polled rather than read once.
        assertTrue(await(() -> WXAPIFactory.sentRequests().size() == before + 1));
        return (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(before);
    }

    /** The middle pixel of a web-page share's thumbnail. */
    static int thumbPixel(SendMessageToWX.Req req) {
        assertTrue(req.message.mediaObject instanceof WXWebpageObject);
        // Decodes thumbData back to a bitmap and samples its centre, e.g. (20, 20) for a 40×40
        // thumbnail; only web-page shares pass the check above.
        android.graphics.Bitmap thumb = android.graphics.BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        return thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
    }

    static <T extends Fragment> T fragment(Activity a, Class<T> c) {
        // Returns the first fragment of that class in the support fragment manager, or null while
        // none is attached; callers poll it until it appears.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        return null;
    }

    /** The article page's favourite button (its toolbar's menu item), once the page has built it. */
    static MenuItem favouriteButton(Activity page) throws InterruptedException {
        // The toolbar menu is filled in after the page starts, so the item is polled for before
        // being returned.
        Menu menu = ((Toolbar) page.findViewById(R.id.toolbar)).getMenu();
        assertTrue("no favourite button", await(() -> menu.findItem(R.id.menu_id_like) != null));
        return menu.findItem(R.id.menu_id_like);
    }

    /** Whether the favourite button shows the article as marked, once the page knows it. */
    static boolean shownMarked(Activity page, boolean marked) throws InterruptedException {
        MenuItem button = favouriteButton(page);
        // Marked and unmarked are told apart only by the icon's resource id, read from the
        // drawable's shadow.
        int icon = marked ? R.mipmap.icon_promote_titlebar_collect_true : R.mipmap.icon_promote_titlebar_collect_false;
        return await(() -> shadowOf(button.getIcon()).getCreatedFromResId() == icon);
    }

    /**
     * Taps the favourite button in the toolbar once the page has its article (before, a tap does nothing) and, for a
     * marked one, the favourite's id that cancelling sends; answers the server's message the page shows.
     */
    static String tapFavourite(Activity page) throws Exception {
        Menu menu = ((Toolbar) page.findViewById(R.id.toolbar)).getMenu();
        // Only waits for the menu item to exist; the article check below needs it built.
        favouriteButton(page);
        PromoteArticleDetailFragment detail = fragment(page, PromoteArticleDetailFragment.class);
        // The field is read by reflection with access forced, since the test needs the id the page
        // would send.
        java.lang.reflect.Field favoriteId = PromoteArticleDetailFragment.class.getDeclaredField("favoriteId");
        favoriteId.setAccessible(true);
        assertTrue("article not loaded", await(() -> {
            try {
                // Ready means the article has loaded and its status agrees with favoriteId: status
                // "1" (marked) must come with a non-empty id, any other status with an empty one;
                // the != between the two booleans is an exclusive or.
                return detail.article != null && "1".equals(detail.article.getFavoriteStatus()) != "".equals(favoriteId.get(detail));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        // Clears earlier toasts so the next non-null toast is this tap's message.
        ShadowToast.reset();
        // Waits before the tap, since the app drops taps that come too soon after the last one.
        pause();
        // Fires the menu item through the menu, as a toolbar tap would.
        menu.performIdentifierAction(R.id.menu_id_like, 0);
        assertTrue("no message shown", await(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    /** The favourites page with its article tab open: its list. */
    static ListView articleTab(Activity favourites) {
        // Switches to the article radio tab; its list is a separate ListView from the product
        // list.
        tap(favourites, R.id.rb_personal_center_collection_wenzhang);
        return (ListView) favourites.findViewById(R.id.XListView_personal_center_collection_artical);
    }

    @Test
    public void openBookAndArticlesMarkTwoFavouritesSeeThemAndRemoveOne() throws Exception {
        HomeRoutes.addArticleType("T1", "销售技巧");
        // The book's three-page PDF is stored under the given path, from where the page downloads
        // it.
        String book = HomeRoutes.publishBook("保险营销宝典", "/doc/book1.pdf", pdf(3));
        String a1 = HomeRoutes.publishArticle("如何拜访客户", "拜访的五个步骤", "T1", null);
        String a2 = HomeRoutes.publishArticle("重疾险讲解", "重疾险的要点", "T1", null);
        Activity start = loggedIn("13900090001");

        // the book opens with its PDF, downloaded from the server, in the PDF viewer: its three pages, the first shown
        Activity bookPage = open(start, "ADBStudyUpViewControllerBookDetail", param(PromoteBookDetailFragment.BOOK_ID, book));
        // The PDF viewer fragment appears only after the file is downloaded, so it is polled.
        assertTrue(await(() -> fragment(bookPage, PdfViewFragment.class) != null));
        PDFView pdf = ProductSteps.inWindows(bookPage, PDFView.class);
        // Waits until all three pages are known and at least one page view has been added to draw.
        assertTrue(await(() -> pdf.getPageCount() == 3 && pdf.getChildCount() > 0));
        Drawable first = ((ImageView) pdf.getChildAt(0)).getDrawable();
        assertTrue(String.valueOf(first), first != null && first.getIntrinsicWidth() > 0);

        // each article page's favourite button marks its article; the page shows the server's message
        for (String a : new String[]{a1, a2}) {
            Activity page = open(start, ARTICLE, param(PromoteArticleDetailFragment.PROMOTE_ARTICLE_MATERIAL_ID, a));
            assertTrue(shownMarked(page, false));
            // tapFavourite waits for the loaded article, taps, and returns the server's message
            // shown as a toast.
            assertEquals("成功", tapFavourite(page));
            assertTrue(shownMarked(page, true));
        }

        // both are under favourites, newest first
        Activity favourites = open(start, "ADBFavorite", null);
        ListView list = articleTab(favourites);
        // 2 + 2 awaits both favourited articles; the one marked second is listed first.
        List<String> titles = column(waitForRows(list, 2 + 2), (ArticalCollection.DataBean.DataListBean r) -> r.getFavorite().getTitle());
        assertEquals("[重疾险讲解, 如何拜访客户]", titles.toString());

        // the first one, opened from favourites, is taken off with the same button
        tapRow(list, 2);
        Activity page = ProductSteps.next(favourites);
        // Opened from favourites, the page must already show it marked, so the readiness check
        // also needs the non-empty favourite id that cancelling sends.
        assertTrue(shownMarked(page, true));
        assertEquals("成功", tapFavourite(page));
        assertTrue(shownMarked(page, false));
        // A new favourites page is opened so the list is fetched again from the server.
        ListView left = articleTab(open(start, "ADBFavorite", null));
        titles = column(waitForRows(left, 1 + 2), (ArticalCollection.DataBean.DataListBean r) -> r.getFavorite().getTitle());
        assertEquals("[重疾险讲解]", titles.toString());
    }

    @Test
    public void aBookPageShowsTheLoadingGifThenTheErrorWithReload() throws Exception {
        // No book has this id on the backend, so every request for it fails.
        Activity page = open(loggedIn("13900090005"), "ADBStudyUpViewControllerBookDetail", param(PromoteBookDetailFragment.BOOK_ID, "B404"));
        View loading = page.findViewById(R.id.loading_red_main);
        View error = page.findViewById(R.id.loading_red_error_main);
        // the loading view's GIF (its first frame)
        Drawable gif = ((ImageView) page.findViewById(R.id.loading_red_iv)).getDrawable();
        // The loading image must be a GifDrawable with a decoded first frame, shown by a positive
        // width.
        assertTrue(String.valueOf(gif), gif instanceof GifDrawable && gif.getIntrinsicWidth() > 0);

        // a book the server does not have: the error view, whose reload shows the loading view and asks again
        assertTrue(await(() -> error.getVisibility() == View.VISIBLE));
        // The loading and error views exclude each other: once the error shows, loading is gone.
        assertEquals(View.GONE, loading.getVisibility());
        // Waits before clicking so the reload is not dropped as too soon after the last tap.
        pause();
        page.findViewById(R.id.loading_error_reload).performClick();
        // Checked right after performClick without idling, so the switch back to loading happens
        // inside the click itself, before the new request fails.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        // The repeated request fails again, bringing the error view back.
        assertTrue(await(() -> error.getVisibility() == View.VISIBLE));
    }

    @Test
    public void anArticleIsSharedAsItsWebPageWithTheDescriptionCutTo40() throws Exception {
        // The description is 45 characters; the share must carry only the first 40.
        String desc = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五";
        // its picture is one the server holds; the app downloads it for the share
        java.io.ByteArrayOutputStream green = new java.io.ByteArrayOutputStream();
        // A solid green 40×40 PNG is published as the article's picture, so the thumbnail's colour
        // shows that this picture was used.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.GREEN);
        picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, green);
        String a = HomeRoutes.publishArticle("健康险入门", desc, "T1", green.toByteArray());
        Activity page = open(loggedIn("13900090007"), ARTICLE, param(PromoteArticleDetailFragment.PROMOTE_ARTICLE_MATERIAL_ID, a));
        // Waits until the page has built its favourite button and loaded its state before sharing.
        assertTrue(shownMarked(page, false));
        SendMessageToWX.Req req = shareToAChat();
        assertEquals("健康险入门", req.message.title);
        assertEquals(desc.substring(0, 40), req.message.description);
        int pixel = thumbPixel(req);
        // Compression and scaling can shift the colour slightly, so the pixel is checked for
        // strong green and little red rather than exact equality.
        assertTrue(Integer.toHexString(pixel), android.graphics.Color.green(pixel) > 200 && android.graphics.Color.red(pixel) < 60);
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The shared link must lead to the article preview route for this article's id.
        assertTrue(url, url.startsWith("https://app.example/adb/share.html#/articlePreviewR/" + a));
    }

    @Test
    public void theBookListShowsItsCountAndABookLinksToItsComments() throws Exception {
        // Other books published by this class's tests may be listed too, so the row is found by
        // its title rather than assumed first.
        String b = HomeRoutes.publishBook("家庭保障指南", "/doc/b3.pdf", pdf(1));
        Activity list = open(loggedIn("13900090003"), "ADBStudyUpViewControllerBookList", null);
        ListView rows = (ListView) list.findViewById(R.id.promote_book_xListView);
        List<String> titles = column(waitForRows(rows, 1 + 2), (PromoteBookInfo book) -> book.getTitle());
        // The page must show the number of listed books as text, e.g. "2" when two titles were
        // collected.
        assertTrue(await(() -> AppScreen.texts(list).contains(String.valueOf(titles.size()))));
        assertTrue(AppScreen.texts(list).toString(), AppScreen.texts(list).contains("家庭保障指南"));

        // indexOf gives the book's data position; + 1 turns it into the list row tapRow takes.
        tapRow(rows, titles.indexOf("家庭保障指南") + 1);
        Activity detail = ProductSteps.next(list);
        assertTrue(await(() -> fragment(detail, PdfViewFragment.class) != null));
        assertTrue(AppScreen.texts(detail).toString(), AppScreen.texts(detail).containsAll(java.util.Arrays.asList("写评论", "查看全部评论")));
        tap(detail, R.id.ll_promote_comment_add);
        // Writing a comment opens the comment form route for this book with a trailing 0; viewing
        // all opens the comment list route for the same id.
        assertTrue(openedUrl(detail).endsWith("#/publishCommentR/A/" + b + "/0"));
        tap(detail, R.id.ll_promote_comment_findAll);
        assertTrue(openedUrl(detail).endsWith("#/commentListR/A/" + b));
    }
}
